/*
 * Binds the user's tests into item_test_exam rows, each showing its name and a status line, and
 * passes a tapped test to the TestExamInterface. The list is held by reference and read again on
 * every bind.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.TestExamResponse;
import com.evroro.aiwadopgms.interfaces.TestExamInterface;

import java.util.List;

/**
 * The user's tests, each marked done with its mark or not yet done; a tapped row is reported as
 * selected.
 */
public class TestExamAdapter extends RecyclerView.Adapter<TestExamAdapter.ViewHolder> {
    private List<TestExamResponse.TestExam.Exam> list;
    private TestExamInterface testExamInterface;
    public Context context;

    public TestExamAdapter(Context context, List<TestExamResponse.TestExam.Exam> list, TestExamInterface testExamInterface) {
        this.context = context;
        this.list = list;
        this.testExamInterface = testExamInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_test_exam, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TestExamResponse.TestExam.Exam exam = list.get(position);
        holder.txtName.setText(exam.getName());
        // isDone picks the text. A done test shows its mark after the label, so a mark of 8 gives
        // "Đã làm - Điểm: 8"; a test not yet done shows only "Chưa làm" and no mark.
        holder.txtStatus.setText(exam.isDone() ? "Đã làm - Điểm: " + exam.getMark() : "Chưa làm");
        // The listener is set again on each bind so a recycled row reports the test now at its
        // position; exam is final so the anonymous class can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testExamInterface.onTestSelected(exam);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private TextView txtStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtStatus = (TextView) itemView.findViewById(R.id.txt_status);
        }
    }
}
