/*
 * Each Image slot comes from a TypeOfShoot row of this screen's kind, ordered by its numeric
 * OrderNbr. Tapping a slot asks MainActivity's camera for a photo under a fixed name, and the
 * returned path is stored on the Image and in an unsynced OutletPicsTracking row. Deleting a slot
 * removes its unsynced row and both copies of its file. The database connection opens with each
 * view and closes in onDestroyView, while the list lives on the fragment, so photos taken survive
 * a trip to another screen and back. The next button keeps the user on the screen until every slot
 * has a photo, then runs the sync dialog.
 */
package com.evroro.aiwadopgms.ux.fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evroro.aiwadopgms.MainActivity;
import com.evroro.aiwadopgms.R;
import com.evroro.aiwadopgms.SettingsMy;
import com.evroro.aiwadopgms.database.Database;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.Image;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.interfaces.CameraInterface;
import com.evroro.aiwadopgms.interfaces.ImageInterface;
import com.evroro.aiwadopgms.interfaces.OnSingleClickListener;
import com.evroro.aiwadopgms.interfaces.SyncInterface;
import com.evroro.aiwadopgms.utils.Camera;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.utils.Utils;
import com.evroro.aiwadopgms.ux.adapter.ImageRecycleviewAdapter;
import com.evroro.aiwadopgms.ux.dialog.ProgressSyncDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop photos after check-in: one photo for each check-in shoot type that the sync downloaded.
 * Each photo is kept as an OutletPicsTracking row and a file in the folder the sync uploads. When
 * all are taken, the sync sends them with the check-in, and the visit hub opens.
 */
public class ImageShopFragment extends Fragment implements ImageInterface {
    protected Customer customer;
    protected User user;
    /**
     * The TypeOfShoot kind that loadImages filters on; title is the toolbar text set in
     * onCreateView.
     */
    protected String type = "CI";
    protected String title = "Chụp ảnh cửa hàng";
    protected List<Image> list = new ArrayList<>();
    protected ImageRecycleviewAdapter adapter;
    protected SQLiteDatabase database;

    public static ImageShopFragment newInstance(Customer customer) {
        ImageShopFragment fragment = new ImageShopFragment();
        fragment.setArguments(new Bundle());
        fragment.customer = customer;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = SettingsMy.getActiveUser(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_shop, container, false);
        ((MainActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).bottomBar.setVisibility(View.GONE);
        ((MainActivity) getActivity()).txtTitle.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).txtTitle.setText(title);
        ((MainActivity) getActivity()).navigationBack.setVisibility(View.VISIBLE);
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
        database = Database.initDatabase(getActivity(), "dmsapollo.db");
        // The list outlives the view, so it is loaded only once; loading on every view would add
        // each shoot type again.
        if (list.isEmpty()) {
            loadImages();
        }
        adapter = new ImageRecycleviewAdapter(getActivity(), list, this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview_image);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        ((Button) view.findViewById(R.id.btn_next)).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Slots are checked in list order, and the toast names the first one without a
                // photo; with no shoot types at all the check passes at once.
                for (Image img : list) {
                    if (img.getImageName() == null) {
                        MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_MESSAGE, "Vui lòng chụp đủ ảnh: " + img.getDescr(), MsgUtils.ToastLength.LONG);
                        return;
                    }
                }
                onNext();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView opens a new connection for each view, so the connection is closed with the view
        // rather than with the fragment.
        database.close();
    }

    /** The shoot types of this screen's kind, in their order. */
    protected void loadImages() {
        // OrderNbr is cast so the order is numeric: "10" sorts after "9" instead of before "2".
        Cursor cursor = database.rawQuery("SELECT ID, Descr FROM TypeOfShoot WHERE Type = ? ORDER BY CAST(OrderNbr AS INTEGER)",
                new String[]{type});
        while (cursor.moveToNext()) {
            list.add(new Image(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
    }

    /** Takes the photo; a new one replaces the one taken before. */
    @Override
    public void onImageSelected(final Image img) {
        // The name joins the user code, customer code, shoot type ID and Utils.getDayNBR() with
        // underscores, e.g. user U1, customer C9 and type 3 give "U1_C9_3_" followed by the day
        // value and ".jpg".
        final String name = user.getUserCode() + "_" + customer.getCode() + "_" + img.getCode() + "_" + Utils.getDayNBR() + ".jpg";
        ((MainActivity) getActivity()).onCameraSelected(new Camera(name, new CameraInterface() {
            @Override
            public void onPath(String path) {
                // The earlier photo's row and files are removed first, so the slot keeps only the
                // new photo's row.
                if (img.getImageName() != null) {
                    onImageDelete(img);
                }
                img.setImageName(name);
                img.setPath(path);
                saveImage(img);
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    public void onImageDelete(Image img) {
        // Only rows not yet marked synced are removed; a row whose IsSync is 'true' stays.
        database.delete("OutletPicsTracking", "ImageName = ? AND IsSync <> 'true'", new String[]{img.getImageName()});
        new File(img.getPath()).delete();
        // The copy kept for upload lies under DMS/ImagesSync on external storage with the photo's
        // name, apart from the file at the camera's path.
        new File(Environment.getExternalStorageDirectory(), "DMS/ImagesSync/" + img.getImageName()).delete();
        // Clearing the name makes the next button treat this slot as missing again.
        img.setImageName(null);
        img.setPath(null);
        adapter.notifyDataSetChanged();
    }

    protected void saveImage(Image img) {
        ContentValues cv = new ContentValues();
        cv.put("CpnyCode", customer.getCpnyCode());
        cv.put("UserCode", user.getUserCode());
        cv.put("CustCode", customer.getCode());
        cv.put("TypeOfShootID", img.getCode());
        cv.put("ImageName", img.getImageName());
        cv.put("SessionTime", Utils.getDay());
        cv.put("VisitDate", Utils.getDay());
        cv.put("Note", "");
        cv.put("Unsuccess", "0");
        cv.put("ReasonCode", "");
        cv.put("IsClose", "0");
        // IsSync "false" marks the row as still to be sent by the sync.
        cv.put("IsSync", "false");
        // insert returns -1 when the row could not be written; the photo then stays on the slot,
        // but an internal error toast is shown.
        if (database.insert("OutletPicsTracking", null, cv) == -1) {
            MsgUtils.showToast(getActivity(), MsgUtils.TOAST_TYPE_INTERNAL_ERROR, null, MsgUtils.ToastLength.SHORT);
        }
    }

    /** The sync sends the check-in, these rows and files; the hub opens whatever its outcome. */
    protected void onNext() {
        // Both outcomes open the visit hub for the customer, so a failed upload does not stop the
        // visit from going on.
        ProgressSyncDialog.newInstance(new SyncInterface() {
            @Override
            public void onSyncSuccess() {
                ((MainActivity) getActivity()).on8StepsSelected(customer);
            }

            @Override
            public void onSyncFail() {
                ((MainActivity) getActivity()).on8StepsSelected(customer);
            }
        }).show(getFragmentManager(), ProgressSyncDialog.class.getSimpleName());
    }
}
