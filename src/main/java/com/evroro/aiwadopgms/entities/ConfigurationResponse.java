/*
 * Wraps a list of Configuration rows; getList returns that same list, or null.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class ConfigurationResponse {
    private List<Configuration> list;

    public List<Configuration> getList() {
        return list;
    }
}
