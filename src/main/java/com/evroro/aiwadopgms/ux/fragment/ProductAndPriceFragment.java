/*
 * Lists the products and prices of a brand picked from the brands that BrandFragment sets up.
 * onCreate loads the active user, which every request needs. initView builds the recycler over the
 * list field, then hands the view to initBrands. loadProducts overrides the base method: it
 * records the brand, requests that brand's products for the user, and on a reply replaces the
 * list's contents in place and redraws. Failures only log and show the error.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.entities.Product;
import com.evroro.aiwadopgms.entities.ProductsResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.ux.adapter.ProductAndPriceRecycleviewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Product and price, from the visit hub: the brands (the top product groups the sync downloaded)
 * and, for the chosen brand, its products with their prices from the server. A product's
 * promotion link shows what it gets at this outlet today.
 */
public class ProductAndPriceFragment extends BrandFragment {
    /**
     * Set in onCreate, before any view or request uses it.
     */
    private User user;
    /**
     * The same list object is handed to the adapter, so it must be changed in place (clear and
     * addAll), never reassigned. A new list would not reach the adapter.
     */
    private List<Product> list = new ArrayList<>();
    private ProductAndPriceRecycleviewAdapter adapter;

    public static ProductAndPriceFragment newInstance() {
        ProductAndPriceFragment fragment = new ProductAndPriceFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = SettingsMy.getActiveUser(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_and_price, container, false);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Sản phẩm và giá");
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The adapter also gets SettingsMy.getSaveData() as it stands when the view is built.
        adapter = new ProductAndPriceRecycleviewAdapter(getActivity(), list, SettingsMy.getSaveData());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_product);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // The brands are set up only once the adapter and recycler exist, so loadProducts can use
        // the adapter from then on.
        initBrands(view);
    }

    /** The brand's products and prices from the server, in place of the ones shown. */
    @Override
    protected void loadProducts(String brandCode) {
        // The inherited brand field changes before the request is sent, so it names the picked
        // brand even if the request fails.
        brand = brandCode;
        // The URL is filled with the user code and the brand code, in that order.
        String url = String.format(EndPoints.LIST_PRODUCT_REPORT, user.getUserCode(), brandCode);
        //noinspection unchecked
        GsonRequest<ProductsResponse> request = new GsonRequest(Request.Method.GET, url, null,
                ProductsResponse.class, new Response.Listener<ProductsResponse>() {
            @Override
            public void onResponse(ProductsResponse response) {
                // Clearing first means a reply with no list empties the screen instead of leaving
                // the previous brand's products. For example, switching from a brand with 5
                // products to one whose reply has a null list shows 0 rows.
                list.clear();
                if (response.getList() != null) list.addAll(response.getList());
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        // No caching, so picking the same brand again fetches its prices anew.
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }
}
