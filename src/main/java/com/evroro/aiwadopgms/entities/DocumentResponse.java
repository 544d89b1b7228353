/*
 * Wraps a list of Document records under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class DocumentResponse {
    private List<Document> list;

    public List<Document> getList() {
        return list;
    }
}
