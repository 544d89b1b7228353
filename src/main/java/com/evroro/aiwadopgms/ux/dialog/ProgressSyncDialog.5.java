package com.evroro.aiwadopgms.ux.dialog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.LocationTracking;
import com.evroro.aiwadopgms.entities.Product;
import com.evroro.aiwadopgms.entities.ProductGroup;
import com.evroro.aiwadopgms.entities.ProductGroupResponse;
import com.evroro.aiwadopgms.entities.ProductsResponse;
import com.evroro.aiwadopgms.entities.SalesPriceDetail;
import com.evroro.aiwadopgms.entities.SalesPrices;
import com.evroro.aiwadopgms.entities.UnitConversions;
import com.evroro.aiwadopgms.entities.UnitConversionsResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the sync as a chain of requests, each started only from the previous step's success path:
 * products, product groups, unit conversions, sale prices, sale price details, then sale price
 * apply-for. Each step sets the progress to a fixed value (36, 38, 40, 42, 44), so reordering
 * steps means moving those numbers too.
 */
public class ProgressSyncDialog extends DialogFragment {
    private RoundCornerProgressBar progressBar;
    private TextView txtProcess;
    /**
     * Static, so the value is shared by every instance of this dialog and outlives any one of
     * them.
     */
    public static int progress;
    public static List<LocationTracking> list;
    private User user;
    private SQLiteDatabase database;
    private List<SalesPrices> salesPricesList;
    private List<SalesPriceDetail> salesPriceDetailList;

