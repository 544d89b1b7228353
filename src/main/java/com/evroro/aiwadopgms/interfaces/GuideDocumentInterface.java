/*
 * Declares one callback that hands the selected Document to its implementer.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.Document;

public interface GuideDocumentInterface {
    void onSelected(Document document);
}
