/*
 * Base activity for screens with a sliding side menu that holds a LocationServiceBehindFragment
 * for choosing departments. onCreate sets up the network helper, installs the behind fragment and
 * configures the SlidingMenu. The menu accessors here delegate to that fragment, so they work only
 * after onCreate has run. Network requests are tagged with TAG, and errors and failures are
 * reported with toasts. uiFinish closes the HUD, and onDestroy cancels pending requests. An action
 * bar item that is always visible opens the menu.
 */
package com.tordalia.app.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.bean.SubDept;
import com.tordalia.app.fragment.LocationServiceBehindFragment;
import com.tordalia.app.view.TreeView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.vfleet.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Sliding menu使用到Activity基类
 */

public class BaseSlideMenuActivity extends SlidingFragmentActivity implements
		NetWorkHelpInterf {
	public String TAG = getClass().getSimpleName();
	private int mTitleRes;
	protected LocationServiceBehindFragment mFrag;
	public SlidingMenu slideMenu;
	private ArrayList<SubDept> choosedSubDept;
	public NetWorkHelp mNetHelp;
	private int carOrDepartStaus;

	/**
	 * Subclasses pass a title string resource here; it is applied in onCreate because the activity
	 * does not exist as a window yet.
	 */
	public BaseSlideMenuActivity(int resId) {
		super();
		mTitleRes = resId;
	}

	public void setTitles(int titleRes) {
		getSupportActionBar().setTitle(titleRes);
	}

	public void setTitles(String title) {
		getSupportActionBar().setTitle(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);

		mNetHelp = new NetWorkHelp(this, this);

		setBehindContentView(R.layout.container_service_behind);
		// On a fresh start the fragment is created and committed. After a restore, the
		// FragmentManager has already re-added it, so it is looked up by container id instead,
		// which avoids adding a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			// Reads carOrDepartStaus at this moment, so a subclass has to call setCarOrDepartStaus
			// before super.onCreate for the value to reach a newly created fragment.
			mFrag = LocationServiceBehindFragment.getInstance(
					carOrDepartStaus, false);
			t.replace(R.id.service_localtion_bcontainer, mFrag);
			t.commit();
		} else {
			mFrag = (LocationServiceBehindFragment) this
					.getSupportFragmentManager().findFragmentById(
							R.id.service_localtion_bcontainer);
		}

		slideMenu = getSlidingMenu();
		slideMenu.setShadowWidthRes(R.dimen.shadow_width);
		slideMenu.setShadowDrawable(R.drawable.shadow);
		slideMenu.setShadowWidth(2);
		slideMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slideMenu.setFadeDegree(0.35f);
		// Full-screen touch mode lets a swipe anywhere on the main content open the menu.
		slideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	public int getCarOrDepartStaus() {
		return carOrDepartStaus;
	}

	public void setCarOrDepartStaus(int carOrDepartStaus) {
		this.carOrDepartStaus = carOrDepartStaus;
	}

	/**
	 * This delegate and the fragment delegates below all dereference mFrag, so calling any of them
	 * before onCreate throws a NullPointerException.
	 */
	public void setSingleMode(boolean singleMode) {
		mFrag.setSingleMode(singleMode);
	}

	public List<SubDept> getChoiseSubDept() {
		return mFrag.getChoiseSubDept();
	}

	public String getTitle(String nextDeptid) {
		return mFrag.getTitleName(nextDeptid);
	}

	public void setChoosedSubDept(ArrayList<SubDept> list) {
		choosedSubDept = list;
	}

	@Override
	protected void onDestroy() {
		// Cancels this screen's pending requests before the superclass tears the activity down.
		mNetHelp.cancelwhichNet(TAG);
		super.onDestroy();
	}

	public void cancelNet(String TAG) {
		mNetHelp.cancelwhichNet(TAG);
	}

	public void showProgressHUD(int messageRes, String TAG) {
		mNetHelp.showProgressHUD(getResources().getText(messageRes).toString(),
				TAG);
	}

	public void showProgressHUD(String TAG) {
		mNetHelp.showProgressHUD("", TAG);
	}

	public void showProgressHUD(String TAG,
			DialogInterface.OnCancelListener onCancelListener) {
		mNetHelp.showProgressHUD("", TAG);
	}

	public void showProgressHUD(String message, String TAG) {
		mNetHelp.showProgressHUD(message, TAG);
	}

	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	public void InterruptNet(String TAG) {

	}

	public void netPost(String threadName, String data, Class<?> cls) {
		mNetHelp.netPost(TAG, threadName, MyApplication.APP_URL, data,
				cls);
	}

	public void netPost(String threadName, String url, String data,
			Class<?> cls) {
		mNetHelp.netPost(TAG, threadName, url, data, cls);
	}

	public void netGet(String threadName, String url, Object params,
			Class<?> cls) {
		mNetHelp.netGet(threadName, url, params, cls);
	}

	public void uiSuccess(NetMessageInfo netMessageInfo) {
	}

	/**
	 * Shows the server's resultNote after casting the response to OFBaseBean; a null info or a
	 * null bean shows nothing.
	 */
	public void uiError(NetMessageInfo netMessageInfo) {
		if (netMessageInfo != null) {
			if (netMessageInfo.responsebean != null) {
				Toast.makeText(
						this,
						((OFBaseBean) netMessageInfo.responsebean).resultNote,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void uiFailure(NetMessageInfo netMessageInfo) {
		if (netMessageInfo != null) {
			Toast.makeText(this, netMessageInfo.errors, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Runs once a request ends, whatever the outcome, and closes the HUD.
	 */
	public void uiFinish(NetMessageInfo netMessageInfo) {
		mNetHelp.dismissHud();
	}

	/**
	 * Leaf taps in the department tree inside the behind fragment are passed on to the given
	 * listener.
	 */
	protected void setTreeItemClickedListener(TreeView.OnLeafClickListener onLeafClick){
		mFrag.setOnTreeItemListener(onLeafClick);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added in code with group 0 and order 0. SHOW_AS_ACTION_ALWAYS keeps it on
		// the action bar instead of in the overflow menu.
		MenuItem selectDept = menu.add(0, R.id.action_selected_dept, 0,
				R.string.selected_dept);
		MenuItemCompat.setShowAsAction(selectDept,
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_selected_dept) {
			// This branch only opens the menu: a tap while the menu is already showing does
			// nothing, and the event still goes on to the superclass.
			if (!slideMenu.isMenuShowing()) {
				slideMenu.showMenu();
			}
		} else if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
