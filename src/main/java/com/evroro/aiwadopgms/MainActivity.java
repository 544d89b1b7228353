package com.evroro.aiwadopgms;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Hosts every screen after login as a fragment, under its own toolbar and above the bottom bar.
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
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        icon_home = findViewById(R.id.icon_home);
        navigationBack = findViewById(R.id.navigation_back);
        layout_back = findViewById(R.id.layout_back);
        viewInfo = findViewById(R.id.view_info);
        viewStep = findViewById(R.id.view_step);
        bottomBar = findViewById(R.id.bottom_bar);
    }
}
