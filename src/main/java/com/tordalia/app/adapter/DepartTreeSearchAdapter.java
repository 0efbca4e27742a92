/*
 * Lists SubDept entries by plate number, each with a toggle that mirrors and updates the entry's
 * status flag. When modle is true the toggle is hidden. The list is held by reference and replaced
 * through setDataSources, which notifies the view.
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

import com.tordalia.app.bean.SubDept;
import com.tordalia.vfleet.R;

import java.util.List;

/**
 * 查看车辆列表
 * 
 */
public class DepartTreeSearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SubDept> efenceLists;
	private Context context;
	/**
	 * When true, bindView hides each row's toggle.
	 */
	private boolean modle;

	public boolean isModle() {
		return modle;
	}

	public void setModle(boolean modle) {
		this.modle = modle;
	}

	/**
	 * Leaves the list null, so getCount reports 0 until setDataSources supplies one.
	 */
	public DepartTreeSearchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public DepartTreeSearchAdapter(Context context, List<SubDept> list, boolean modle) {

		mInflater = LayoutInflater.from(context);
		this.efenceLists = list;
		this.context = context;
		this.modle = modle;
	}

	public int getCount() {
		if (efenceLists != null)
			return efenceLists.size();
		return 0;
	}

	public Object getItem(int position) {
		// A negative position returns null instead of throwing.
		if (efenceLists != null && position > -1)
			return efenceLists.get(position);
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_efence_monitor_car, null);

			Holder holder = new Holder();
			holder.vCarName = (TextView) view.findViewById(R.id.item_efence_monitor_car_name);
			holder.vCheck = (ToggleButton) view.findViewById(R.id.item_fence_monitor_car_icon);
			view.setTag(holder);
		}
		// Runs for new and recycled rows alike and reads the holder back from the view tag.
		bindView(view, position);
		return view;
	}

	private void bindView(View view, final int position) {
		Holder holder = (Holder) view.getTag();
		holder.vCarName.setText(efenceLists.get(position).lpno);
		if (modle)
			holder.vCheck.setVisibility(View.GONE);
		// The listener is attached before setChecked so that any change fired below reaches this
		// row's listener, which writes the same status back to the current item. In the reverse
		// order, a recycled row's old listener would copy this item's status onto the item it
		// showed before.
		holder.vCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				efenceLists.get(position).setStatus(isChecked);
			}
		});
		holder.vCheck.setChecked(efenceLists.get(position).status);
	}

	class Holder {
		TextView vCarName;
		ToggleButton vCheck;
	}

	/**
	 * Empties the shared list in place without notifying, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void clear() {
		this.efenceLists.clear();
	}

	public void setDataSources(List<SubDept> list) {
		this.efenceLists = list;
		this.notifyDataSetChanged();
	}
}
