/*
 * Shows the current user's multiple-choice test summary and list of exams. onCreate reads the
 * active user and builds the progress dialog; onCreateView sets MainActivity's bars and title,
 * binds the views and starts loadTestExam. The response fills the done, not-yet and total-mark
 * texts and creates a new TestExamAdapter, whose selection hands the chosen exam to
 * MainActivity.onQuestionSelected. The list has no adapter until that response arrives.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.GsonRequest;
import com.evroro.aiwadopgms.entities.TestExamResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.TestExamInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.TestExamAdapter;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ChoiceFragment  extends Fragment {

    private TestExamAdapter adapter;
    private ProgressDialog progressDialog;
    private User user;

    @BindView(R.id.tv_code_name)
    public TextView tvCodeName;
    @BindView(R.id.tv_test_done)
    public TextView tvTestDone;
    @BindView(R.id.tv_not_yet)
    public TextView tvNotYetTest;
    @BindView(R.id.tv_score)
    public TextView tvScore;
    @BindView(R.id.recycleview_list_question)
    public RecyclerView rcvListQuestion;

    /**
     * The argument bundle is empty; the fragment takes everything it needs from the active user.
     */
    public static ChoiceFragment newInstance() {
        ChoiceFragment fragment = new ChoiceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The user is read once here and used both for the header text and for the request URL and
        // token.
        user = SettingsMy.getActiveUser(getContext());
        progressDialog = Utils.generateProgressDialog(getActivity(), false);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_choice_exercise, container, false);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).viewInfo.setVisibility(View.GONE);
        ((MainActivity) getActivity()).txtTitle.setText("Bài tập trắc nghiệm");
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        initView(view);

        // The exam list is requested on every view creation, so coming back from the back stack
        // fetches it again.
        loadTestExam();

        return view;
    }

    private void loadTestExam() {
        if (progressDialog != null)
            progressDialog.show();
        // The URL placeholders are filled with the user code and then the current day.
        String url = String.format(EndPoints.LIST_TEST_EXAM, user.getUserCode(), Utils.getCurrentDay());
        GsonRequest cityGsonRequest = new GsonRequest(Request.Method.GET, url, null, TestExamResponse.class,
                new Response.Listener<TestExamResponse>() {
                    @Override
                    public void onResponse(TestExamResponse response) {
                        if (progressDialog != null)
                            progressDialog.cancel();
                        // A response with no exam object leaves the texts and the list unchanged.
                        if (response.getExam()!=null)
                            setExam(response.getExam());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null)
                    progressDialog.cancel();
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());

        cityGsonRequest.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        cityGsonRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(cityGsonRequest, "main_activity_requests");
    }

    private void setExam(TestExamResponse.TestExam exam) {
        tvTestDone.setText(exam.getDoneExam());
        tvNotYetTest.setText(exam.getNotYetDoneExam());
        tvScore.setText(exam.getTotalMark());
        // Each load builds a new adapter over the exam's list and replaces any earlier one.
        adapter = new TestExamAdapter(getActivity(), exam.getList(), new TestExamInterface() {
            @Override
            public void onTestSelected(TestExamResponse.TestExam.Exam oder) {
                ((MainActivity) getActivity()).onQuestionSelected(oder);
            }
        });
        rcvListQuestion.setAdapter(adapter);
    }

    private void initView(final View view) {
        // Binding must come first, since the header text and the list setup below use the bound
        // fields.
        ButterKnife.bind(this, view);
        if (user!=null)
            tvCodeName.setText(user.getUserCode() + " - " + user.getName());

        LinearLayoutManager recycleLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleLayoutManager.setAutoMeasureEnabled(true);
        rcvListQuestion.setLayoutManager(recycleLayoutManager);
        rcvListQuestion.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached later in setExam, once the exams are loaded.
        rcvListQuestion.setHasFixedSize(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the same six MainActivity menu items as the stock screen; setHasOptionsMenu(true)
        // in onCreate makes this run.
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }
}
