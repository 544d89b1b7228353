package com.evroro.aiwadopgms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evroro.aiwadopgms.entities.CartItem;
import com.evroro.aiwadopgms.entities.CartItemDetailRes;
import com.evroro.aiwadopgms.entities.Consumer;
import com.evroro.aiwadopgms.entities.CountStockReport;
import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.entities.StockProductGroup;
import com.evroro.aiwadopgms.entities.TestExamResponse;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.utils.Camera;
import com.evroro.aiwadopgms.utils.MsgUtils;
import com.evroro.aiwadopgms.ux.dialog.AddNewCustomerDialogFragment;
import com.evroro.aiwadopgms.ux.fragment.CheckEndDateFragment;
import com.evroro.aiwadopgms.ux.fragment.CheckStockProductFragment;
import com.evroro.aiwadopgms.ux.fragment.CheckoutFragment;
import com.evroro.aiwadopgms.ux.fragment.ChoiceFragment;
import com.evroro.aiwadopgms.ux.fragment.ChooseGiftFragment;
import com.evroro.aiwadopgms.ux.fragment.CustomerInfoFragment;
import com.evroro.aiwadopgms.ux.fragment.GuideDocumentFragment;
import com.evroro.aiwadopgms.ux.fragment.ImageShopFragment;
import com.evroro.aiwadopgms.ux.fragment.ListCustomerForSeeFragment;
import com.evroro.aiwadopgms.ux.fragment.ListCustomerFragment;
import com.evroro.aiwadopgms.ux.fragment.Order1Fragment;
import com.evroro.aiwadopgms.ux.fragment.Order2Fragment;
import com.evroro.aiwadopgms.ux.fragment.POSMFragment;
import com.evroro.aiwadopgms.ux.fragment.PositionShopFragment;
import com.evroro.aiwadopgms.ux.fragment.ProductAndPriceFragment;
import com.evroro.aiwadopgms.ux.fragment.QrCodeFragment;
import com.evroro.aiwadopgms.ux.fragment.QuestionFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportCountStockBrandFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportCountStockFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportCountStockProductFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportEndDateFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportHomeFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportSaleFragment;
import com.evroro.aiwadopgms.ux.fragment.ReportStockVanSaleFragment;
import com.evroro.aiwadopgms.ux.fragment.ResultFragment;
import com.evroro.aiwadopgms.ux.fragment.ShipFragment;
import com.evroro.aiwadopgms.ux.fragment.StepsFragment;
import com.evroro.aiwadopgms.ux.fragment.TrainingFragment;
import com.evroro.aiwadopgms.ux.fragment.ViewProductScanFragment;
import com.evroro.aiwadopgms.ux.fragment.report_sale.OrderDetailReportFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Hosts every screen after login as a fragment, under its own toolbar and above the bottom bar,
 * and moves between them through its on…Selected methods.
 */
public class MainActivity extends AppCompatActivity {

    public View toolbar;
    public TextView txtTitle;
    public View icon_home;
    public View navigationBack;
    public View layout_back;
    public View viewInfo;
    public View viewStep;
    public View bottomBar;

