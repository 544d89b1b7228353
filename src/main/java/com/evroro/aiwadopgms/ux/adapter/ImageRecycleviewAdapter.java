/*
 * Binds Image entries to rows, each with a picture, a description, an optional quantity field and
 * a delete link. Edits to the quantity field are written straight back into the Image at the
 * holder's current position, so the list also keeps what the user typed. Picture and delete taps
 * pass the bound Image to the ImageInterface. A row with no path shows a camera icon; a row with a
 * path shows that file decoded as a bitmap.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.Image;
import com.evroro.aiwadopgms.interfaces.ImageInterface;

import java.util.List;

/**
 * The photos to take, each with the photo once taken: tapping the picture takes it, "Xóa" deletes
 * it; an item with a quantity has it edited in place.
 */
public class ImageRecycleviewAdapter extends RecyclerView.Adapter<ImageRecycleviewAdapter.ViewHolder> {
    private List<Image> list;
    private ImageInterface imageInterface;
    public Context context;

    public ImageRecycleviewAdapter(Context context, List<Image> list, ImageInterface imageInterface) {
        this.context = context;
        this.list = list;
        this.imageInterface = imageInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_image, viewGroup, false);
        // One TextWatcher is added per holder here rather than in onBindViewHolder, so rebinding a
        // recycled row does not stack watchers. At each edit, the watcher finds its Image by the
        // holder's position at that moment.
        final ViewHolder holder = new ViewHolder(view);
        holder.edtQty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // NO_POSITION means the holder is not tied to an adapter item, for example while
                // it is being removed. In that case the edit is dropped instead of indexing the
                // list with -1.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    list.get(holder.getAdapterPosition()).setQty(s.toString());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Image img = list.get(position);
        holder.txtDescr.setText(img.getDescr());
        // A null qty means the item has no quantity to enter, so the field is hidden and left
        // unfilled. Any non-null value, even "", shows the field.
        holder.edtQty.setVisibility(img.getQty() == null ? View.GONE : View.VISIBLE);
        if (img.getQty() != null) {
            holder.edtQty.setText(img.getQty());
        }
        // A null path means no photo exists yet, so the camera icon invites a tap. Otherwise the
        // file at the path is decoded again each time the row is bound.
        if (img.getPath() == null) {
            holder.imgPhoto.setImageResource(R.drawable.ic_camera);
        } else {
            holder.imgPhoto.setImageBitmap(BitmapFactory.decodeFile(img.getPath()));
        }
        // The delete link shows only when getImageName() is non-null.
        holder.txtDelete.setVisibility(img.getImageName() == null ? View.GONE : View.VISIBLE);
        // Both listeners capture the Image bound now. Rebinding replaces them, so taps always
        // report the item the row currently shows.
        holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageInterface.onImageSelected(img);
            }
        });
        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageInterface.onImageDelete(img);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgPhoto;
        private TextView txtDescr;
        private EditText edtQty;
        private TextView txtDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgPhoto = (ImageView) itemView.findViewById(R.id.img_photo);
            txtDescr = (TextView) itemView.findViewById(R.id.txt_descr);
            edtQty = (EditText) itemView.findViewById(R.id.edt_qty);
            txtDelete = (TextView) itemView.findViewById(R.id.txt_delete);
        }
    }
}
