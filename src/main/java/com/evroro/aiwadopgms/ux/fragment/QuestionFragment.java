/*
 * Lets the user answer one exam and sends the answers to be marked. The adapter shows the exam's
 * questions and reports taps back through AnswerInterface, and the picks are kept as checked flags
 * on the Answer objects themselves. sendAnswer walks those same objects to build the request body,
 * so the questions and answers the screen shows are exactly what gets sent. A reply marked as
 * failed shows a warning and keeps the screen open. Any other reply shows the mark and goes back
 * when its dialog reports success.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.MyApplication;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.api.EndPoints;
import com.evroro.aiwadopgms.api.JsonRequest;
import com.evroro.aiwadopgms.entities.TestExamResponse.TestExam.Exam;
import com.evroro.aiwadopgms.entities.TestExamResponse.TestExam.Exam.Question;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.AnswerInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.PopupInterface;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.QuestionRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.SuccessDialog;
import com.evroro.aiwadopgms.ux.dialog.WarnDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One test: its questions with their answers to tick. Sending posts the ticked answers, and once
 * the server has marked them the screen goes back to the test list.
 */
public class QuestionFragment extends Fragment implements AnswerInterface {

    /**
     * Set only through newInstance, not from arguments. Its Answer objects hold the checked state
     * between taps.
     */
    private Exam exam;
    private User user;
    private ProgressDialog progressDialog;
    private QuestionRecycleviewAdapter adapter;

    public static QuestionFragment newInstance(Exam exam) {
        QuestionFragment fragment = new QuestionFragment();
        fragment.setArguments(new Bundle());
        fragment.exam = exam;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called to hide the activity's menu items.
        setHasOptionsMenu(true);
        user = SettingsMy.getActiveUser(getContext());
        // One dialog is made per fragment and reused for every send.
        progressDialog = Utils.generateProgressDialog(getActivity(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).viewInfo.setVisibility(View.GONE);
        ((MainActivity) getActivity()).txtTitle.setText(exam.getName());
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
        RecyclerView rcvQuestion = (RecyclerView) view.findViewById(R.id.recycleview_question);
        rcvQuestion.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter shares the exam's question list and calls back into this fragment for each
        // tap.
        adapter = new QuestionRecycleviewAdapter(getActivity(), exam.getQuestions(), this);
        rcvQuestion.setAdapter(adapter);
        view.findViewById(R.id.btn_send).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendAnswer();
            }
        });
    }

    /**
     * Multiple choice: only this answer's flag changes, the others keep theirs, and no redraw is
     * asked for.
     */
    @Override
    public void onAnswerChooseClick(Question.Answer answer, boolean isChecked) {
        answer.setChecked(isChecked);
    }

    /**
     * Single choice: in the question holding this answer, every answer is cleared except this one,
     * matched by identity. For example, with B checked among A, B and C, tapping C leaves only C
     * checked. The whole list is then redrawn so the cleared rows update.
     */
    @Override
    public void onAnswerCheckClick(Question.Answer answer) {
        for (Question question : exam.getQuestions()) {
            if (question.getAnswers().contains(answer)) {
                for (Question.Answer other : question.getAnswers()) {
                    other.setChecked(other == answer);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The body holds the user code, exam code, current day and one ListAnswer entry per checked
     * answer. For example, Q1 with A1 checked and Q2 with B1 and B2 checked give three entries. A
     * question with nothing checked adds none.
     */
    private void sendAnswer() {
        JSONObject params = new JSONObject();
        try {
            params.put("UserCode", user.getUserCode());
            params.put("ExamCode", exam.getCode());
            params.put("VisitDate", Utils.getCurrentDay());
            JSONArray answers = new JSONArray();
            for (Question question : exam.getQuestions()) {
                for (Question.Answer answer : question.getAnswers()) {
                    if (answer.isChecked()) {
                        answers.put(new JSONObject().put("QuestionCode", question.getCode()).put("AnswerCode", answer.getCode()));
                    }
                }
            }
            params.put("ListAnswer", answers);
        } catch (JSONException e) {
            // If the body cannot be built, the method returns before the dialog is shown, so
            // nothing is sent and nothing is shown.
            return;
        }
        // The dialog is cancelled in both the reply and the error path.
        progressDialog.show();
        JsonRequest request = new JsonRequest(Request.Method.POST, EndPoints.POST_EXAM_ANSWER, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                // Only a Success value of "false", in any case, counts as failure. A missing
                // Success reads as an empty string and takes the success path, showing the Mark
                // text, which is empty if Mark is absent too.
                if (response.optString("Success").equalsIgnoreCase("false")) {
                    // This Popup does nothing, so the screen stays and the answers can be sent
                    // again.
                    WarnDialog.newInstance("Thông báo", "Gửi bài thất bại", new Popup())
                            .show(getFragmentManager(), WarnDialog.class.getSimpleName());
                } else {
                    SuccessDialog.newInstance("Gửi bài thành công. Điểm: " + response.optString("Mark"), new Popup() {
                        @Override
                        public void successDialog() {
                            // Only this callback leaves the screen, returning to the previous one.
                            getActivity().onBackPressed();
                        }
                    }).show(getFragmentManager(), SuccessDialog.class.getSimpleName());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                MsgUtils.logAndShowErrorMessage(getActivity(), error);
            }
        }, getFragmentManager(), user.getAccessToken());
        request.setRetryPolicy(MyApplication.getDefaultRetryPolice());
        request.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(request, "main_activity_requests");
    }

    /**
     * Empty implementations of all four callbacks. As a static class it holds no reference to the
     * fragment. The success case subclasses it to go back.
     */
    private static class Popup implements PopupInterface {
        @Override
        public void yesOption() {
        }

        @Override
        public void noOption() {
        }

        @Override
        public void successDialog() {
        }

        @Override
        public void warnDialog() {
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Each id is looked up in the menu built elsewhere, and all six items are hidden while
        // this screen shows.
        menu.findItem(R.id.action_add_customer).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_setting).setVisible(false);
        menu.findItem(R.id.action_edit).setVisible(false);
        menu.findItem(R.id.action_delete).setVisible(false);
        menu.findItem(R.id.action_synced).setVisible(false);
    }
}
