/*
 * Shows the customer's shop on a map, with a marker and its info window opened. onCreateView sets
 * the toolbar and builds the marker from the customer's latitude, longitude, code, name and first
 * address line. It then asks for the map asynchronously, and onMapReady adds the marker and
 * centres the camera on it. The remaining overrides pass the fragment's lifecycle to the MapView,
 * which needs these calls to work.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.ux.adapter.CustomInfoWindowAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The shop on a map: a marker at the customer's position whose info window shows its name and
 * address.
 */
public class PositionShopFragment extends Fragment implements OnMapReadyCallback {
    private Customer customer;
    private MapView mapView;
    private MarkerOptions markerOptions;
    private CustomInfoWindowAdapter infoWindowAdapter;

    /**
     * The customer is kept on a field of this instance, not in the arguments bundle.
     */
    public static PositionShopFragment newInstance(Customer customer) {
        PositionShopFragment fragment = new PositionShopFragment();
        fragment.setArguments(new Bundle());
        fragment.customer = customer;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_position_shop, container, false);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText("Vị trí cửa hàng");
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).layout_back.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                ((MainActivity) getActivity()).onBackPressed();
            }
        });
        // The marker options and info-window adapter are built before getMapAsync, so both exist
        // by the time onMapReady runs. The title reads as "code - name".
        markerOptions = new MarkerOptions().position(new LatLng(customer.getLat(), customer.getLng()))
                .title(customer.getCode() + " - " + customer.getCustName()).snippet(customer.getAddr1());
        infoWindowAdapter = new CustomInfoWindowAdapter(getActivity());
        mapView = (MapView) view.findViewById(R.id.map_view);
        // The MapView must get onCreate with the saved state before the map is requested.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // The custom adapter is installed before the marker is added, so the opened window uses
        // it.
        map.setInfoWindowAdapter(infoWindowAdapter);
        map.addMarker(markerOptions).showInfoWindow();
        // The camera jumps without animation, centred on the same position the marker uses.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(markerOptions.getPosition(), 16));
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause, stop and destroy reach the MapView before super, while start and resume reach it
        // after super, mirroring the order of the lifecycle.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The MapView belongs to the view, so it is destroyed with the view here rather than in
        // onDestroy.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
