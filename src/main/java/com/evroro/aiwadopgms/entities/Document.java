/*
 * Holds a document's name and its link, each read through a getter.
 */
package com.evroro.aiwadopgms.entities;

public class Document {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
