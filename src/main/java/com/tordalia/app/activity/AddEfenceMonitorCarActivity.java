/*
 * Shows a multi-select tree of departments and vehicles for picking fence targets. Confirm stores
 * the fragment's chosen list in the transfer store under "choiseSubDept" and returns result 102
 * only when that list is non-empty; otherwise the screen just finishes and the caller keeps its
 * targets.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.fragment.LocationServiceBehindFragment;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class AddEfenceMonitorCarActivity extends BaseActivity {

    private LocationServiceBehindFragment treeBehindFragment;

    private String objId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_monitor_car);
        initView();
        initData();
        setMenuText(getString(R.string.make_sure), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The list is stored even when it is null or empty, overwriting any earlier value
                // under that key.
                MyApplication.putToTransfer("choiseSubDept", treeBehindFragment.getChoiseSubDept());
                if (treeBehindFragment.getChoiseSubDept() != null && !treeBehindFragment.getChoiseSubDept().isEmpty()) {
                    setResult(102, intent);
                }
                finish();
            }
        });
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        treeBehindFragment = LocationServiceBehindFragment.getInstance(2, true);
        // Multi-select mode lets several departments and vehicles be picked at once.
        treeBehindFragment.setSingleMode(false);
        transaction.replace(R.id.fence_monitor_car_tree, treeBehindFragment);
        transaction.commit();
    }

    @Override
    protected void onPause() {
        // The HUD is dismissed when leaving the foreground so it does not stay shown.
        dissmisProgressHUD();
        super.onPause();
    }

    private void initData() {
        objId = getIntent().getStringExtra("objId");
        setTitles(R.string.car_list);
    }

    @Override
    public void uiSuccess(NetMessageInfo msg) {
        super.uiSuccess(msg);
    }

    @Override
    public void uiError(NetMessageInfo msg) {
        super.uiError(msg);
    }

    @Override
    public void uiFailure(NetMessageInfo msg) {
        super.uiFailure(msg);
    }

    @Override
    public void uiFinish(NetMessageInfo msg) {
        super.uiFinish(msg);
    }
}
