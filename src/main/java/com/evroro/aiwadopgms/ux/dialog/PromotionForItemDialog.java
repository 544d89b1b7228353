/*
 * Builds a full-screen dialog that lists the promotions that apply to one product for a given
 * company, customer and customer class. newInstance stores the four codes, and onCreateView then
 * calls initData, setData, getPromotion and eventClose in that order, all on the calling thread.
 * getPromotion runs one nine-branch UNION ALL query into listSale and splits its rows in two. Rows
 * with a discount amount go to listSales1 and PromotionForDiscRecycleviewAdapter. Each other row
 * gets a second query for its gift products, and rows that get at least one gift go to list and
 * PromotionForItemRecycleviewAdapter.
 */
package com.evroro.aiwadopgms.ux.dialog;

import android.app.Dialog;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.CartItemDetail;
import com.evroro.aiwadopgms.entities.DiscSeq_DiscCpny;
import com.evroro.aiwadopgms.entities.PromotionQty;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.PromotionForDiscRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.adapter.PromotionForItemRecycleviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every list, view and the database handle stay null until initData runs, so any method that reads
 * them must run after it.
 */
public class PromotionForItemDialog extends DialogFragment {

    private View viewSale;
    private View viewSales1;
    private ImageView imgClose;
    private RecyclerView recyclerViewPromotion;
    private RecyclerView recyclerViewPromotion1;
    /**
     * Never read or written after initData creates it.
     */
    private List<CartItemDetail> listPromotion;
    /**
     * Holds every break row returned by the main query, before the split. getPromotion clears it
     * at the start of each run.
     */
    private List<DiscSeq_DiscCpny> listSale;
    /**
     * Holds the break rows whose discount amount is not "0.0"; these feed the second,
     * discount-only list.
     */
    private List<DiscSeq_DiscCpny> listSales1;
    /**
     * Holds the gift-type break rows that got at least one gift product attached. Unlike listSale
     * and listSales1, getPromotion never clears it.
     */
    private List<DiscSeq_DiscCpny> list;
    /**
     * getPromotion replaces this with a new list for each gift-type break, so each break keeps its
     * own gift list after setList.
     */
    private List<PromotionQty> freeItemList;
    private PromotionForItemRecycleviewAdapter adapter;
    private PromotionForDiscRecycleviewAdapter adapter1;
    private TextView txtDescrQty;
    private TextView txtDescrQty1;
    /**
     * code is bound to every ProductCode, Code and p.Code placeholder, cpnyCode to CpnyCode, and
     * custCode to custid. The empty defaults are replaced only by newInstance.
     */
    private String code = "", cpnyCode = "", custCode = "";
    /**
     * Opened in initData and used by getPromotion for the main query and each gift query.
     */
    private SQLiteDatabase database;
    /**
     * Bound to the classID placeholders of the three customer-class branches.
     */
    private String custClassCode = "";

    /**
     * Creates the dialog and writes the four codes straight into its fields. The arguments bundle
     * is attached but left empty.
     */
    public static PromotionForItemDialog newInstance(String code, String cpnyCode, String custCode, String custClassCode) {
        Bundle args = new Bundle();
        PromotionForItemDialog fragment = new PromotionForItemDialog();
        fragment.setArguments(args);
        fragment.code = code;
        fragment.cpnyCode = cpnyCode;
        fragment.custCode = custCode;
        fragment.custClassCode = custClassCode;
        return fragment;
    }

