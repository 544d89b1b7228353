package com.evroro.aiwadopgms;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.ux.adapter.CustomInfoWindowAdapter;
import com.evroro.aiwadopgms.ux.fragment.CustomerInfoFragment;
import com.evroro.aiwadopgms.ux.fragment.PositionShopFragment;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutletVisitTest extends AppHost {

    private static final String TODAY = LocalDate.now().toString();

    private static Customer kh001() {
        return new Customer("KH001", "Tạp hóa Minh Anh", "12 Phan Đình Phùng, Ba Đình", "", "AC", 21.0405, 105.8412, "C01", "",
                "Mon", "G01", "Tạp hóa", "S01", "01", "GT", TODAY, "0");
    }

    private static Fragment screen(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
    }

    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void mapShowsTheShopsMarkerWithNameAndAddress() throws Exception {
        MainActivity activity = loginToMain();
        SyncTest.insertLocal("OM_CheckSync", "StartSync", TODAY + " 07:00:00", "Status", "true");
        activity.onCustomerInfoSelected(kh001());
        screen(activity).getView().findViewById(R.id.img_map).performClick();
        Fragment map = screen(activity);
        assertTrue(map instanceof PositionShopFragment);

        // Robolectric has no map renderer: hand the info window a marker made from the screen's options, as the map would
        MarkerOptions options = (MarkerOptions) field(map, "markerOptions");
        Marker marker = new Marker((zzt) Proxy.newProxyInstance(zzt.class.getClassLoader(), new Class<?>[]{zzt.class},
                (proxy, method, args) -> method.getName().equals("getTitle") ? options.getTitle()
                        : method.getName().equals("getSnippet") ? options.getSnippet() : null));
        View window = ((CustomInfoWindowAdapter) field(map, "infoWindowAdapter")).getInfoContents(marker);
        assertEquals("KH001 - Tạp hóa Minh Anh", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals("12 Phan Đình Phùng, Ba Đình", ((TextView) window.findViewById(R.id.info)).getText().toString());
        assertEquals(21.0405, options.getPosition().latitude, 1e-9);
    }
}
