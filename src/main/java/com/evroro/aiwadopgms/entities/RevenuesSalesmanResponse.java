/*
 * Wraps one salesman's revenue for a cycle. The values are strings and read-only, so they are
 * filled by parsing.
 */
package com.evroro.aiwadopgms.entities;

public class RevenuesSalesmanResponse {
    private RevenuesSalesman revenuesSalesman;

    public RevenuesSalesman getRevenuesSalesman() {
        return revenuesSalesman;
    }

    /**
     * The total comes as a string and must be parsed before any arithmetic.
     */
    public static class RevenuesSalesman {
        private String cycle;
        private String salesman;
        private String total;

        public String getCycle() {
            return cycle;
        }

        public String getSalesman() {
            return salesman;
        }

        public String getTotal() {
            return total;
        }
    }
}
