/*
 * Opens or creates an SQLite file in the app's database folder. While the file's user version is
 * still 0, it runs each statement of the schema.sql asset in one transaction and then sets the
 * version to 1.
 */
package com.evroro.aiwadopgms.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens the app's SQLite file; a new file gets the tables of the asset schema.sql.
 */
public class Database {

    private static final String SCHEMA = "schema.sql";

    public static SQLiteDatabase initDatabase(Context context, String databaseName) {
        File file = context.getDatabasePath(databaseName);
        // Creates the database folder if it is missing, because opening a file inside a missing
        // folder fails.
        file.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        if (database.getVersion() == 0) {
            database.beginTransaction();
            try {
                // Splits only where a semicolon ends a line. For example, "CREATE TABLE
                // a(x);\nCREATE TABLE b(y);\n" gives "CREATE TABLE a(x)" and "CREATE TABLE b(y)".
                for (String statement : readSchema(context).split(";\\s*\\n")) {
                    if (!statement.trim().isEmpty()) {
                        database.execSQL(statement);
                    }
                }
                // If a statement throws, this line is skipped and endTransaction rolls back, so
                // the version stays 0 and the next open runs the schema again.
                database.setVersion(1);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        return database;
    }

    private static String readSchema(Context context) {
        StringBuilder sql = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCHEMA), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only whole-line comments are dropped; text after "--" on a line that also holds
                // SQL is kept.
                if (!line.trim().startsWith("--")) {
                    sql.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SCHEMA, e);
        }
        return sql.toString();
    }
}