    private static final int REQUEST_CAMERA = 123;
    /** The photos taken, as the screens show them; the sync uploads and then deletes DMS/ImagesSync. */
    private static final String[] IMAGE_FOLDERS = {"DMS/Images", "DMS/ImagesSync"};
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens keep what they show in fields and statics, which a new process has lost, so
        // their fragments are not restored: the app starts again at home.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        SettingsMy.activeUser = SettingsMy.getActiveUser(this);
        initView();
        onHomeSelected();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar((Toolbar) toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        icon_home = findViewById(R.id.icon_home);
        navigationBack = findViewById(R.id.navigation_back);
        layout_back = findViewById(R.id.layout_back);
        viewInfo = findViewById(R.id.view_info);
        viewStep = findViewById(R.id.view_step);
        bottomBar = findViewById(R.id.bottom_bar);

        User user = SettingsMy.activeUser;
        if (user != null) {
            ((TextView) findViewById(R.id.txt_user_name)).setText(user.getUserCode() + " - " + user.getName());
        }
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPageActivity.logoutUser(MainActivity.this);
                startActivity(new Intent(MainActivity.this, LoginPageActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            }
        });
        icon_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeSelected();
            }
        });
        findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeSelected();
            }
        });
        findViewById(R.id.tab_sale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaleSelected();
            }
        });
        findViewById(R.id.tab_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(ListCustomerForSeeFragment.newInstance("0"), ListCustomerForSeeFragment.class.getSimpleName());
            }
        });
        findViewById(R.id.tab_training).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrainingCustSelected("home");
            }
        });
        findViewById(R.id.tab_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment(ReportHomeFragment.newInstance(), ReportHomeFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    public void onHomeSelected() {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_content_frame, ResultFragment.newInstance("1", null)).commit();
    }

    public void onSaleSelected() {
        replaceFragment(ListCustomerFragment.newInstance(), ListCustomerFragment.class.getSimpleName());
    }

    public void onResultSelected(String type, Customer customer) {
        replaceFragment(ResultFragment.newInstance(type, customer), ResultFragment.class.getSimpleName());
    }

    public void onTrainingCustSelected(String type) {
        replaceFragment(TrainingFragment.newInstance(type), TrainingFragment.class.getSimpleName());
    }

    public void onGuideDocumentSelected() {
        replaceFragment(GuideDocumentFragment.newInstance(), GuideDocumentFragment.class.getSimpleName());
    }

    public void onChoiceSelected() {
        replaceFragment(ChoiceFragment.newInstance(), ChoiceFragment.class.getSimpleName());
    }

    public void onQuestionSelected(TestExamResponse.TestExam.Exam exam) {
        replaceFragment(QuestionFragment.newInstance(exam), QuestionFragment.class.getSimpleName());
    }

    /** Marks the bottom bar's tab at the position (0 home, 1 sale, 2 customer, 3 training, 4 reports). */
    public void selectTab(int position) {
        ViewGroup tabs = (ViewGroup) bottomBar;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(this, i == position ? R.color.colorAccent : R.color.colorPrimary));
        }
    }

    public void onCustomerInfoSelected(Customer customer) {
        replaceFragment(CustomerInfoFragment.newInstance(customer), CustomerInfoFragment.class.getSimpleName());
    }

    public void onPosionShopSelected(Customer customer) {
        replaceFragment(PositionShopFragment.newInstance(customer), PositionShopFragment.class.getSimpleName());
    }

    public void onImageShopSelected(Customer customer) {
        replaceFragment(ImageShopFragment.newInstance(customer), ImageShopFragment.class.getSimpleName());
    }

    public void on8StepsSelected(Customer customer) {
        replaceFragment(StepsFragment.newInstance(customer), StepsFragment.class.getSimpleName());
    }

    public void onPOSMSelected(Customer customer) {
        replaceFragment(POSMFragment.newInstance(customer), POSMFragment.class.getSimpleName());
    }

    public void onCheckoutSelected(Customer customer) {
        replaceFragment(CheckoutFragment.newInstance(customer), CheckoutFragment.class.getSimpleName());
    }

    public void onStockProductSelected(Customer customer) {
        replaceFragment(CheckStockProductFragment.newInstance(customer), CheckStockProductFragment.class.getSimpleName());
    }

    public void onCheckEndDateSelected(StockProduct stockProduct) {
        replaceFragment(CheckEndDateFragment.newInstance(stockProduct), CheckEndDateFragment.class.getSimpleName());
    }

    public void onQRCodeScanSelected(boolean isCountStock) {
        replaceFragment(QrCodeFragment.newInstance(isCountStock), QrCodeFragment.class.getSimpleName());
    }

    public void onViewProductScanSelected() {
        replaceFragment(ViewProductScanFragment.newInstance(), ViewProductScanFragment.class.getSimpleName());
    }

    /** The products and prices of a brand, with each product's promotions for the visited outlet. */
    public void onProductAndPriceSelected(String from) {
        replaceFragment(ProductAndPriceFragment.newInstance(), ProductAndPriceFragment.class.getSimpleName());
    }

    /** Records the consumer served at the outlet, before the consumer's order. */
    public void onAdd(Customer customer) {
        replaceFragment(AddNewCustomerDialogFragment.newInstance(customer), AddNewCustomerDialogFragment.class.getSimpleName());
    }

    /** The order of the consumer with this phone at the outlet. */
    public void onOrder2Selected(Customer customer, String phone, boolean isLead, boolean isAcc, boolean isEdit) {
        replaceFragment(Order2Fragment.newInstance(customer, phone, isLead, isAcc, isEdit), Order2Fragment.class.getSimpleName());
    }

    /** The outlet's own order, with no consumer, from the visit hub; its next step is the delivery. */
    public void onOrder2Selected(Customer customer, boolean isEdit) {
        replaceFragment(Order2Fragment.newInstance(customer, null, false, false, isEdit), Order2Fragment.class.getSimpleName());
    }

    /** The van-sale delivery of the outlet's order in GlobaDataHolder's shopping list. */
    public void onShipSelected(Customer customer, String note, String date) {
        replaceFragment(ShipFragment.newInstance(customer, note, date), ShipFragment.class.getSimpleName());
    }

    /** The order screen in its edit mode, on the lines of a reported order. */
    public void onOrder2EditSelected(CartItemDetailRes cartItemDetailRes, boolean isEdit, Customer customer) {
        replaceFragment(Order2Fragment.newInstance(cartItemDetailRes, isEdit, customer), Order2Fragment.class.getSimpleName());
    }

    /** The confirmation of the draft order that the order screen made. */
    public void onOrder1Selected(Customer customer, Consumer consumer, boolean isEdit) {
        replaceFragment(Order1Fragment.newInstance(customer, consumer, isEdit), Order1Fragment.class.getSimpleName());
    }

    public void onChooseGiftSelected(Customer customer, Consumer consumer, float totalPoint) {
        replaceFragment(ChooseGiftFragment.newInstance(customer, consumer, totalPoint), ChooseGiftFragment.class.getSimpleName());
    }

    public void onReportSelected(Customer customer) {
        replaceFragment(ReportFragment.newInstance(customer), ReportFragment.class.getSimpleName());
    }

    /** The orders of the day, week and month, of the customer or, with none, of all. */
    public void onReportSaleSelected(Customer customer) {
        replaceFragment(ReportSaleFragment.newInstance(customer), ReportSaleFragment.class.getSimpleName());
    }

    public void onOrderDetailSelected(CartItem cartItem, Customer customer) {
        replaceFragment(OrderDetailReportFragment.newInstance(cartItem, customer), OrderDetailReportFragment.class.getSimpleName());
    }

    public void onReportCountStockSelected(Customer customer) {
        replaceFragment(ReportCountStockFragment.newInstance(customer), ReportCountStockFragment.class.getSimpleName());
    }

    public void onReportCountStockBrandSelected(Customer customer, CountStockReport countStockReport) {
        replaceFragment(ReportCountStockBrandFragment.newInstance(customer, countStockReport), ReportCountStockBrandFragment.class.getSimpleName());
    }

    public void onReportStockProductSelected(Customer customer, StockProductGroup group, CountStockReport countStockReport) {
        replaceFragment(ReportCountStockProductFragment.newInstance(customer, group, countStockReport), ReportCountStockProductFragment.class.getSimpleName());
    }

    public void onReportCheckEndDateSelected(StockProduct stockProduct) {
        replaceFragment(ReportEndDateFragment.newInstance(stockProduct), ReportEndDateFragment.class.getSimpleName());
    }

    /** The van-sale stock, opened from the report tab. */
    public void onReportStockVanSaleSelected() {
        replaceFragment(ReportStockVanSaleFragment.newInstance(), ReportStockVanSaleFragment.class.getSimpleName());
    }

    /** Takes a picture once the camera permission is granted. */
    public void onCameraSelected(Camera camera) {
        MainActivityPermissionsDispatcher.showCameraWithPermissionCheck(this, camera);
    }

    void showCamera(Camera camera) {
        this.camera = camera;
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            MsgUtils.showToast(this, MsgUtils.TOAST_TYPE_MESSAGE, "Không tìm thấy ứng dụng máy ảnh", MsgUtils.ToastLength.LONG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** Saves the camera's picture in each image folder and hands the shown copy's path on. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || camera == null || data == null
                || !(data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        File shown = null;
        for (String folder : IMAGE_FOLDERS) {
            File file = new File(new File(Environment.getExternalStorageDirectory(), folder), camera.getFileName());
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                MsgUtils.showToast(this, MsgUtils.TOAST_TYPE_MESSAGE, e.getMessage(), MsgUtils.ToastLength.LONG);
                return;
            }
            shown = shown == null ? file : shown;
        }
        camera.getCameraInterface().onPath(shown.getAbsolutePath());
        camera = null;
    }

    /** Deletes the shown copies of the photos once a sync has sent them. */
    public void deleteImage() {
        File[] files = new File(Environment.getExternalStorageDirectory(), IMAGE_FOLDERS[0]).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private void replaceFragment(Fragment newFragment, String tag) {
        if (newFragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setAllowOptimization(false);
            ft.addToBackStack(tag);
            ft.replace(R.id.main_content_frame, newFragment, tag).commit();
        } else {
            Timber.e(new RuntimeException(), "Replace fragments with null newFragment parameter.");
        }
    }
}