    /**
     * The style must be set here, before the dialog is built; setting it after onCreateDialog has
     * no effect on the window.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.mydialog1);
    }

    /**
     * Window size and animation are applied here because the dialog's window only exists once the
     * dialog has been created. The null checks skip sizing when the fragment is not showing as a
     * dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // MATCH_PARENT on both axes makes the dialog cover the screen instead of wrapping
                // its content.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setWindowAnimations(R.style.dialogFragmentAnimation);
            }
        }
    }

    /**
     * Inflates the layout and fills it synchronously, so the database queries run before the view
     * is returned. Changing the order would break the flow: initData creates the lists, views and
     * database handle that getPromotion and eventClose use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_promotion_for_item, container, false);
        // getDialog() is dereferenced without a check, so this method assumes the fragment is
        // being shown as a dialog.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.semi_light_transparent);
        initData(view);
        setData();
        getPromotion();
        eventClose();
        return view;
    }

    /**
     * OnSingleClickListener wraps the click, and the only action is closing the dialog.
     */
    private void eventClose() {
        imgClose.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Fills both lists in two stages. First, one compound query loads every active break for the
     * product. Second, each break with a zero discount amount is expanded through a per-break gift
     * query. Each database read has its own non-exclusive transaction that is ended in finally, so
     * the second stage only starts after the first transaction has closed.
     */
    private void getPromotion() {
        try {
            // Clearing here keeps rows from a previous call out of listSale and listSales1. The
            // list of gift-type breaks is not cleared.
            listSale.clear();
            listSales1.clear();
            // A non-exclusive transaction lets other connections keep reading while this query
            // runs.
            database.beginTransactionNonExclusive();
            // Active discount breaks matching this product, company, customer and customer class
            String sql = "SELECT * FROM (\n" +
                    "SELECT db.DiscID,db.BreakQty,ds.BreakBy,ds.DiscFor,db.DiscSeqID,db.BreakAmt,db.DiscAmt,ds.ProAplForItem,di.Unit,db.LineRef,dct.ID,dct.DiscClass FROM DiscBreak db\n" +
                    "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscItem di ON di.DiscID = db.DiscID AND di.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN Discount dct ON dct.DiscID = db.DiscID \n" +
                    "INNER JOIN DiscCpny dcy ON dcy.DiscID = ds.DiscID AND dcy.DiscSeqID = ds.DiscSeqID and dcy.CpnyCode = ?\n" +
                    "WHERE '" + Utils.getCurrentDay() + "'  BETWEEN STRFTIME('%Y-%m-%d',ds.StartDate) AND STRFTIME('%Y-%m-%d',ds.EndDate) AND " +
                    "di.ProductCode = ? AND ds.Active = 'true'\n" +
                    "and dct.DiscClass = 'II'\n" +
                    "UNION ALL \n" +
                    "SELECT db.DiscID,db.BreakQty,ds.BreakBy,ds.DiscFor,db.DiscSeqID,db.BreakAmt,db.DiscAmt,ds.ProAplForItem,dic.Unit,db.LineRef,dct.ID,dct.DiscClass FROM DiscBreak db\n" +
                    "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN Discount dct ON dct.DiscID = db.DiscID \n" +
                    "INNER JOIN DiscCpny dcy ON dcy.DiscID = ds.DiscID AND dcy.DiscSeqID = ds.DiscSeqID and dcy.CpnyCode = ? INNER JOIN DiscItemClass dic ON dic.DiscID = db.DiscID AND dic.DiscSeqID = db.DiscSeqID\n" +
                    "WHERE '" + Utils.getCurrentDay() + "'  BETWEEN STRFTIME('%Y-%m-%d',ds.StartDate) AND STRFTIME('%Y-%m-%d',ds.EndDate) AND " +
                    "ds.Active = 'true'\n" +
                    "and dct.DiscClass = 'PP'\n" +
                    "AND dic.ProductGroup = \n" +
                    "(SELECT pg1.Code FROM Product p INNER JOIN ProductGroup pg ON p.ProductGroup = pg.ID INNER JOIN ProductGroup pg1 ON pg1.ID = pg.ParentCode WHERE p.Code = ?) \n" +
                    "union all\n" +
                    "SELECT db.DiscID,db.BreakQty,ds.BreakBy,ds.DiscFor,db.DiscSeqID,db.BreakAmt,db.DiscAmt,ds.ProAplForItem,di.Unit,db.LineRef,dct.ID,dct.DiscClass FROM DiscBreak db\n" +
                    "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscItem di ON di.DiscID = db.DiscID AND di.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN Discount dct ON dct.DiscID = db.DiscID \n" +
                    "INNER JOIN DiscCpny dcy ON dcy.DiscID = ds.DiscID AND dcy.DiscSeqID = ds.DiscSeqID and dcy.CpnyCode = ? INNER JOIN DiscCust dc on dc.DiscID = db.DiscID AND dc.DiscSeqID = db.DiscSeqID\n" +
                    "WHERE '" + Utils.getCurrentDay() + "'  BETWEEN STRFTIME('%Y-%m-%d',ds.StartDate) AND STRFTIME('%Y-%m-%d',ds.EndDate) AND " +
                    "di.ProductCode = ? AND ds.Active = 'true'\n" +
                    "and dct.DiscClass = 'CI'\n" +
                    "and custid = ?\n" +
                    "UNION ALL \n" +
                    "SELECT db.DiscID,db.BreakQty,ds.BreakBy,ds.DiscFor,db.DiscSeqID,db.BreakAmt,db.DiscAmt,ds.ProAplForItem,dic.Unit,db.LineRef,dct.ID,dct.DiscClass FROM DiscBreak db\n" +
                    "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN Discount dct ON dct.DiscID = db.DiscID \n" +
                    "INNER JOIN DiscCpny dcy ON dcy.DiscID = ds.DiscID AND dcy.DiscSeqID = ds.DiscSeqID and dcy.CpnyCode = ? INNER JOIN DiscItemClass dic ON dic.DiscID = db.DiscID AND dic.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscCust dc on dc.DiscID = db.DiscID AND dc.DiscSeqID = db.DiscSeqID\n" +
                    "WHERE '" + Utils.getCurrentDay() + "'  BETWEEN STRFTIME('%Y-%m-%d',ds.StartDate) AND STRFTIME('%Y-%m-%d',ds.EndDate) AND " +
                    "ds.Active = 'true'\n" +
                    "and dct.DiscClass = 'CP'\n" +
                    "AND dic.ProductGroup = \n" +
                    "(SELECT pg1.Code FROM Product p INNER JOIN ProductGroup pg ON p.ProductGroup = pg.ID INNER JOIN ProductGroup pg1 ON pg1.ID = pg.ParentCode WHERE p.Code = ?) and custid = ?\n" +
                    "UNION ALL \n" +
                    "SELECT db.DiscID,di.BundleQty * db.BreakQty as BreakQty,ds.BreakBy,ds.DiscFor,db.DiscSeqID,db.BreakAmt,db.DiscAmt,ds.ProAplForItem,di.Unit,db.LineRef,dct.ID,dct.DiscClass FROM DiscBreak db\n" +
                    "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscItem di ON di.DiscID = db.DiscID AND di.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN Discount dct ON dct.DiscID = db.DiscID \n" +
                    "INNER JOIN DiscCpny dcy ON dcy.DiscID = ds.DiscID AND dcy.DiscSeqID = ds.DiscSeqID and dcy.CpnyCode = ? INNER JOIN DiscCust dc on dc.DiscID = db.DiscID AND dc.DiscSeqID = db.DiscSeqID\n" +
                    "WHERE '" + Utils.getCurrentDay() + "'  BETWEEN STRFTIME('%Y-%m-%d',ds.StartDate) AND STRFTIME('%Y-%m-%d',ds.EndDate) AND " +
                    "di.ProductCode = ? AND ds.Active = 'true'\n" +
                    "and dct.DiscClass = 'CB' and custid = ?\n" +
                    "UNION ALL \n" +
                    "SELECT db.DiscID,db.BreakQty,ds.BreakBy,ds.DiscFor,db.DiscSeqID,db.BreakAmt,db.DiscAmt,ds.ProAplForItem,di.Unit,db.LineRef,dct.ID,dct.DiscClass FROM DiscBreak db\n" +
                    "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscItem di ON di.DiscID = db.DiscID AND di.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscCustClass dcc ON dcc.DiscID = db.DiscID AND dcc.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN Discount dct ON dct.DiscID = db.DiscID \n" +
                    "INNER JOIN DiscCpny dcy ON dcy.DiscID = ds.DiscID AND dcy.DiscSeqID = ds.DiscSeqID and dcy.CpnyCode = ? WHERE '" + Utils.getCurrentDay() + "'  BETWEEN STRFTIME('%Y-%m-%d',ds.StartDate) AND STRFTIME('%Y-%m-%d',ds.EndDate) " +
                    "AND di.ProductCode = ? AND ds.Active = 'true'\n" +
                    "and dct.DiscClass = 'TI' and classID = ?\n" +
                    "UNION ALL \n" +
                    "SELECT db.DiscID,db.BreakQty,ds.BreakBy,ds.DiscFor,db.DiscSeqID,db.BreakAmt,db.DiscAmt,ds.ProAplForItem,dic.Unit,db.LineRef,dct.ID,dct.DiscClass FROM DiscBreak db\n" +
                    "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscCustClass dcc ON dcc.DiscID = db.DiscID AND dcc.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN Discount dct ON dct.DiscID = db.DiscID \n" +
                    "INNER JOIN DiscItemClass dic ON dic.DiscID = db.DiscID AND dic.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscCpny dcy ON dcy.DiscID = ds.DiscID AND dcy.DiscSeqID = ds.DiscSeqID and dcy.CpnyCode = ? WHERE '" + Utils.getCurrentDay() + "'  BETWEEN STRFTIME('%Y-%m-%d',ds.StartDate) AND STRFTIME('%Y-%m-%d',ds.EndDate) " +
                    "AND ds.Active = 'true'\n" +
                    "and dct.DiscClass = 'TP' and classID = ?\n" +
                    "AND dic.ProductGroup = \n" +
                    "(SELECT pg1.Code FROM Product p INNER JOIN ProductGroup pg ON p.ProductGroup = pg.ID INNER JOIN ProductGroup pg1 ON pg1.ID = pg.ParentCode WHERE p.Code = ?) UNION ALL \n" +
                    "SELECT db.DiscID,di.BundleQty * db.BreakQty as BreakQty,ds.BreakBy,ds.DiscFor,db.DiscSeqID,db.BreakAmt,db.DiscAmt,ds.ProAplForItem,di.Unit,db.LineRef,dct.ID,dct.DiscClass FROM DiscBreak db\n" +
                    "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscCustClass dcc ON dcc.DiscID = db.DiscID AND dcc.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN Discount dct ON dct.DiscID = db.DiscID \n" +
                    "INNER JOIN DiscItem di ON di.DiscID = db.DiscID AND di.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscCpny dcy ON dcy.DiscID = ds.DiscID AND dcy.DiscSeqID = ds.DiscSeqID and dcy.CpnyCode = ? WHERE '" + Utils.getCurrentDay() + "'  BETWEEN STRFTIME('%Y-%m-%d',ds.StartDate) AND STRFTIME('%Y-%m-%d',ds.EndDate) " +
                    "AND di.ProductCode = ? AND ds.Active = 'true'\n" +
                    "and dct.DiscClass = 'TB' and classID = ?\n" +
                    "UNION ALL \n" +
                    "SELECT db.DiscID,di.BundleQty * db.BreakQty as BreakQty,ds.BreakBy,ds.DiscFor,db.DiscSeqID,db.BreakAmt,db.DiscAmt,ds.ProAplForItem,di.Unit,db.LineRef,dct.ID,dct.DiscClass FROM DiscBreak db\n" +
                    "INNER JOIN DiscSeq ds ON ds.DiscID = db.DiscID AND ds.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN DiscItem di ON di.DiscID = db.DiscID AND di.DiscSeqID = db.DiscSeqID\n" +
                    "INNER JOIN Discount dct ON dct.DiscID = db.DiscID \n" +
                    "INNER JOIN DiscCpny dcy ON dcy.DiscID = ds.DiscID AND dcy.DiscSeqID = ds.DiscSeqID and dcy.CpnyCode = ? WHERE '" + Utils.getCurrentDay() + "'  BETWEEN STRFTIME('%Y-%m-%d',ds.StartDate) AND STRFTIME('%Y-%m-%d',ds.EndDate) " +
                    "AND di.ProductCode = ? AND ds.Active = 'true'\n" +
                    "and dct.DiscClass = 'BB')a ORDER BY a.ID ASC, LineRef desc";
            // The placeholders are positional, so this array must follow the SQL branch by branch,
            // which gives 24 values for 9 branches. The branches with item or product-group
            // filters take company then product, and the custid and classID branches add a third
            // value. The exception is the branch with classID before its product-group subquery,
            // whose order is cpnyCode, custClassCode, code. Adding or reordering a branch means
            // editing this array in step.
            String[] args = new String[]{
                    cpnyCode, code,
                    cpnyCode, code,
                    cpnyCode, code, custCode,
                    cpnyCode, code, custCode,
                    cpnyCode, code, custCode,
                    cpnyCode, code, custClassCode,
                    cpnyCode, custClassCode, code,
                    cpnyCode, code, custClassCode,
                    cpnyCode, code};
            // The date is spliced into the SQL text and compared with STRFTIME('%Y-%m-%d', ...) as
            // text. So a break is only found when Utils.getCurrentDay() gives the same
            // year-month-day layout. For example, a day of 2020-05-10 matches a range of
            // 2020-05-01 to 2020-05-31.
            Cursor cursor = database.rawQuery(sql, args);
            // Rows arrive ordered by Discount.ID ascending and then LineRef descending, and that
            // order is kept in listSale and in both lists shown later. In the three branches that
            // multiply BundleQty by BreakQty, BreakQty is already scaled. For example, a bundle of
            // 3 with a break of 2 is stored as 6.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                DiscSeq_DiscCpny cpny = new DiscSeq_DiscCpny();
                cpny.setBreakQty(cursor.getString(cursor.getColumnIndex("BreakQty")));
                cpny.setBreakBy(cursor.getString(cursor.getColumnIndex("BreakBy")));
                cpny.setDiscFor(cursor.getString(cursor.getColumnIndex("DiscFor")));
                cpny.setDiscSeqID(cursor.getString(cursor.getColumnIndex("DiscSeqID")));
                cpny.setDiscID(cursor.getString(cursor.getColumnIndex("DiscID")));
                cpny.setBreakAmt(cursor.getString(cursor.getColumnIndex("BreakAmt")));
                cpny.setDiscAmt(cursor.getString(cursor.getColumnIndex("DiscAmt")));
                cpny.setProAplForItem(cursor.getString(cursor.getColumnIndex("ProAplForItem")));
                cpny.setUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                cpny.setLineRef(cursor.getString(cursor.getColumnIndex("LineRef")));
                cpny.setDiscClass(cursor.getString(cursor.getColumnIndex("DiscClass")));

                // Every value, numbers included, is stored as a string. The later test against
                // "0.0" is therefore a text comparison.
                listSale.add(cpny);
            }
            // The transaction is only marked successful after every row has been read. If anything
            // above throws, endTransaction in finally rolls it back.
            database.setTransactionSuccessful();
            cursor.close();
        } catch (Exception ex) {
            // Any failure during the query is shown as a short toast with the exception message,
            // and listSale keeps the rows read before the failure.
            Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // endTransaction runs even after an exception, so the next
            // beginTransactionNonExclusive call in this method does not nest inside an open
            // transaction.
            database.endTransaction();
        }
        // Sorts each break by its discount amount. Any value other than "0.0", ignoring case,
        // counts as a money discount. A break with exactly "0.0" is treated as a gift promotion
        // and needs its gift products loaded.
        for (DiscSeq_DiscCpny itemCart : listSale) {
            // The section is hidden and then re-shown for each break, so after the loop its state
            // follows the last break. The check on listSales1 after the loop sets the final state
            // whenever any discount break exists.
            viewSale.setVisibility(View.GONE);
            // A null DiscAmt would throw here, outside the try blocks, and stop the whole method.
            if (!itemCart.getDiscAmt().equalsIgnoreCase("0.0")) {
                listSales1.add(itemCart);
                viewSale.setVisibility(View.VISIBLE);
            } else {
                // A new list is made for each break, so gifts from different breaks are never
                // mixed. For example, two gift breaks give two separate lists, each stored on its
                // own break.
                freeItemList = new ArrayList<>();
                // ProAplForItem decides which gift query is used. "S" uses GetFreeItemForSame,
                // which also takes the product code. "A" and every other value use
                // GetFreeItemForAll.
                if (itemCart.getProAplForItem().equalsIgnoreCase("S")) {
                    // txtDescrQty1 is shared by all gift breaks, so the heading left on screen is
                    // the one set by the last gift break in the loop.
                    txtDescrQty1.setText("Khuyến mãi tặng hàng");
                    try {
                        database.beginTransactionNonExclusive();
                        // The query text comes from a format string resource. Each value is quoted
                        // with sqlEscapeString before substitution, and the order is LineRef,
                        // DiscID, DiscSeqID, then the product code.
                        Cursor cursor = database.rawQuery(String.format(getString(R.string.GetFreeItemForSame),
                                DatabaseUtils.sqlEscapeString(itemCart.getLineRef()), DatabaseUtils.sqlEscapeString(itemCart.getDiscID()), DatabaseUtils.sqlEscapeString(itemCart.getDiscSeqID()), DatabaseUtils.sqlEscapeString(code)), null);
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            PromotionQty promotionQty = new PromotionQty();
                            promotionQty.setQty(cursor.getInt(cursor.getColumnIndex("Qty")));
                            promotionQty.setNameProduct(cursor.getString(cursor.getColumnIndex("Name")));
                            promotionQty.setCnvtFact(cursor.getInt(cursor.getColumnIndex("CnvtFact")));
                            promotionQty.setFromUnit(cursor.getString(cursor.getColumnIndex("FromUnit")));
                            promotionQty.setToUnit(cursor.getString(cursor.getColumnIndex("ToUnit")));
                            promotionQty.setGiftUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                            promotionQty.setGiftProduct(cursor.getString(cursor.getColumnIndex("ProductCode")));
                            // DiscID and DiscSeqID come from the parent break rather than the gift
                            // row, which ties each gift to the break that produced it.
                            promotionQty.setDiscID(itemCart.getDiscID());
                            promotionQty.setDiscSeqID(itemCart.getDiscSeqID());
                            promotionQty.setLineref(cursor.getString(cursor.getColumnIndex("LineRef")));
                            freeItemList.add(promotionQty);
                        }
                        database.setTransactionSuccessful();
                        cursor.close();
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    } finally {
                        database.endTransaction();
                    }
                } else if (itemCart.getProAplForItem().equalsIgnoreCase("A")) {
                    txtDescrQty1.setText("Khuyến mãi tặng hàng");
                    try {
                        database.beginTransactionNonExclusive();
                        // Same read as the "S" branch, but without the product code, so this path
                        // takes only LineRef, DiscID and DiscSeqID.
                        Cursor cursor = database.rawQuery(String.format(getString(R.string.GetFreeItemForAll),
                                DatabaseUtils.sqlEscapeString(itemCart.getLineRef()), DatabaseUtils.sqlEscapeString(itemCart.getDiscID()), DatabaseUtils.sqlEscapeString(itemCart.getDiscSeqID())), null);
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            PromotionQty promotionQty = new PromotionQty();
                            promotionQty.setQty(cursor.getInt(cursor.getColumnIndex("Qty")));
                            promotionQty.setNameProduct(cursor.getString(cursor.getColumnIndex("Name")));
                            promotionQty.setCnvtFact(cursor.getInt(cursor.getColumnIndex("CnvtFact")));
                            promotionQty.setFromUnit(cursor.getString(cursor.getColumnIndex("FromUnit")));
                            promotionQty.setToUnit(cursor.getString(cursor.getColumnIndex("ToUnit")));
                            promotionQty.setGiftUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                            promotionQty.setGiftProduct(cursor.getString(cursor.getColumnIndex("ProductCode")));
                            promotionQty.setDiscID(itemCart.getDiscID());
                            promotionQty.setDiscSeqID(itemCart.getDiscSeqID());
                            promotionQty.setLineref(cursor.getString(cursor.getColumnIndex("LineRef")));
                            freeItemList.add(promotionQty);
                        }
                        database.setTransactionSuccessful();
                        cursor.close();
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    } finally {
                        database.endTransaction();
                    }
                } else {
                    // This is the fallback for any ProAplForItem value other than "S" or "A". It
                    // uses the same query as the "A" branch but sets its own heading text.
                    txtDescrQty1.setText("Khuyến mãi tặng hàng : Chọn 1 trong những sản phẩm dưới đây");
                    try {
                        database.beginTransactionNonExclusive();
                        Cursor cursor = database.rawQuery(String.format(getString(R.string.GetFreeItemForAll),
                                DatabaseUtils.sqlEscapeString(itemCart.getLineRef()), DatabaseUtils.sqlEscapeString(itemCart.getDiscID()), DatabaseUtils.sqlEscapeString(itemCart.getDiscSeqID())), null);
                        for (int i = 0; i < cursor.getCount(); i++) {
                            cursor.moveToPosition(i);
                            PromotionQty promotionQty = new PromotionQty();
                            promotionQty.setQty(cursor.getInt(cursor.getColumnIndex("Qty")));
                            promotionQty.setNameProduct(cursor.getString(cursor.getColumnIndex("Name")));
                            promotionQty.setCnvtFact(cursor.getInt(cursor.getColumnIndex("CnvtFact")));
                            promotionQty.setFromUnit(cursor.getString(cursor.getColumnIndex("FromUnit")));
                            promotionQty.setToUnit(cursor.getString(cursor.getColumnIndex("ToUnit")));
                            promotionQty.setGiftUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                            promotionQty.setGiftProduct(cursor.getString(cursor.getColumnIndex("ProductCode")));
                            promotionQty.setDiscID(itemCart.getDiscID());
                            promotionQty.setDiscSeqID(itemCart.getDiscSeqID());
                            promotionQty.setLineref(cursor.getString(cursor.getColumnIndex("LineRef")));
                            freeItemList.add(promotionQty);
                        }
                        database.setTransactionSuccessful();
                        cursor.close();
                    } catch (Exception ex) {
                        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    } finally {
                        database.endTransaction();
                    }
                }

                // A gift break with no gift rows, or whose gift query failed before any row was
                // read, is left out of the list. It then never appears in either section.
                if (freeItemList.size() > 0) {
                    itemCart.setList(freeItemList);
                    list.add(itemCart);
                }
            }
        }
        // The gift section is shown only when at least one break got gifts. A new adapter is
        // created on each call instead of refreshing an existing one.
        if (list.size() > 0) {
            viewSales1.setVisibility(View.VISIBLE);
            adapter = new PromotionForItemRecycleviewAdapter(getActivity(), list);
            recyclerViewPromotion.setAdapter(adapter);
        } else {
            viewSales1.setVisibility(View.GONE);
        }
        // With no discount rows, this branch does nothing and the section keeps whatever
        // visibility the loop left. If listSale was empty, that is the layout's own default.
        if (listSales1.size() > 0) {
            viewSale.setVisibility(View.VISIBLE);
            adapter1 = new PromotionForDiscRecycleviewAdapter(getActivity(), listSales1);
            recyclerViewPromotion1.setAdapter(adapter1);
        }
    }

    /**
     * Wires the views and creates the three working lists and the database handle. It must run
     * before getPromotion, which uses all of them without null checks.
     */
    private void initData(View view) {
        viewSale = view.findViewById(R.id.view_sale);
        viewSales1 = view.findViewById(R.id.view_sale1);
        list = new ArrayList<>();
        listSale = new ArrayList<>();
        listSales1 = new ArrayList<>();
        txtDescrQty = (TextView) view.findViewById(R.id.txt_descr_qty);
        txtDescrQty1 = (TextView) view.findViewById(R.id.txt_descr_qty1);
        // Database.initDatabase is given the database file name and the activity context. The
        // returned handle is used for every query in this dialog.
        database = Database.initDatabase(getActivity(), "dmsapollo.db");
        recyclerViewPromotion = (RecyclerView) view.findViewById(R.id.recycleview_promotion);
        recyclerViewPromotion.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Auto-measure lets the list work out its height from its items, which the layout relies
        // on to size each section to its content.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewPromotion.setLayoutManager(layoutManager);
        recyclerViewPromotion.setItemAnimator(new DefaultItemAnimator());
        // The later setHasFixedSize(true) overrides the false set just after findViewById.
        recyclerViewPromotion.setHasFixedSize(true);

        recyclerViewPromotion1 = (RecyclerView) view.findViewById(R.id.recycleview_promotion1);
        recyclerViewPromotion1.setHasFixedSize(false);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager1.setAutoMeasureEnabled(true);
        recyclerViewPromotion1.setLayoutManager(layoutManager1);
        recyclerViewPromotion1.setItemAnimator(new DefaultItemAnimator());
        // The same final value as the first list: fixed size is true after both calls.
        recyclerViewPromotion1.setHasFixedSize(true);
        listPromotion = new ArrayList<>();
        // imgClose must be assigned here before eventClose attaches its listener, or that call
        // would throw.
        imgClose = (ImageView) view.findViewById(R.id.img_close);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setData() {

    }
}
