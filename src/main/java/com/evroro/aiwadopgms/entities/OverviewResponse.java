/*
 * Wraps a list of overview rows. Each row, the nested Overview, carries a description, a target,
 * progress for today and for the month, and a percent, all as strings read through getters.
 */
package com.evroro.aiwadopgms.entities;

import java.util.List;

public class OverviewResponse {
    private List<Overview> list;

    public List<Overview> getList() {
        return list;
    }

    /**
     * Overview is static, so a row can exist without an enclosing OverviewResponse instance.
     */
    public static class Overview {
        private String descr;
        private String target;
        private String processToday;
        private String processMonth;
        private String percent;

        public String getDescr() {
            return descr;
        }

        public String getTarget() {
            return target;
        }

        public String getProcessToday() {
            return processToday;
        }

        public String getProcessMonth() {
            return processMonth;
        }

        public String getPercent() {
            return percent;
        }
    }
}
