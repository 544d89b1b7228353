/*
 * Fills the inside of a Google Maps marker info window with the marker's title and snippet, using
 * the item_customer layout within the map's default window frame.
 */
package com.evroro.aiwadopgms.ux.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evroro.aiwadopgms.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Context context;
    private LayoutInflater layoutInflater;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The inflater is created from the stored context on first use and kept.
        if (null == layoutInflater) {
            layoutInflater = LayoutInflater.from(context);
        }

        // The contents have no parent view, so the layout is inflated with a null root.
        View view = layoutInflater.inflate(R.layout.item_customer, null, false);

        String title = marker.getTitle();
        String info = marker.getSnippet();

        // A marker with no title yields null, which makes the map show its default contents. A
        // missing snippet leaves the info view with its layout text.
        if (title == null) {
            return null;
        } else {
            TextView txtTitle = ((TextView) view.findViewById(R.id.title));
            txtTitle.setText(title);
            if (info != null) {
                TextView txtInfo = ((TextView) view.findViewById(R.id.info));
                txtInfo.setText(info);
            }
        }

        return view;
    }
}
