/*
 * Shows each element of a JSONArray as one row, with two text fields read by key from the element
 * object. The array is held as given, not copied, so the row count and contents follow it.
 * optString yields an empty string when a key is absent, so a missing field shows as blank instead
 * of failing.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One month of the new-user report: each CRM record's type of new user and its count.
 */
public class CheckNuAdapter extends RecyclerView.Adapter<CheckNuAdapter.ViewHolder> {

    public Context context;
    private final JSONArray array;

    public CheckNuAdapter(Context context, JSONArray array) {
        this.context = context;
        this.array = array;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_check_nu, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getItemCount returns array.length(), so every position bound here is an index inside the
        // array.
        JSONObject record = array.optJSONObject(position);
        holder.tvType.setText(record.optString("Type_of_New_User__c"));
        holder.tvTotal.setText(record.optString("TotalNumber"));
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvType;
        private final TextView tvTotal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            tvTotal = (TextView) itemView.findViewById(R.id.tv_total);
        }
    }
}
