/*
 * Lists vehicle alarms of one of three kinds chosen by carType: 0 uses ruleDataList, 1
 * troubleDataList and 2 insurancDataList. setDataSource swaps in the list for a kind and notifies
 * the view. getCount and getItem read the list that matches the adapter's own carType, and
 * bindView fills the shared row layout, showing the driver and alias only for kind 0. Each row
 * loads its vehicle picture through ImageLoader from the application image base URL joined with
 * the item's pic.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.InsuranceAuditAlarmListBean.InsurancDataBean;
import com.tordalia.app.bean.RuleViolationAlarmListBean.RuleDataBean;
import com.tordalia.app.bean.TroubleRepairAlarmListBean;
import com.tordalia.app.bean.TroubleRepairAlarmListBean.TroubleDataBean;
import com.tordalia.app.fragment.CarManagerContainerFragment;
import com.tordalia.app.util.CircleBitmapDisplayer;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CarManagerItemAdapter extends BaseAdapter {

	public Context context;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions circleOptions;
	private int carType;
	private boolean show;
	private CarManagerContainerFragment fragment;

	public BaseBean datas;
	public ArrayList<RuleDataBean> ruleDataList;
	public ArrayList<TroubleDataBean> troubleDataList;
	public ArrayList<InsurancDataBean> insurancDataList;

	/**
	 * Starts with three empty lists, so getCount returns 0 before any data is set. Images use the
	 * default displayer, with car_logo shown while loading and for an empty URI.
	 */
	public CarManagerItemAdapter(Context context, CarManagerContainerFragment fragment, int carType, boolean show) {
		super();
		this.context = context;
		this.carType = carType;
		this.fragment = fragment;
		this.show = show;
		layoutInflater = LayoutInflater.from(context);
		ruleDataList = new ArrayList<RuleDataBean>();
		troubleDataList = new ArrayList<TroubleRepairAlarmListBean.TroubleDataBean>();
		insurancDataList = new ArrayList<InsurancDataBean>();
		circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.car_logo).showImageForEmptyUri(R.drawable.car_logo).cacheInMemory().cacheOnDisc().build();

	}

	/**
	 * Same as the other constructor, but it also keeps respondata in datas and draws images
	 * through CircleBitmapDisplayer.
	 */
	public CarManagerItemAdapter(Context context, BaseBean respondata, CarManagerContainerFragment fragment, int carType, boolean show) {
		this.context = context;
		this.datas = respondata;
		this.fragment = fragment;
		this.carType = carType;
		this.show = show;
		layoutInflater = LayoutInflater.from(context);
		ruleDataList = new ArrayList<RuleDataBean>();
		troubleDataList = new ArrayList<TroubleRepairAlarmListBean.TroubleDataBean>();
		insurancDataList = new ArrayList<InsurancDataBean>();
		circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.car_logo).showImageForEmptyUri(R.drawable.car_logo).cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer())
				.build();

	}

	@Override
	public int getCount() {
		// Any carType outside 0 to 2 yields a count of 0, so getView and bindView are never called
		// for it.
		if (carType == 0)
			return ruleDataList.size();
		else if (carType == 1) {
			return troubleDataList.size();
		} else if (carType == 2) {
			return insurancDataList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (carType == 0)
			return ruleDataList.get(position);
		else if (carType == 1) {
			return troubleDataList.get(position);
		} else if (carType == 2) {
			return insurancDataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_car_manage, null);
			holder = new Holder();
			holder.vCarCode = (TextView) convertView.findViewById(R.id.car_code_add);
			holder.vIllegalType = (TextView) convertView.findViewById(R.id.illegal_type_add);
			holder.vResponsbilityPeople = (TextView) convertView.findViewById(R.id.responsbility_people_add);
			holder.vCarIcon = (ImageView) convertView.findViewById(R.id.car_manager_item_icon);
			holder.vCarName = (TextView) convertView.findViewById(R.id.car_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Binding lives in bindView, so the holder setup above runs only for newly inflated rows.
		bindView(holder, position);
		return convertView;

	}

	public void bindView(Holder holder, int position) {
		String carCode = "";
		String imgUrl = "";
		String carName = "";
		if (carType == 0) {
			carCode = ruleDataList.get(position).lpno;
			String illegalType = ruleDataList.get(position).alarmType;
			String responbilityPeople = ruleDataList.get(position).driver;
			carName = ruleDataList.get(position).alias;
			// The URL is the base URL string followed directly by pic, with no separator added. A
			// null pic becomes the text "null".
			imgUrl = MyApplication.getApplicationImageBaseUrl() + ((RuleDataBean) getItem(position)).pic;
			holder.vIllegalType.setText(String.format(context.getResources().getString(R.string.illegal_use_type_add), illegalType));
			holder.vResponsbilityPeople.setText(String.format(context.getResources().getString(R.string.driver_name_add), responbilityPeople));
			// An empty or null alias hides the name line instead of showing a blank one.
			if (TextUtils.isEmpty(carName)) {
				holder.vCarName.setVisibility(View.GONE);
			} else {
				holder.vCarName.setVisibility(View.VISIBLE);
				holder.vCarName.setText(carName);
			}
		} else if (carType == 1) {
			carCode = troubleDataList.get(position).lpno;
			String illegalType = troubleDataList.get(position).alarmType;
			String responbilityPeople = troubleDataList.get(position).driver;
			imgUrl = MyApplication.getApplicationImageBaseUrl() + ((TroubleDataBean) getItem(position)).pic;
			holder.vIllegalType.setText(String.format(context.getResources().getString(R.string.call_police_type_add), illegalType));
			holder.vResponsbilityPeople.setVisibility(View.GONE);
			holder.vCarName.setVisibility(View.GONE);
		} else {
			carCode = insurancDataList.get(position).lpno;
			String illegalType = insurancDataList.get(position).feeTypeName;
			holder.vIllegalType.setText(String.format(context.getResources().getString(R.string.warn_type_add), illegalType));
			imgUrl = MyApplication.getApplicationImageBaseUrl() + ((InsurancDataBean) getItem(position)).pic;
			holder.vResponsbilityPeople.setVisibility(View.GONE);
			holder.vCarName.setVisibility(View.GONE);
		}

		// Every kind shows the plate number through the car_code_add format string.
		holder.vCarCode.setText(String.format(context.getResources().getString(R.string.car_code_add), carCode));
		ImageLoader.getInstance().displayImage(imgUrl, holder.vCarIcon, circleOptions);
	}

	class Holder {
		public TextView vCarCode, vIllegalType, vResponsbilityPeople;
		public ImageView vCarIcon;
		public TextView vCarName;
	}

	/**
	 * The carType argument picks which list is replaced, and it may differ from the adapter's own
	 * carType. In that case the stored list changes but the visible rows stay on the adapter's
	 * kind. The list is kept by reference behind an unchecked cast, so its elements must be of the
	 * kind's bean type, or a ClassCastException follows when a row reads them.
	 */
	public void setDataSource(int carType, ArrayList<?> datas) {
		if (carType == 0) {
			ruleDataList = (ArrayList<RuleDataBean>) datas;
		} else if (carType == 1) {
			troubleDataList = (ArrayList<TroubleRepairAlarmListBean.TroubleDataBean>) datas;
		} else {
			insurancDataList = (ArrayList<InsurancDataBean>) datas;
		}
		notifyDataSetChanged();
	}

}
