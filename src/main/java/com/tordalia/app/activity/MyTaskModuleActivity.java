/*
 * Shows the driver's own tasks as three swipeable tabs: waiting, in progress and complete.
 * TabAdapter creates one DriverTaskFragment per tab up front, each built with its own TASK_
 * constant (1, 2 or 3). The TabPageIndicator is bound to the ViewPager after the adapter is set,
 * so it can draw the titles and follow swipes.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.fragment.DriverTaskFragment;
import com.tordalia.vfleet.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 我的任务列表（个人任务）
 */
public class MyTaskModuleActivity extends BaseActivity {

	ViewPager		mPager;
	TabPageIndicator		mIndicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_task_module);
		setTitles(R.string.my_task);
		TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
		mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(adapter);
		mIndicator.setViewPager(mPager);
		//监听页面滑动改变
		setListener();
	}
	
	private void setListener(){
		// The listener is registered on the indicator rather than the pager, and all three
		// callbacks do nothing.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	
	class TabAdapter extends FragmentPagerAdapter{

		/**
		 * Title ids in tab order. getCount uses this length, so it must stay the same size and
		 * order as fragments.
		 */
		private final int [] CONTENT = new int[] { R.string.prepare_to_execute, R.string.in_progress, R.string.is_complete};
		
		private Fragment prepareFragment;
		private Fragment executingFragment;
		private Fragment allTaskFragment;
		private Fragment[] fragments;
		
		private static final int	TASK_PREPARE=1;//待执行
		private static final int	TASK_EXECUTING=2;//进行中
		private static final int	TASK_COMPLETE=3;//已完成
		/**
		 * The fragments are built once here and then returned by getItem, so each tab keeps the
		 * same instance.
		 */
		public TabAdapter(FragmentManager fm) {
			super(fm);
			prepareFragment=DriverTaskFragment.getInstance(TASK_PREPARE);
			executingFragment=DriverTaskFragment.getInstance(TASK_EXECUTING);
			allTaskFragment=DriverTaskFragment.getInstance(TASK_COMPLETE);
			fragments=new Fragment[]{prepareFragment,executingFragment,allTaskFragment};
		}
		@Override
		public Fragment getItem(int position) {
			// position runs from 0 to 2, matching getCount and the order of the titles in CONTENT.
			return fragments[position];
		}
		@Override
		public int getCount() {
			return CONTENT.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(CONTENT[position]);
		}

	}
}
