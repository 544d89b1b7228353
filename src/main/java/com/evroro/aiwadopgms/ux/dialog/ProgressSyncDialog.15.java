package com.evroro.aiwadopgms.ux.dialog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.DiscSetups;
import com.evroro.aiwadopgms.entities.LocationTracking;
import java.util.Iterator;
import java.util.List;

public class ProgressSyncDialog extends DialogFragment {

    public static int progress;
    private SQLiteDatabase database;
    private RoundCornerProgressBar progressBar;
    private TextView txtProcess;
    private List<CartItemDetail> listOrderDetail;
    public static List<LocationTracking> list;

    /**
     * Inserts every DiscSetups row in one transaction, then moves the sync on to loadSI_Cycle only
     * if all rows went in.
     */
    private void insertDiscSetups(List<DiscSetups> list) {
        // The count decides whether the sync continues, so it has to stay below list.size() on any
        // failure.
        int count = 0;
        try {
            database.beginTransactionNonExclusive();
            Iterator<DiscSetups> iterator = list.iterator();
            count = 0;
            while (iterator.hasNext()) {
                DiscSetups discSetups = iterator.next();
                ContentValues menuValues = new ContentValues();
                menuValues.put("ID", discSetups.getID());
                menuValues.put("DiscID", discSetups.getDiscID());
                menuValues.put("DiscType", discSetups.getDiscType());
                menuValues.put("Sorted", discSetups.getSorted());
                menuValues.put("Descr", discSetups.getDescr());
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so that is
                // checked here.
                long id = database.insert("DiscSetups", null, menuValues);
                if (id == -1){
                    insertLoc("FIDSU", "Insert DiscSetups th\u1ea5t b\u1ea1i", "false");
                    showDialogErrorSync("Insert DiscSetups");
                    // Leaving the loop stops count short of list.size(), so the next sync step is
                    // not started. Rows inserted before the failure are still committed by the
                    // setTransactionSuccessful call below.
                    break;
                }
                count++;
                Log.i("kqua", "Newly inserted DiscSetups row id: " + id);
            }
            // This is reached after a break as well, so the transaction commits whatever rows were
            // inserted up to that point.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // If an exception is thrown, the transaction is rolled back, count keeps its partial
            // value and the chain stops here.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // Every path must end the transaction, or the connection would stay inside it and
            // later begin calls would nest.
            database.endTransaction();
        }
        // Continue with the next sync step only when every row was inserted
        if (count == list.size()){
            insertLoc("SIDSU", "Insert DiscSetups th\u00e0nh c\u00f4ng", "true");
            // The progress value is static, so every instance of this dialog shares it. This step
            // sets it to 88 percent.
            progress = 88;
            txtProcess.setText(String.valueOf(progress) + " %");
            progressBar.setProgress(progress);
            showDialog(progress);
            loadSI_Cycle();
        }
    }

