package com.evroro.aiwadopgms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.evroro.aiwadopgms.entities.Customer;
import com.evroro.aiwadopgms.entities.StockProduct;
import com.evroro.aiwadopgms.entities.User;
import com.evroro.aiwadopgms.ux.fragment.CheckEndDateFragment;
import com.evroro.aiwadopgms.ux.fragment.CheckStockProductFragment;
import com.evroro.aiwadopgms.ux.fragment.ListCustomerForSeeFragment;
import com.evroro.aiwadopgms.ux.fragment.ListCustomerFragment;
import com.evroro.aiwadopgms.ux.fragment.QrCodeFragment;
import com.evroro.aiwadopgms.ux.fragment.ResultFragment;
import com.evroro.aiwadopgms.ux.fragment.ViewProductScanFragment;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SettingsMy.activeUser = SettingsMy.getActiveUser(this);
        initView();
        if (savedInstanceState == null) {
            onHomeSelected();
        }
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

    public void on8StepsSelected(Customer customer) {
        // The visit hub (StepsFragment) comes with the visit issue: replaceFragment(StepsFragment.newInstance(customer), ...).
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
