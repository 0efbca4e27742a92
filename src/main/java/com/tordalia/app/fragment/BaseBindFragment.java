/*
 * Lets a driver pick an idle vehicle and bind to it. search loads idle vehicles page by page under
 * the thread name "vehiclePosition". A tapped row opens a confirmation dialog. Confirming sends a
 * bind request after copying the vehicle's fields into the selected* fields. uiSuccess dispatches
 * on thread name: a bind response posts ChangeStatusAEvent(1) on EventBus, saves the vehicle to
 * user preferences and finishes the activity, and any other response goes to the base list
 * handling.
 */
package com.tordalia.app.fragment;

import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseVehicleFragment;
import com.tordalia.app.bean.ChangeStatusAEvent;
import com.tordalia.app.bean.MatchVehicleBean;
import com.tordalia.app.bean.MatchVehicleBean.MatchVehicle;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

import de.greenrobot.event.EventBus;

public class BaseBindFragment extends BaseVehicleFragment {
	/**
	 * These hold the chosen vehicle between the bind request and its response. uiSuccess persists
	 * them.
	 */
	public String selectedObjId;
	public String selectedLpno;
	public String selectedTime;
	private OFAlertDialog dialog;
	public String name;
	public String carLogo;
	
	@Override
	public void showDialog(AdapterView<?> parent, View view, int position, long id) {
		MatchVehicle vehicle = (MatchVehicle) parent.getAdapter().getItem(position);
		// The final copy lets the confirm listener send exactly the row that was tapped.
		final MatchVehicle matchVehicle = vehicle;
		String text = getResources().getString(R.string.note_match_vehicle);
		dialog = new OFAlertDialog(getActivity());
		dialog.setTitles(R.string.warn_title);
		String lpno = vehicle.lpno;
		String idName = vehicle.idName;
		// The prompt falls back to the plate number when idName is null or empty. The raw idName
		// is still what gets stored as bindIdName.
		if (idName == null || "".equals(idName))
			idName = lpno;
		dialog.setMessage(String.format(text, idName));
		dialog.setPositiveButtonListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the request, so it does not stay over the
				// progress HUD.
				dialog.dismiss();
				getBindDriverVehicle(matchVehicle);
			}
		});
		dialog.show();
	}
	
	private void getBindDriverVehicle(MatchVehicle vehicle){
		showProgressHUD("bindDriverVehicle");
		selectedObjId = vehicle.objId;
		selectedLpno = vehicle.lpno;
		name = vehicle.idName;
		carLogo = vehicle.logoPath;
		// The timestamp is built once, down to the minute. The same string is sent to the server
		// and saved as bindTime.
		selectedTime = TimeUtils.formatTime1(TimeUtils.getNowYear(), TimeUtils.getNowMonth(), TimeUtils.getNowDay(), TimeUtils.getNowHour(), TimeUtils.getNowMin());
		netPost("bindDriverVehicle", PackagePostData.bindDriverVehicle(vehicle.objId, vehicle.lpno, selectedTime) , MatchVehicleBean.class);
	}
	
	@Override
	protected void search() {
		super.search();
		// The thread name differs from "bindDriverVehicle", so uiSuccess routes this response to
		// the list branch.
		netPost("vehiclePosition", PackagePostData.idleVehicleList(MyApplication.getPref().corpId, "", searchText, "", pageNo) , MatchVehicleBean.class);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		if("bindDriverVehicle".equals(netMessageInfo.threadName)){
			// 绑定司机车辆
			EventBus.getDefault().post(new ChangeStatusAEvent(1));
			
			SharedPreferences.Editor editor = UserPrefenrence.getSharedPreferences(getActivity()).edit();
			editor.putString("bindObjId", selectedObjId);
			editor.putString("bindLpno", selectedLpno);
			editor.putString("bindTime", selectedTime);
			editor.putString("bindIdName", name);
			editor.putString("logoPic", carLogo);
			// commit writes synchronously, so the binding is saved before the activity closes.
			editor.commit();
			getActivity().finish();
		}else{
			MatchVehicleBean bean = (MatchVehicleBean) netMessageInfo.responsebean;
			super.uiSuccess(netMessageInfo, bean.detail.vehicleList);
		}
	}
	
	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		super.uiError(netMessageInfo);
		// Hides the progress indicator only after the base error handling has run. uiFailure hides
		// it without calling super.
		hideProgressDialog();
	}
	
	@Override
	public void uiFailure(NetMessageInfo netMessageInfo) {
		hideProgressDialog();
	}
	
	@Override
	public void uiFinish(NetMessageInfo netMessageInfo) {
		super.uiFinish(netMessageInfo);
	}

}
