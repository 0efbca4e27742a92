/*
 * Shows a list of vehicles where a checked toggle button marks the one chosen vehicle. The choice
 * is kept as objId, which setObjId can preset and each bind compares with the row's objId to set
 * the toggle. Checking a toggle stores that row's objId and bean and refreshes the list, so the
 * other rows rebind unchecked.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordalia.app.bean.CorpDeptVehicleListV1Bean;
import com.tordalia.vfleet.R;

import java.util.List;

public class FenceMonitorCarAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CorpDeptVehicleListV1Bean.VehicleBean> efenceLists;
	private Context context;
	/**
	 * While null, bindView leaves each toggle's checked state untouched.
	 */
	private String objId;
	/**
	 * Set only when the user checks a toggle, not by setObjId, so getCurrentChoseBean returns null
	 * after a preset until a row is checked.
	 */
	private CorpDeptVehicleListV1Bean.VehicleBean currentBean;
	private int currentChoseItem;

	public FenceMonitorCarAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public FenceMonitorCarAdapter(Context context, List<CorpDeptVehicleListV1Bean.VehicleBean> dataMap) {
		mInflater = LayoutInflater.from(context);
		this.efenceLists = dataMap;
		this.context = context;
	}

	/**
	 * 当前选中的车辆
	 */
	public CorpDeptVehicleListV1Bean.VehicleBean getCurrentChoseBean() {
		return currentBean;
	}

	@Override
	public int getCount() {
		if (efenceLists != null) {
			return efenceLists.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (efenceLists != null && position > -1) {
			return efenceLists.get(position);
		}
		return null;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_efence_monitor_car, null);
			Holder holder = new Holder();
			holder.vCarName = (TextView) convertView.findViewById(R.id.item_efence_monitor_car_name);
			holder.vToggleButton = (ToggleButton) convertView.findViewById(R.id.item_fence_monitor_car_icon);
			convertView.setTag(holder);
		}
		bindView(convertView, position);
		return convertView;
	}

	class Holder {
		TextView vCarName;
		ToggleButton vToggleButton;
	}

	private void bindView(View converView, final int position) {
		Holder holder = (Holder) converView.getTag();
		holder.vCarName.setText(efenceLists.get(position).lpno);
		// 复用的视图仍带着旧位置的监听，先去掉以免 setChecked 触发它
		holder.vToggleButton.setOnCheckedChangeListener(null);
		if (objId != null) {
			if (objId.equals(efenceLists.get(position).objId)) {
				holder.vToggleButton.setChecked(true);
			} else {
				holder.vToggleButton.setChecked(false);
			}
		}
		// Unchecking is ignored, so objId keeps the previous choice; e.g. checking row 2 while row
		// 0 is chosen moves objId to row 2 and the refresh unchecks row 0.
		holder.vToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					objId = efenceLists.get(position).objId;
					currentBean = efenceLists.get(position);
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Requires a non-null list and does not refresh the view.
	 */
	public void clear() {
		efenceLists.clear();
	}

	public void setDataSources(List<CorpDeptVehicleListV1Bean.VehicleBean> dataMap) {
		this.efenceLists = dataMap;
		notifyDataSetChanged();
	}

	public String getObjId() {
		return objId;
	}

	/**
	 * Does not notify; the new choice shows on the next bind.
	 */
	public void setObjId(String objId) {
		this.objId = objId;
	}
}
