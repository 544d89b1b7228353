/*
 * Shows the active user's guide documents in a list. onCreate reads the active user and creates a
 * progress dialog. onCreateView reconfigures the host MainActivity's toolbar, binds the
 * RecyclerView and starts loadDocument. loadDocument GETs the list for the user's code and the
 * current day using the user's access token. A non-empty result is wrapped in a DocumentAdapter
 * whose selection opens the item's link through an ACTION_VIEW Intent, and while the fragment is
 * shown, six host menu items are hidden.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.entities.Document;
import com.evroro.aiwadopgms.entities.DocumentResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.GuideDocumentInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.DocumentAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class GuideDocumentFragment extends Fragment {

    public RecyclerView rcvDocument;

    private User user;
    private ProgressDialog progressDialog;
    private DocumentAdapter adapter;

    /**
     * The arguments bundle is empty; nothing reads from it.
     */
    public static GuideDocumentFragment newInstance() {
        GuideDocumentFragment fragment = new GuideDocumentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read once here; loadDocument uses its code and its access token.
        user = SettingsMy.getActiveUser(getContext());
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts below require the host to be MainActivity; any other host throws
        // ClassCastException.
        View view = inflater.inflate(R.layout.fragment_list_guide_document, container, false);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).txtTitle.setText("Tài liệu hướng dẫn");
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            // The toolbar's back control delegates to the host's onBackPressed.
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        // initView must run first so that rcvDocument is bound before the response callback sets
        // its adapter.
        initView(view);
        loadDocument();
        return view;
    }

    private void loadDocument() {
        if (progressDialog != null) {
            progressDialog.show();
        }
        // The endpoint pattern is filled with the user code and then Utils.getCurrentDay().
        String url = String.format(EndPoints.LIST_DOCUMENT, user.getUserCode(), Utils.getCurrentDay());
        GsonRequest request = new GsonRequest<DocumentResponse>(Request.Method.GET, url, null,
                DocumentResponse.class,
                new Response.Listener<DocumentResponse>() {
                    @Override
                    public void onResponse(DocumentResponse response) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        // A null or empty list only cancels the dialog; the list stays as it was
                        // and no message is shown.
                        if (response.getList() != null && !response.getList().isEmpty()) {
                            setDocument(response.getList());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null) {
                            progressDialog.cancel();
                        }
                        MsgUtils.logAndShowErrorMessage(getActivity(), error);
                    }
                }, getFragmentManager(), user.getAccessToken());

        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        // Queued under the "main_activity_requests" tag.
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    private void setDocument(List<Document> list) {
        // A new adapter is built on every successful load and replaces any previous one.
        adapter = new DocumentAdapter(getActivity(), list, new GuideDocumentInterface() {
            @Override
            public void onSelected(Document item) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                startActivity(intent);
            }
        });
        rcvDocument.setAdapter(adapter);
    }

    private void initView(View view) {
        ButterKnife.bind(this, view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Lets the list size itself to its content.
        linearLayoutManager.setAutoMeasureEnabled(true);
        rcvDocument.setLayoutManager(linearLayoutManager);
        rcvDocument.setItemAnimator(new DefaultItemAnimator());
        rcvDocument.setHasFixedSize(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // These calls run because setHasOptionsMenu(true) was set in onCreate; the host's action
        // items stay hidden while this list is shown.
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }
}
