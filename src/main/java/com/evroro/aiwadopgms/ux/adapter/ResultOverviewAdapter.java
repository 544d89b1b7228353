/*
 * Binds each KPI overview entry into an item_kpi_overview row with its description and a progress
 * line. Nothing is computed here: every number, the percent included, is shown as the entry gives
 * it.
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
import com.evroro.aiwadopgms.entities.OverviewResponse;

import java.util.List;

/**
 * The KPI overview of the home screen: each KPI with its progress today and this month against its target.
 */
public class ResultOverviewAdapter extends RecyclerView.Adapter<ResultOverviewAdapter.ViewHolder> {
    /**
     * Held by reference, so changes the caller makes to it show once the adapter is notified.
     */
    private List<OverviewResponse.Overview> list;
    public Context context;

    public ResultOverviewAdapter(Context context, List<OverviewResponse.Overview> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_kpi_overview, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OverviewResponse.Overview item = list.get(position);
        holder.txtDescr.setText(item.getDescr());
        // For example, today 3, month 40, target 100 and percent 40 give "Hôm nay: 3 | Tháng:
        // 40/100 (40%)". A getter that returns null shows as the text null, through string
        // concatenation.
        holder.txtProcess.setText("Hôm nay: " + item.getProcessToday() + " | Tháng: " + item.getProcessMonth()
                + "/" + item.getTarget() + " (" + item.getPercent() + "%)");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDescr;
        private TextView txtProcess;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDescr = (TextView) itemView.findViewById(R.id.txt_descr);
            txtProcess = (TextView) itemView.findViewById(R.id.txt_process);
        }
    }
}
