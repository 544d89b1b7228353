/*
 * Wraps a list of OM_POSM_Regist records under the field named list.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class OM_POSM_RegistResponse {
    private List<OM_POSM_Regist> list;

    public List<OM_POSM_Regist> getList() {
        return list;
    }
}