    /**
     * Deletes every row of the table, because a null where clause matches all rows. The table is
     * emptied before fresh data is inserted.
     */
    private void deleteDiscSetups() {
        try {
            // A non-exclusive transaction lets other connections keep reading while this one
            // writes, when write-ahead logging is on.
            database.beginTransactionNonExclusive();
            database.delete("DiscSetups",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscCpny() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscCpny",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscCustClasses() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscCustClass",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscCusts() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscCust",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscItemClasses() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscItemClass",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscItem() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscItem",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscFreeItem() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscFreeItem",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscBreak() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscBreak",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscSeq() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DiscSeq",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDiscounts() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Discount",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteOM_POSM_Regist() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("OM_POSM_Regist",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteConfiguration() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Configurations",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Clears the [Order] table and then inserts the given carts. The table name is bracketed
     * because ORDER is an SQL keyword.
     */
    private void deleteOrder(List<CartItem> list) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            // delete returns the number of rows removed, which can be 0 on an empty table.
            long result = database.delete("[Order]",null,null);
            if (result != -1){
                check = 1;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (check >= 0){
            insertOrder(list);
        }
    }

    /**
     * Clears OrderDetail and then inserts the given detail rows.
     */
    private void deletOrderDetail(List<CartItemDetail> listOrderDetail) {
        int check = 0;
        try {
            database.beginTransactionNonExclusive();
            long result = database.delete("OrderDetail",null,null);
            if (result != -1){
                check = 1;
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
        if (check >= 0){
            insertOrderDetail(listOrderDetail);
        }
    }

    /**
     * Loads every order-detail row from local storage into listOrderDetail and then uploads it.
     */
    private void getOrderDetail() {
        try {
            // The list is cleared first so that a repeated call does not upload the same rows
            // twice.
            listOrderDetail.clear();
            database.beginTransactionNonExclusive();
            // The query text comes from a string resource, and the column names read below must
            // match its result set.
            Cursor cursor = database.rawQuery(this.getString(R.string.GetOrderDetail),null);
            // Each row is fetched by absolute position. Zero rows leaves the list empty.
            for (int i = 0; i < cursor.getCount(); i++){
                cursor.moveToPosition(i);
                CartItemDetail cartItemDetail = new CartItemDetail();
                cartItemDetail.setNote(cursor.getString(cursor.getColumnIndex("Note")));
                cartItemDetail.setGroupDiscPercent(cursor.getString(cursor.getColumnIndex("GroupDiscPercent")));
                cartItemDetail.setDocDiscPercent(cursor.getString(cursor.getColumnIndex("DocDiscPercent")));
                cartItemDetail.setGroupDiscManual(cursor.getString(cursor.getColumnIndex("GroupDiscManual")));
                cartItemDetail.setGroupDisc(cursor.getString(cursor.getColumnIndex("GroupDisc")));
                cartItemDetail.setDocDisc(cursor.getString(cursor.getColumnIndex("DocDisc")));
                cartItemDetail.setDocDiscSeqID(cursor.getString(cursor.getColumnIndex("DocDiscSeq")));
                cartItemDetail.setGroupDiscSeq(cursor.getString(cursor.getColumnIndex("GroupDiscSeq")));
                cartItemDetail.setDocDiscID(cursor.getString(cursor.getColumnIndex("DocDiscID")));
                cartItemDetail.setGroupDiscID(cursor.getString(cursor.getColumnIndex("GroupDiscID")));
                cartItemDetail.setLineDiscPercentManual(cursor.getString(cursor.getColumnIndex("LineDiscPercentManual")));
                cartItemDetail.setLineDiscManual(cursor.getString(cursor.getColumnIndex("LineDiscManual")));
                cartItemDetail.setLineDiscPercent(cursor.getString(cursor.getColumnIndex("LineDiscPercent")));
                cartItemDetail.setLineDisc(cursor.getString(cursor.getColumnIndex("LineDisc")));
                cartItemDetail.setDiscSeq(cursor.getString(cursor.getColumnIndex("DiscSeq")));
                cartItemDetail.setDiscID(cursor.getString(cursor.getColumnIndex("DiscID")));
                cartItemDetail.setWhseLoc(cursor.getString(cursor.getColumnIndex("WhseLoc")));
                cartItemDetail.setSiteCode(cursor.getString(cursor.getColumnIndex("SiteCode")));
                cartItemDetail.setFreeItem(cursor.getString(cursor.getColumnIndex("FreeItem")));
                // Amount columns are read as doubles. The other columns are kept as strings,
                // exactly as stored.
                cartItemDetail.setAmount(cursor.getDouble(cursor.getColumnIndex("Amount")));
                cartItemDetail.setTaxID(cursor.getString(cursor.getColumnIndex("TaxID")));
                cartItemDetail.setOrigAmt(cursor.getDouble(cursor.getColumnIndex("OrigAmt")));
                cartItemDetail.setTaxAmt(cursor.getDouble(cursor.getColumnIndex("TaxAmt")));
                cartItemDetail.setTxbAmt(cursor.getDouble(cursor.getColumnIndex("TxbAmt")));
                cartItemDetail.setPriceManual(cursor.getString(cursor.getColumnIndex("PriceManual")));
                cartItemDetail.setPrice(cursor.getString(cursor.getColumnIndex("Price")));
                // The column is read as "UnitMullDiv" and stored through setUnitMuldiv.
                cartItemDetail.setUnitMuldiv(cursor.getString(cursor.getColumnIndex("UnitMullDiv")));
                cartItemDetail.setUnitRate(cursor.getString(cursor.getColumnIndex("UnitRate")));
                cartItemDetail.setUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                // QtyCS goes to setQtyBox and QtyEA goes to setQtyOdd.
                cartItemDetail.setQtyBox(cursor.getString(cursor.getColumnIndex("QtyCS")));
                cartItemDetail.setQtyOdd(cursor.getString(cursor.getColumnIndex("QtyEA")));
                cartItemDetail.setQty(cursor.getString(cursor.getColumnIndex("Qty")));
                cartItemDetail.setParentProductCode(cursor.getString(cursor.getColumnIndex("ParentProductCode")));
                cartItemDetail.setProductType(cursor.getString(cursor.getColumnIndex("ProductType")));
                cartItemDetail.setProductCode(cursor.getString(cursor.getColumnIndex("ProductCode")));
                cartItemDetail.setCpnyCode(cursor.getString(cursor.getColumnIndex("CpnyCode")));
                cartItemDetail.setOrderCode(cursor.getString(cursor.getColumnIndex("OrderCode")));
                cartItemDetail.setCode(cursor.getString(cursor.getColumnIndex("Code")));
                cartItemDetail.setBottleCode(cursor.getString(cursor.getColumnIndex("BottleCode")));
                cartItemDetail.setPalletCode(cursor.getString(cursor.getColumnIndex("PalletCode")));
                cartItemDetail.setStatus(cursor.getString(cursor.getColumnIndex("Status")));
                listOrderDetail.add(cartItemDetail);
            }
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            database.endTransaction();
        }
        // This runs even after an exception, so the upload gets whatever rows were collected
        // before the failure, possibly none.
        uploadOrderDetail(listOrderDetail);
    }

    private void deleteCycle() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("SI_Cycle",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteTax() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Tax",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Marks every OutletPicsTracking row with the given image name as synced.
     */
    private void updateSyncImage(String ImageName) {
        try {
            database.beginTransactionNonExclusive();
            ContentValues menuValues = new ContentValues();
            menuValues.put("IsSyncImage","true");
            // update returns the number of rows changed, which is 0 when no row has this name. The
            // name is bound as an argument and is not spliced into the SQL.
            long id = database.update("OutletPicsTracking",menuValues,"ImageName = ?",new String[]{ImageName});
            if (id != -1){
                insertLoc("SUDIM","Update IsSync Image thanh cong","true");
                Log.i("kqua", "Newly update OutletPicsTracking row id: " + id);
            }else {
                insertLoc("FUDIM","Update IsSync Image that bai","false");
                showDialogErrorSync("Update IsSync Image");
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteWhseloc() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("WhseLoc",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteReasons() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Reason",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDisplayDetail() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DisplayDetail",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteDisplayHeader() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("DisplayHeader",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteSalePrice() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("SalesPrice",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteSalePriceDetail() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("SalesPriceDetail",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteUnitConversion() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("UnitConversion",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteProductGroup() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("ProductGroup",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteProduct() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Product",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteChannel() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Channel",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void deleteWard() {
        try {
            database.beginTransactionNonExclusive();
            database.delete("Ward",null,null);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            database.endTransaction();
        }
    }

    private void insertLoc(String function, String message, String inActionStatus) {
    }

    /**
     * Returns true while the active network is either connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Returns the text before the first underscore. For example, "abc_123_x" gives "abc". A name
     * with no underscore is returned whole.
     */
    public String getFolder(String folderImage){
        String[] parts = folderImage.split("_");
        String folder = parts[0];
        return folder;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Cancels the queued requests with these tags, so their responses do not arrive after the
        // dialog has stopped.
        MyApplication.getInstance().cancelPendingRequests("main_activity_requests");
        MyApplication.getInstance().cancelPendingRequests("product_requests");
        super.onStop();
    }
}
