/*
 * Lists a test's questions, numbered from 1, each with one CheckBox per answer built at bind time
 * into the row's answer layout. A checkbox shows its answer's isChecked value, and each click is
 * passed on to the AnswerInterface. What a row shows after it is bound again therefore comes from
 * the Answer objects, not from the widgets.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.TestExamResponse.TestExam.Exam.Question;
import com.evroro.aiwadopgms.interfaces.AnswerInterface;

import java.util.List;

/**
 * A test's questions, each with its answers to tick. A tick on a question that allows several
 * answers is reported as chosen with its state; on any other question as the one answer checked.
 */
public class QuestionRecycleviewAdapter extends RecyclerView.Adapter<QuestionRecycleviewAdapter.ViewHolder> {
    private List<Question> list;
    private AnswerInterface answerInterface;
    public Context context;

    public QuestionRecycleviewAdapter(Context context, List<Question> list, AnswerInterface answerInterface) {
        this.context = context;
        this.list = list;
        this.answerInterface = answerInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_question, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Question question = list.get(position);
        holder.txtQuestion.setText((position + 1) + ". " + question.getContent());
        // Rows are recycled, so the checkboxes of the question last bound here are removed first;
        // without this step a reused row would show the old answers above the new ones.
        holder.layoutAnswer.removeAllViews();
        for (final Question.Answer answer : question.getAnswers()) {
            final CheckBox checkBox = new CheckBox(holder.itemView.getContext());
            checkBox.setText(answer.getContent());
            // The checked state is read from the answer on every bind, so a tick that exists only
            // on the widget is lost when the row is bound again.
            checkBox.setChecked(answer.isChecked());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (question.isMultiple()) {
                        // A CheckBox toggles itself before its click listener runs, so isChecked
                        // here is the state after the tap.
                        answerInterface.onAnswerChooseClick(answer, checkBox.isChecked());
                    } else {
                        answerInterface.onAnswerCheckClick(answer);
                    }
                }
            });
            holder.layoutAnswer.addView(checkBox);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtQuestion;
        private LinearLayout layoutAnswer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtQuestion = (TextView) itemView.findViewById(R.id.txt_question);
            layoutAnswer = (LinearLayout) itemView.findViewById(R.id.layout_answer);
        }
    }
}
