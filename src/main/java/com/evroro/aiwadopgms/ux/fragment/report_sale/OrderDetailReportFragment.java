/*
 * Shows one sales order from the report: its date, note and total come at once from the CartItem
 * passed in, and its product and gift lines come from a GET request to the server. newInstance
 * stores the order and customer in fields. onCreateView sets up the host MainActivity's toolbar,
 * finds the views, writes the header fields and starts the load. When the load returns, the detail
 * is kept in cartItemDetailRes and shown in two RecyclerViews. The edit icon hands that kept
 * detail to MainActivity. The delete icon asks for confirmation, POSTs a removal request and then
 * leaves the screen.
 */
package com.evroro.aiwadopgms.ux.fragment.report_sale;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetailRes;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.OrderDetailResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.ReportOrderDetailRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.adapter.ReportOrderGiftRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.dialog.YesNoDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailReportFragment extends Fragment {

    private CartItem cartItem;
    private ProgressDialog progressDialog;
    private User user;
    private RecyclerView recyclerViewOrderDetail, recyclerViewOrderGift;
    private SQLiteDatabase database;
    private ReportOrderDetailRecycleviewAdapter adapter;
    private ReportOrderGiftRecycleviewAdapter giftAdapter;
    private Customer customer;
    private TextView txtNote, txtShipDate, txtTotal;
    public ImageView imgDelete, imgEdit;
    private CartItemDetailRes cartItemDetailRes;
    private View viewGift;

    /**
     * The arguments Bundle stays empty; the order and customer are set straight into fields and
     * are read in onCreateView and in later requests.
     */
    public static OrderDetailReportFragment newInstance(CartItem cartItem,  Customer customer) {
        Bundle args = new Bundle();
        OrderDetailReportFragment fragment = new OrderDetailReportFragment();
        fragment.setArguments(args);
        fragment.cartItem = cartItem;
        fragment.customer = customer;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu below is not called, so the toolbar items it hides
        // would stay visible.
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every cast below needs the host activity to be MainActivity; any other host throws
        // ClassCastException.
        View rootView = inflater.inflate(R.layout.fragment_order_detail_report, container, false);
        ((MainActivity) getActivity()).txtTitle.setText("Chi tiết đơn hàng");
        ((MainActivity) getActivity()).icon_home.setVisibility(View.GONE);
        ((MainActivity) getActivity()).viewInfo.setVisibility(View.GONE);
        ((MainActivity) getActivity()).viewStep.setVisibility(View.INVISIBLE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        // Must run before setData, which writes into the TextViews that initView looks up.
        initView(rootView);
        setData();
        // Runs last and returns before the data arrives; the two lists stay without adapters until
        // onResponse calls setOrderDetail.
        loadOrderDetail();
        return rootView;
    }

    private void setData() {
        // If the date conversion throws anything, the stack trace is printed, the ship date label
        // keeps its layout text, and the note and total below are still set.
        try {
            txtShipDate.setText(Utils.convertDateString3(cartItem.getOrderDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtNote.setText(cartItem.getNote());
        // The amount string is parsed to a double, formatted, and given a " đ" suffix. A null or
        // non-numeric amount makes parseDouble throw here, and no catch handles it.
        txtTotal.setText(Utils.formatCurrency1(Double.parseDouble(cartItem.getAmount())) + " đ");

    }

    /**
     * Passes the detail stored by setOrderDetail, the flag true and the customer. If the load has
     * not finished, cartItemDetailRes is still null when this runs.
     */
    void onImgEditClick(){
        ((MainActivity) getActivity()).onOrder2EditSelected(cartItemDetailRes, true,customer);
    }

    void onImgDeleteClick(){
        // Only yesOption does any work; the remaining callbacks are empty.
        YesNoDialog.newInstance("Thông báo", "Bạn có muốn xóa đơn hàng này không",
                new PopupInterface() {
                    @Override
                    public void successDialog() {

                    }

                    @Override
                    public void yesOption() {
                        progressDialog.show();

                        final JSONObject data = new JSONObject();
                        try {
                            // The body carries the app version label, the active user's code and
                            // the order's code, which together name the order to remove.
                            data.put("CreatedScreen", "android_" + Utils.getVersion(getContext()));
                            data.put("UserCode", user.getUserCode());
                            data.put("OrderCode", cartItem.getCode());
                        } catch (JSONException e) {
                            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
                            return;
                        }

                        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, EndPoints.API_REMOVE_ORDER, data, new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                progressDialog.dismiss();
                                try {
                                    // A "Success" value of "false", in any letter case, shows the
                                    // server's MessageCode; any other value shows the success
                                    // text. If "Success" or, on failure, "MessageCode" is missing,
                                    // getString throws, the catch below prints it, and no dialog
                                    // appears.
                                    String msg = response.getString("Success").equalsIgnoreCase("false") ?
                                            response.getString("MessageCode") : "Xóa đơn hàng thành công";

                                    WarnDialog.newInstance("Thông báo", msg, new PopupInterface() {
                                        @Override
                                        public void successDialog() {

                                        }

                                        @Override
                                        public void warnDialog() {
                                            ((MainActivity) getActivity()).onBackPressed();
                                        }

                                        @Override
                                        public void noOption() {

                                        }

                                        @Override
                                        public void yesOption() {

                                        }
                                    }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressDialog.dismiss();
                                MsgUtils.logAndShowErrorMessage(getActivity(), error);
                            }
                        }, getFragmentManager(), user.getAccessToken());

                        // Caching is turned off, so each removal reaches the network; the retry
                        // policy is the app-wide default.
                        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
                        jsonRequest.setShouldCache(false);
                        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
                    }

                    @Override
                    public void warnDialog() {

                    }

                    @Override
                    public void noOption() {

                    }
                }, "Có", "Không").show(getFragmentManager(), WarnDialog.class.getSimpleName());
    }

    private void loadOrderDetail() {
        if (progressDialog != null)
            progressDialog.show();
        // The endpoint template is filled with the user code and then the order code, in that
        // order.
        String url = String.format(EndPoints.LIST_REPORT_ORDER_DETAIL, user.getUserCode(), cartItem.getCode());

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, url, null, OrderDetailResponse.class, new Response.Listener<OrderDetailResponse>() {

            @Override
            public void onResponse(OrderDetailResponse response) {

                // cancel rather than dismiss; both hide the dialog, but cancel also fires any
                // cancel listener.
                if (progressDialog != null)
                    progressDialog.cancel();

                // The adapters are set only when the product list has items. An empty or null list
                // leaves both lists empty and cartItemDetailRes unchanged. A null response or item
                // throws here.
                if (response.getItem().getList() != null && response.getItem().getList().size() > 0) {
                    setOrderDetail(response.getItem());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (progressDialog != null)
                    progressDialog.cancel();

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());

        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    private void setOrderDetail(CartItemDetailRes cartItemDetailRes) {

        // Kept so that onImgEditClick can pass the loaded detail to the edit screen.
        this.cartItemDetailRes = cartItemDetailRes;

        // New adapters are built on each load, so the product lines and the gift lines are each
        // replaced as a whole.
        adapter = new ReportOrderDetailRecycleviewAdapter(getActivity(), cartItemDetailRes.getList()) ;
        recyclerViewOrderDetail.setAdapter(adapter);
        giftAdapter = new ReportOrderGiftRecycleviewAdapter(getActivity(), cartItemDetailRes.getListGift());
        recyclerViewOrderGift.setAdapter(giftAdapter);

    }

    private void initView(View v) {

        // viewGift and the database opened below are stored but not read anywhere else in this
        // class.
        viewGift = v.findViewById(R.id.view_gift);
        txtNote = (TextView) v.findViewById(R.id.txt_note);
        txtShipDate = (TextView) v.findViewById(R.id.txt_ship_date);
        txtTotal = (TextView) v.findViewById(R.id.txt_total);
        imgDelete = (ImageView) v.findViewById(R.id.img_reportOrderDetail_delete);
        imgEdit = (ImageView) v.findViewById(R.id.img_reportOrderDetail_edit);

        database = Database
                .initDatabase(getActivity(), "dmsapollo.db");

        recyclerViewOrderDetail = (RecyclerView) v.findViewById(R.id.recycleview_order);
        // The final setting is true, from the call at the end of this block; this earlier false is
        // overwritten.
        recyclerViewOrderDetail.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Lets the layout manager size the list to its content, which matters once nested
        // scrolling is turned off below.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewOrderDetail.setLayoutManager(layoutManager);
        recyclerViewOrderDetail.setItemAnimator(new DefaultItemAnimator());
        // Off, so the list does not take part in nested scrolling itself.
        recyclerViewOrderDetail.setNestedScrollingEnabled(false);
        recyclerViewOrderDetail.setHasFixedSize(true);

        // Set up the same way as the product list above.
        recyclerViewOrderGift = (RecyclerView) v.findViewById(R.id.recycleview_order_gift);
        recyclerViewOrderGift.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager2.setAutoMeasureEnabled(true);
        recyclerViewOrderGift.setLayoutManager(layoutManager2);
        recyclerViewOrderGift.setItemAnimator(new DefaultItemAnimator());
        recyclerViewOrderGift.setNestedScrollingEnabled(false);
        recyclerViewOrderGift.setHasFixedSize(true);

        imgEdit.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onImgEditClick();
            }
        });

        imgDelete.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                onImgDeleteClick();
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The host menu must contain all six ids, because findItem returns null for a missing id
        // and setVisible would then throw.
        MenuItem menuItem = menu.findItem(R.id.action_add_customer);
        menuItem.setVisible(false);

        MenuItem item = menu.findItem(R.id.action_refresh);
        item.setVisible(false);

        MenuItem itemSetting = menu.findItem(R.id.action_setting);
        itemSetting.setVisible(false);

        MenuItem itemSynced = menu.findItem(R.id.action_synced);
        itemSynced.setVisible(false);

        MenuItem itemEdit = menu.findItem(R.id.action_edit);
        itemEdit.setVisible(false);

        MenuItem itemDelete = menu.findItem(R.id.action_delete);
        itemDelete.setVisible(false);
    }
}
