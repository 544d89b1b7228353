/*
 * Declares one callback that hands the selected CountStockReport to its implementer.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.CountStockReport;

public interface CountStockReportInterface {
    void onItemSelected(CountStockReport countStockReport);
}
