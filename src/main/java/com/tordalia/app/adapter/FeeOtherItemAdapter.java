/*
 * Lists other vehicle cost entries, showing for each a plate number, a cost, a responsible person
 * and a circular icon. Both constructors build the same inflater, empty list and image options;
 * the second also keeps the given BaseBean in the public datas field. setDataSource swaps in a new
 * list and refreshes, and getView reads every field from that list by position.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.OtherCarCostListBean;
import com.tordalia.app.bean.OtherCarCostListBean.OtherFee;
import com.tordalia.app.util.CircleBitmapDisplayer;
import com.tordalia.oxygen.net.BaseBean;
import com.tordalia.vfleet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeeOtherItemAdapter extends BaseAdapter {

	/**
	 * Public and replaced wholesale by setDataSource, so the adapter shows whatever list the
	 * caller last handed over.
	 */
	public List<OtherFee> detailList;
	public Context context;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions circleOptions;
	public BaseBean datas;

	public FeeOtherItemAdapter(Context context) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		detailList = new ArrayList<OtherCarCostListBean.OtherFee>();
		// Each instance builds its own options: car_logo stands in while loading and for an empty
		// URI, with caching in memory and on disc and drawing through CircleBitmapDisplayer.
		circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.car_logo).showImageForEmptyUri(R.drawable.car_logo).cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
	}
	public FeeOtherItemAdapter(Context context,BaseBean datas) {
		super();
		this.context = context;
		this.datas=datas;
		layoutInflater = LayoutInflater.from(context);
		detailList = new ArrayList<OtherCarCostListBean.OtherFee>();
		circleOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.car_logo).showImageForEmptyUri(R.drawable.car_logo).cacheInMemory().cacheOnDisc().displayer(new CircleBitmapDisplayer()).build();
	}
	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		// No null or range check: an out-of-range position throws from List.get.
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// The Holder is built and tagged only on first inflation; recycled rows fetch it back from
		// the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_other_fee, null);
			holder = new Holder();
			holder.vCarCode = (TextView) convertView.findViewById(R.id.other_fee_add);
			holder.vOtherFee = (TextView) convertView.findViewById(R.id.other_fee_detail);
			holder.vResponsbilityPeople = (TextView) convertView.findViewById(R.id.responsbility_people_other_fee);
			holder.vCarIcon = (ImageView) convertView.findViewById(R.id.other_fee_item_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String carCode = detailList.get(position).lpno;
		String carFee = detailList.get(position).cost;
		String peopleName = detailList.get(position).personInCharge;
		// Each resource string is a format with one placeholder that receives the matching field,
		// e.g. cost "50" fills fee_detail.
		holder.vCarCode.setText(String.format(context.getResources().getString(R.string.car_code_add), carCode));
		holder.vOtherFee.setText(String.format(context.getResources().getString(R.string.fee_detail), carFee));
		holder.vResponsbilityPeople.setText(String.format(context.getResources().getString(R.string.driver_name_add), peopleName));
		// The icon URL is the application image base URL with the entry's pic appended.
		String url = MyApplication.getApplicationImageBaseUrl() + ((OtherFee) getItem(position)).pic;
		ImageLoader.getInstance().displayImage(url, holder.vCarIcon, circleOptions);
		return convertView;
	}

	class Holder {
		public TextView vCarCode, vOtherFee, vResponsbilityPeople;
		public ImageView vCarIcon;
	}

	public void setDataSource(List<OtherFee> otherFeeBeans) {
		this.detailList = otherFeeBeans;
		notifyDataSetChanged();
	}
}
