/*
 * Shows a caller-supplied list of Document objects, one name per row, and reports a tapped row's
 * Document to the GuideDocumentInterface. The list is held by reference, so changes the caller
 * makes show up once the adapter is notified.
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
import com.evroro.aiwadopgms.entities.Document;
import com.evroro.aiwadopgms.interfaces.GuideDocumentInterface;

import java.util.List;

/**
 * The guide documents of the day; a tapped row is reported as selected.
 */
public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {
    private List<Document> list;
    private GuideDocumentInterface guideDocumentInterface;
    public Context context;

    public DocumentAdapter(Context context, List<Document> list, GuideDocumentInterface guideDocumentInterface) {
        this.context = context;
        this.list = list;
        this.guideDocumentInterface = guideDocumentInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_document, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The Document is captured for the click listener. Rebinding a recycled holder sets a new
        // listener, so a tap reports the document now shown in that row.
        final Document document = list.get(position);
        holder.txtName.setText(document.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDocumentInterface.onSelected(document);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size of the caller's list as it stands at the moment of the call.
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}