    //Xoa NoOrder
    private void deleteOM_NoOrder() {
        try {
            // A non-exclusive transaction lets other connections keep reading while this delete
            // runs. If the delete throws, setTransactionSuccessful is skipped and endTransaction
            // rolls it back.
            database.beginTransactionNonExclusive();
            database.delete("OMNoOrder", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

    }

    //Xoa du lieu khac
    private void deleteOutletPicsTracking() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("OutletPicsTracking", null, null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }

    }

    //Load San pham
    private void loadProductAndPrice() {
        String url = EndPoints.GET_LIST_PRODUCT;
        GsonRequest<ProductsResponse> jsonObjReq = new GsonRequest<ProductsResponse>(
                Request.Method.GET, url, null, ProductsResponse.class,
                new Response.Listener<ProductsResponse>() {
                    @Override
                    public void onResponse(ProductsResponse response) {
                        // An empty or missing list skips both the delete and the insert. The rows
                        // already stored locally are kept, and the chain moves on to product
                        // groups at the same 36 % a full insert would reach.
                        if (response.getList() == null || response.getList().size() <= 0) {
                            progress = 36;
                            progressBar.setProgress(progress);
                            txtProcess.setText(String.valueOf(progress) + " %");
                            showDialog(progress);
                            loadTableProductGroup();
                        } else {
                            // The old rows are deleted only after a non-empty list has arrived, so
                            // the Product table is never left empty because of a blank response.
                            insertLoc("SLP", "Load Product thanh cong", "true");
                            deleteProduct();
                            insertProduct(response.getList());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure logs two entries, a load failure and an offline marker. It
                // then shows the sync error dialog and does not start the next step, so the chain
                // stops here.
                insertLoc("FLP", "Load Product that bai", "false");
                insertLoc("OFF", "Khong the ket noi internet", "false");
                showDialogErrorSync("Load Product");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        // Caching is turned off so every sync reads current server data and never replays an older
        // response.
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

    /**
     * Inserts every product in one transaction. The next step runs only when every row returned a
     * row id, so a single failed insert stops the chain after this table.
     */
    private void insertProduct(List<Product> productList) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            // Unlike the other insert methods, this loop does not break on a failed row. A failure
            // logs and shows the error dialog each time, and the remaining rows are still tried.
            for (int i = 0; i < productList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", productList.get(i).getCpnyCode());
                values.put("Code", productList.get(i).getCode());
                values.put("Name", productList.get(i).getName());
                values.put("Name1", productList.get(i).getName1());
                values.put("BriefDescr", productList.get(i).getBriefDescr());
                values.put("TotalDescr", productList.get(i).getTotalDescr());
                values.put("Barcode", productList.get(i).getBarCode());
                values.put("Serial", productList.get(i).getSerial());
                values.put("ShipPrice", productList.get(i).getShipPrice());
                values.put("SOPrice", productList.get(i).getSoPrice());
                values.put("PromotionPrice", productList.get(i).getPromotionPrice());
                values.put("UnitPrice", productList.get(i).getUnitPrice());
                values.put("Discount", productList.get(i).getDiscount());
                values.put("StkQtyMin", productList.get(i).getStkQtyMin());
                values.put("ProductGroup", productList.get(i).getProductGroup());
                values.put("DfltSOUnit", productList.get(i).getDfltSOUnit());
                values.put("DfltPOUnit", productList.get(i).getDfltPOUnit());
                values.put("DfltStkUnit", productList.get(i).getDfltStkUnit());
                values.put("DfltSiteCode", productList.get(i).getDfltSiteCode());
                values.put("DfltWhseLoc", productList.get(i).getDfltWhseLoc());
                values.put("IsNew", productList.get(i).getIsNew());
                values.put("Sets", productList.get(i).getSets());
                values.put("Status", productList.get(i).getStatus());
                values.put("RelatedType", productList.get(i).getRelatedType());
                values.put("Image", productList.get(i).getImage());
                values.put("TaxCateCode", productList.get(i).getTaxCateCode());
                values.put("WarrantyInfo", productList.get(i).getWarrantyInfo());
                values.put("Type", productList.get(i).getType());
                values.put("BottleCode", productList.get(i).getBottleCode());
                values.put("PalletCode", productList.get(i).getPalletCode());
                values.put("SupplierCode", productList.get(i).getSupplierCode());

                // Insert the new row, returning the primary key value of the new row
                long newRowId = database.insert("Product", null, values);
                // insert returns -1 on failure instead of throwing, so failures have to be counted
                // by hand here.
                if (newRowId != -1) {
                    check++;
                    Log.i("kqua", "Newly inserted Product row id: " + newRowId);
                } else {
                    insertLoc("FIP", "Them Product that bai", "false");
                    showDialogErrorSync("Insert Product");
                }
            }
            // Reached only if no exception was thrown. Without it, endTransaction rolls back every
            // row inserted in this call.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // check counts successful inserts. If an exception cut the loop short, check stays below
        // the list size and nothing further runs. For example, 10 products with one failure gives
        // check 9, which is not 10, so product groups are never loaded.
        if (check == productList.size()) {
            insertLoc("SIP", "Them Product thanh cong", "true");
            progress = 36;
            progressBar.setProgress(progress);
            txtProcess.setText(String.valueOf(progress) + " %");
            showDialog(progress);
            loadTableProductGroup();
        }
    }

    private void loadTableProductGroup() {
        // An empty string fills the single placeholder in the endpoint format.
        String url = String.format(EndPoints.GET_TABLE_PRODUCT_GROUP, "");
        GsonRequest<ProductGroupResponse> jsonObjReq = new GsonRequest<ProductGroupResponse>(
                Request.Method.GET, url, null, ProductGroupResponse.class,
                new Response.Listener<ProductGroupResponse>() {
                    @Override
                    public void onResponse(ProductGroupResponse response) {
                        // As with products, an empty response keeps the existing ProductGroup rows
                        // and advances to 38 %.
                        if (response.getList() == null || response.getList().size() <= 0) {
                            progress = 38;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadTableUnitConversion();
                        } else {
                            insertLoc("SLPG", "Load Product Group thanh cong", "true");
                            deleteProductGroup();
                            insertProductGroup(response.getList());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("FLPG", "Load Product Group that bai", "false");
                insertLoc("OFF", "Không thể kết nối internet", "false");
                showDialogErrorSync("Load Table Product Group");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

    /**
     * Stops at the first failed row by breaking out of the loop. The check against the list size
     * then fails, so unit conversions are not loaded.
     */
    private void insertProductGroup(List<ProductGroup> productGroupList) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < productGroupList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", productGroupList.get(i).getCpnyCode());
                values.put("Code", productGroupList.get(i).getCode());
                values.put("Descr", productGroupList.get(i).getDescr());
                values.put("ParentCode", productGroupList.get(i).getParentCode());
                values.put("Image", productGroupList.get(i).getImage());
                values.put("OrderNbr", productGroupList.get(i).getOrderNbr());
                values.put("ID", productGroupList.get(i).getId());

                // Insert the new row, returning the primary key value of the new row
                long newRowId = database.insert("ProductGroup", null, values);
                if (newRowId == -1) {
                    insertLoc("FIPG", "Insert Product Group that bai", "false");
                    showDialogErrorSync("Insert Product Group");
                    break;
                } else {
                    check++;
                    Log.i("kqua", "Newly inserted ProductGroup row id: " + newRowId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // A list is only passed in when it is non-empty, so check equals the size only when every
        // row was inserted.
        if (check == productGroupList.size()) {
            insertLoc("SIPG", "Insert Product Group thanh cong", "true");
            progress = 38;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadTableUnitConversion();
        }
    }

    private void loadTableUnitConversion() {
        // String.format with no arguments returns the endpoint as it is.
        String url = String.format(EndPoints.GET_UNIT_CONVERSION);
        GsonRequest<UnitConversionsResponse> jsonObjReq = new GsonRequest<UnitConversionsResponse>(
                Request.Method.GET, url, null, UnitConversionsResponse.class,
                new Response.Listener<UnitConversionsResponse>() {
                    @Override
                    public void onResponse(UnitConversionsResponse response) {
                        // An empty response keeps the stored UnitConversion rows and advances to
                        // 40 %.
                        if (response.getList() == null || response.getList().size() <= 0) {
                            progress = 40;
                            txtProcess.setText(String.valueOf(progress) + " %");
                            progressBar.setProgress(progress);
                            showDialog(progress);
                            loadSalePrice();
                        } else {
                            insertLoc("SLUN", "Load Table Unit Conversion thành công", "true");
                            deleteUnitConversion();
                            insertUnitConversions(response.getList());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("OFF", "Không thể kết nối internet", "false");
                insertLoc("FLUN", "Load Table Unit Conversion thất bại", "false");
                showDialogErrorSync("Load Table Unit Conversion");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

    /**
     * Same pattern as the product group insert: break on the first -1, and continue only if every
     * row succeeded.
     */
    private void insertUnitConversions(List<UnitConversions> unitConversionsList) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < unitConversionsList.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("ProductCode", unitConversionsList.get(i).getProductCode());
                values.put("FromUnit", unitConversionsList.get(i).getFromUnit());
                values.put("ToUnit", unitConversionsList.get(i).getToUnit());
                values.put("MultDiv", unitConversionsList.get(i).getMultDiv());
                values.put("CnvtFact", unitConversionsList.get(i).getCnvtFact());

                // Insert the new row, returning the primary key value of the new row
                long newRowId = database.insert("UnitConversion", null, values);
                if (newRowId == -1) {
                    insertLoc("FIUN", "Insert Table Unit Conversion thất bại", "false");
                    showDialogErrorSync("Insert Unit Conversion");
                    break;
                } else {
                    check++;
                    Log.i("kqua", "Newly inserted UnitConversion row id: " + newRowId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (check == unitConversionsList.size()) {
            insertLoc("SIUN", "Insert Table Unit Conversion thành công", "true");
            progress = 40;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadSalePrice();
        }
    }

    private void loadSalePrice() {
        // Cleared first because the list is a field. Without this, a second sync would re-insert
        // the previous run's entries together with the new ones.
        salesPricesList.clear();
        // The sale price URL is built from the user's code, so the data returned belongs to that
        // user.
        String url = String.format(EndPoints.GET_TABLE_SALE_PRICE, user.getUserCode());
        JsonRequest jsonObjReq = new JsonRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // optString returns an empty string when the key is missing, and parsing that
                    // throws JSONException. The exception is only printed, no error dialog is
                    // shown, and no later step starts.
                    JSONObject jsonObject = new JSONObject(response.optString("SalesPrices"));
                    // The sale price header rows are read from lstOM_SalesPriceStore.
                    // loadSalePriceDetail reads lstOM_SalesPriceDetailStore from the same response
                    // shape.
                    JSONArray array = new JSONArray(jsonObject.optString("lstOM_SalesPriceStore"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        SalesPrices salesPrice = new SalesPrices();
                        salesPrice.setCode(object.optString("Code"));
                        salesPrice.setDescr(object.optString("Descr"));
                        salesPrice.setApplyFor(object.optString("ApplyFor"));
                        salesPrice.setCategory(object.optString("Category"));
                        salesPrice.setCpnyCode(object.optString("CpnyCode"));
                        salesPrice.setStartDate(object.optString("StartDate"));
                        salesPrice.setEndDate(object.optString("EndDate"));
                        salesPrice.setStatus(object.optString("Status"));
                        // optLong gives 0 when ID is missing or not numeric.
                        salesPrice.setiD(object.optLong("ID"));
                        salesPricesList.add(salesPrice);
                    }
                    // Only a non-empty list replaces the SalesPrice table. Otherwise the stored
                    // rows are kept and the chain advances to 42 %.
                    if (salesPricesList.size() > 0) {
                        insertLoc("SLSP", "Load Sale Price thành công", "true");
                        deleteSalePrice();
                        insertSalePrice(salesPricesList);
                    } else {
                        progress = 42;
                        txtProcess.setText(String.valueOf(progress) + " %");
                        progressBar.setProgress(progress);
                        showDialog(progress);
                        loadSalePriceDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("OFF", "Không thể kết nối internet", "false");
                insertLoc("FLSP", "Load Sale Price thất bại", "false");
                showDialogErrorSync("Load Sale Price");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

    /**
     * Writes only the columns listed here. The ID parsed into each SalesPrices entry is not
     * written to the table.
     */
    private void insertSalePrice(List<SalesPrices> salesPrices) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            for (int i = 0; i < salesPrices.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("CpnyCode", salesPrices.get(i).getCpnyCode());
                values.put("Code", salesPrices.get(i).getCode());
                values.put("ContractCode", salesPrices.get(i).getContractCode());
                values.put("SupplierCode", salesPrices.get(i).getSupplierCode());
                values.put("Descr", salesPrices.get(i).getDescr());
                values.put("Category", salesPrices.get(i).getCategory());
                values.put("ApplyFor", salesPrices.get(i).getApplyFor());
                values.put("StartDate", salesPrices.get(i).getStartDate());
                values.put("EndDate", salesPrices.get(i).getEndDate());
                values.put("Status", salesPrices.get(i).getStatus());

                // Insert the new row, returning the primary key value of the new row
                long newRowId = database.insert("SalesPrice", null, values);
                if (newRowId == -1) {
                    showDialogErrorSync("Insert Sale Price");
                    insertLoc("FISP", "Insert Sale Price thất bại", "false");
                    break;
                } else {
                    check++;
                    Log.i("kqua", "Newly inserted SalesPrice row id: " + newRowId);
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        // Continues to the detail load only when every header row was inserted.
        if (check == salesPrices.size()) {
            insertLoc("SISP", "Insert Sale Price thành công", "true");
            progress = 42;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadSalePriceDetail();
        }
    }

    /**
     * Sends the same request as loadSalePrice, to the same URL with the same user code, and reads
     * the detail array from it. It runs after the header insert so that headers are stored before
     * their details.
     */
    private void loadSalePriceDetail() {
        // Cleared for the same reason as salesPricesList: the field would otherwise carry rows
        // over from an earlier sync.
        salesPriceDetailList.clear();
        String url = String.format(EndPoints.GET_TABLE_SALE_PRICE, user.getUserCode());
        JsonRequest jsonObjReq = new JsonRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.optString("SalesPrices"));
                    JSONArray array = new JSONArray(jsonObject.optString("lstOM_SalesPriceDetailStore"));
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        SalesPriceDetail salesPriceDetail = new SalesPriceDetail();
                        salesPriceDetail.setSalePriceCode(object.optString("SalesPriceCode"));
                        salesPriceDetail.setProductCode(object.optString("ProductCode"));
                        salesPriceDetail.setUnit(object.optString("Unit"));
                        salesPriceDetail.setvAT(object.optString("VAT"));
                        salesPriceDetail.setPrice(object.optString("Price"));
                        salesPriceDetail.setWholePrice(object.optString("WholePrice"));
                        salesPriceDetail.setPriceVAT(object.optString("PriceVAT"));
                        salesPriceDetail.setWholePriceVAT(object.optString("WholePriceVAT"));
                        salesPriceDetail.setiD(object.optLong("ID"));
                        salesPriceDetailList.add(salesPriceDetail);
                    }
                    // An empty detail list keeps the existing rows, sets the progress to 44 % and
                    // moves on to the apply-for step.
                    if (salesPriceDetailList.size() > 0) {
                        insertLoc("SLSPD", "Load Sale Price Detail thành công", "true");
                        deleteSalePriceDetail();
                        insertSalePriceDetail(salesPriceDetailList);
                    } else {
                        progress = 44;
                        txtProcess.setText(String.valueOf(progress) + " %");
                        progressBar.setProgress(progress);
                        showDialog(progress);
                        loadSalesPriceApplyFor();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                insertLoc("OFF", "Không thể kết nối internet", "false");
                insertLoc("FLSPD", "Load Sale Price Detail thất bại", "false");
                showDialogErrorSync("Load Sale Price Detail");
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), null);
        jsonObjReq.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, "main_activity_requests");
    }

}
