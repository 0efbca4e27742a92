/*
 * Shows the car-management tabs from ManagerCarTabAdapter under a styled tab segment, plus an
 * unread-message badge in the action bar. initMsgData builds the badge; it runs on every resume
 * and on each MessageAEvent, so the badge follows the current count. The EventBus registration
 * made in onCreate is removed in onDestroy.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tordalia.app.adapter.ManagerCarTabAdapter;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.MessageAEvent;
import com.tordalia.vfleet.R;

import de.greenrobot.event.EventBus;

import xthird.Tab.QMUITabSegment;

public class UserCarManagerActivity extends BaseActivity {

    private FragmentPagerAdapter tabAdapter;
    private FragmentTransaction fragmentTrasaction;
    private FragmentManager fragmentManager;
    private Fragment dealFragment, detailFragment;
    private QMUITabSegment mIndicator;
    private ViewPager vViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_manager);

        initView();
        initData();
        setListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initMsgData();
    }

    private void initView() {
        mIndicator = (QMUITabSegment) findViewById(R.id.car_record_indicator);
        vViewPager = (ViewPager) findViewById(R.id.car_record_viewpager);

        setActionBarElevation();
        mIndicator.setDefaultNormalColor(getResources().getColor(R.color.half_white));
        mIndicator.setDefaultSelectedColor(getResources().getColor(R.color.white));
        mIndicator.setIndicatorColor(getResources().getColor(R.color.ytl_text_orange));
        mIndicator.setHasIndicator(true);
        // The tab indicator is drawn in the orange color and is not fitted to the width of each
        // tab's text.
        mIndicator.setIndicatorPosition(true);
        mIndicator.setIndicatorWidthAdjustContent(false);
        mIndicator.setMode(1);
        int selectTextSize = getResources().getDimensionPixelSize(R.dimen.text_size_12);
        mIndicator.setTabTextSize(selectTextSize);
    }

    private void initData() {
        setTitles(R.string.thing_warn);
        fragmentManager = getSupportFragmentManager();
        tabAdapter = new ManagerCarTabAdapter(fragmentManager, this);
        vViewPager.setAdapter(tabAdapter);
        mIndicator.setupWithViewPager(vViewPager);//放在viewPager.setAdapter（）之后
    }

    private void setListener() {}

    /**
     * The badge text follows the count from MyApplication.getMessageAllCount: 0 gives an empty
     * badge, 1 to 99 show the number, and 150 shows "99+". A negative count falls into the second
     * branch and shows the number as it is.
     */
    private void initMsgData(){
        int count = MyApplication.getMessageAllCount();
        String badgeText = "";
        if (count == 0)
            badgeText = "";
        else if (count <= 99)
            badgeText = count + "";
        else
            badgeText = "99+";
        // Tapping the badge opens the message screen through SetNotifyMessageActivity.gotoMessage,
        // with false as its flag.
        setMessageCount(badgeText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetNotifyMessageActivity.gotoMessage(UserCarManagerActivity.this, false);
            }
        });
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so the badge view
     * can be updated here directly.
     */
    public void onEventMainThread(MessageAEvent event) {
        initMsgData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
