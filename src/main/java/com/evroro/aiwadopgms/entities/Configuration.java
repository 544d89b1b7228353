/*
 * Holds one configuration row of nine text fields, each with a getter and none with a setter.
 * Because no constructor or setter assigns the fields, they stay null unless something sets them
 * reflectively.
 */
package com.evroro.aiwadopgms.entities;

public class Configuration {
    private String code;
    private String descr;
    private String iD;
    private String module;
    /**
     * varBoolean, varInt and both date-time fields are Strings, not typed values, so a caller has
     * to parse them before using them as a flag, number or date.
     */
    private String varBoolean;
    private String varDateTime1;
    private String varDateTime2;
    private String varInt;
    private String varText;

    public String getCode() {
        return code;
    }

    public String getDescr() {
        return descr;
    }

    public String getID() {
        return iD;
    }

    public String getModule() {
        return module;
    }

    public String getVarBoolean() {
        return varBoolean;
    }

    public String getVarDateTime1() {
        return varDateTime1;
    }

    public String getVarDateTime2() {
        return varDateTime2;
    }

    public String getVarInt() {
        return varInt;
    }

    public String getVarText() {
        return varText;
    }
}
