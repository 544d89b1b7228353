/*
 * Lists the current day's sales orders of one type, for one customer or for all customers, from a
 * GET request. It shows the order count, the sum of the amounts and a filterable list. swipe and
 * the two total labels are filled in by the ButterKnife binding in initView. Typing in the search
 * box filters the current adapter. A pull to refresh reloads the list. Tapping an order opens its
 * detail through MainActivity. Delete is refused for synced orders; otherwise it asks for
 * confirmation, POSTs a removal and reloads.
 */
package com.evroro.aiwadopgms.ux.fragment.report_sale;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.Cart;
import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.interfaces.ReportOrderInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.ReportOrderRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.evroro.aiwadopgms.ux.dialog.YesNoDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class OrderInDayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipe;
    private Customer customer;
    private ProgressDialog progressDialog;
    private User user;
    private String type;
    private RecyclerView recyclerViewOrder;
    private ReportOrderRecycleviewAdapter adapter;
    private TextInputLayout searchInput;
    public TextView tvTotalOrder, tvTotalAmount;

    /**
     * The arguments Bundle stays empty. type and customer live only in fields, and customer may be
     * null.
     */
    public static OrderInDayFragment newInstance(String type, Customer customer) {
        Bundle args = new Bundle();
        OrderInDayFragment fragment = new OrderInDayFragment();
        fragment.setArguments(args);
        fragment.type = type;
        fragment.customer = customer;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called to hide the add-customer item.
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order_in_day, container, false);
        // Must come first: it binds swipe and searchInput, which loadOrder's callbacks and
        // eventSearch use.
        initView(rootView);
        loadOrder();
        eventSearch();
        return rootView;
    }

    private void eventSearch() {
        searchInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the first successful load there is no adapter, so typed text filters
                // nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private void loadOrder() {
        // With no customer, "0" is sent in the customer slot of the URL.
        String customerCode = customer != null ? customer.getCode() : "0";
        if (progressDialog != null)
            progressDialog.show();
        // The template is filled with the user code, today's date, the order type and the customer
        // code, in that order.
        String url = String.format(EndPoints.LIST_REPORT_ORDER, user.getUserCode(), Utils.getCurrentDay(), type, customerCode);

        GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET, url, null, Cart.class, new Response.Listener<Cart>() {

            @Override
            public void onResponse(Cart cart) {

                // Both callbacks stop the pull-to-refresh spinner and hide the progress dialog, so
                // neither stays visible after a reply or an error.
                if (swipe.isRefreshing())
                    swipe.setRefreshing(false);

                if (progressDialog != null)
                    progressDialog.cancel();

                // On an empty list only the count label changes; the amount label and the list
                // keep what they showed before.
                if (!cart.getCartItems().isEmpty()) {
                    setOrder(cart.getCartItems());
                } else {
                    tvTotalOrder.setText("Có 0 đơn hàng");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (swipe.isRefreshing())
                    swipe.setRefreshing(false);

                if (progressDialog != null)
                    progressDialog.cancel();

                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());

        gsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        gsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(gsonRequest, "main_activity_requests");
    }

    private void setOrder(final List<CartItem> cartItems) {
        // Example: amounts "120000" and "30000.5" give "Có 2 đơn hàng" and a total of 150000.5,
        // which is passed to formatCurrency2. A non-numeric amount makes parseDouble throw.
        tvTotalOrder.setText("Có " + cartItems.size() + " đơn hàng");
        double total = 0;
        for (CartItem cItem : cartItems) {
            total = total + Double.parseDouble(cItem.getAmount());
        }

        // The customer handed on to the detail screen comes from the first order. A given customer
        // has its phone overwritten with that order's contract code; with no customer, a new one
        // is built from the first order's customer code, name, contract code and company code.
        if (cartItems.size() > 0) {
            if (customer != null)
                customer.setPhone(cartItems.get(0).getContractCode());
            else
                customer = new Customer(cartItems.get(0).getCustCode(), cartItems.get(0).getCustName(), cartItems.get(0).getContractCode(), cartItems.get(0).getCpnyCode(), true);
        }

            tvTotalAmount.setText(Utils.formatCurrency2(total));

        // A new adapter is made on each load, so any search text already typed is not applied to
        // the new list.
        adapter = new ReportOrderRecycleviewAdapter(getActivity(), cartItems, new ReportOrderInterface() {

            @Override
            public void onOrderSelected(CartItem cartItem) {
                ((MainActivity) getActivity()).onOrderDetailSelected(cartItem, customer);
            }

            @Override
            public void onDelete(CartItem cartItem, String isSynced) {
                // isSynced is compared as text: "true" in any letter case blocks deletion. Closing
                // that warning through warnDialog reloads the list.
                if (isSynced.equalsIgnoreCase("true")) {
                    WarnDialog.newInstance("Thất bại", "Đơn hàng đã được đồng bộ, Bạn không thể xóa đơn hàng này", new PopupInterface() {
                        @Override
                        public void successDialog() {

                        }

                        @Override
                        public void warnDialog() {
                            loadOrder();
                        }

                        @Override
                        public void noOption() {

                        }

                        @Override
                        public void yesOption() {

                        }
                    }).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                } else {
                    YesNoDialog.newInstance("Xóa đơn hàng", "Bạn có chắc chắn muốn xóa đơn hàng này không", new PopupInterface() {
                        @Override
                        public void successDialog() {

                        }

                        @Override
                        public void warnDialog() {

                        }

                        @Override
                        public void noOption() {

                        }

                        @Override
                        public void yesOption() {
                            // Only the confirm button removes the order; cancel does nothing.
                            removeOrder(cartItem);
                        }
                    }, "Đồng ý", "Hủy bỏ").show(getFragmentManager(), YesNoDialog.class.getSimpleName());
                }
            }
        });

        recyclerViewOrder.setAdapter(adapter);
    }

    /** Asks the server to remove the order, as the order's detail does, then reloads the list. */
    private void removeOrder(CartItem cartItem) {
        // The progress dialog is shown before the body is built, so the JSON failure path below
        // has to dismiss it itself.
        progressDialog.show();
        final JSONObject data = new JSONObject();
        try {
            data.put("CreatedScreen", "android_" + Utils.getVersion(getContext()));
            data.put("UserCode", user.getUserCode());
            data.put("OrderCode", cartItem.getCode());
        } catch (JSONException e) {
            progressDialog.dismiss();
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
            return;
        }

        JsonRequest jsonRequest = new JsonRequest(Request.Method.POST, EndPoints.API_REMOVE_ORDER, data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                // optString returns "" for a missing key. So
                // {"Success":"False","MessageCode":"E1"} shows "E1", while {} shows the success
                // text.
                String msg = response.optString("Success").equalsIgnoreCase("false") ?
                        response.optString("MessageCode") : "Xóa đơn hàng thành công";
                // No callbacks are passed, and the reload starts at once instead of waiting for
                // the dialog to close.
                WarnDialog.newInstance("Thông báo", msg, null).show(getFragmentManager(), WarnDialog.class.getSimpleName());
                loadOrder();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        jsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        jsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(jsonRequest, "product_requests");
    }

    private void initView(View v) {

        // Fills swipe, tvTotalOrder and tvTotalAmount through OrderInDayFragment_ViewBinding, so
        // it must run before swipe is used below.
        ButterKnife.bind(this, v);
        searchInput = (TextInputLayout) v.findViewById(R.id.search_input);
        recyclerViewOrder = (RecyclerView) v.findViewById(R.id.recycleview_order);
        recyclerViewOrder.setHasFixedSize(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerViewOrder.setLayoutManager(layoutManager);
        recyclerViewOrder.setItemAnimator(new DefaultItemAnimator());
        recyclerViewOrder.setHasFixedSize(true);
        swipe.setOnRefreshListener(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Only the add-customer item is hidden here. If the menu lacks that id, findItem returns
        // null and setVisible throws.
        MenuItem menuItem = menu.findItem(R.id.action_add_customer);
        menuItem.setVisible(false);
    }

    @Override
    public void onRefresh() {
        swipe.setRefreshing(true);
        loadOrder();
    }
}
