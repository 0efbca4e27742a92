/*
 * Lists industry types by their description, one text row each, from a list that setData replaces
 * and refreshes; a null list shows nothing.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.bean.GetFreeExpeIndustryTypeBean.IndustryType;
import com.tordalia.vfleet.R;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<IndustryType> datas;

	public IndustryAdapter(Context context) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(mContext);
	}

	public void setData(List<IndustryType> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public IndustryType getItem(int position) {
		// Returns null while no list is set; an out-of-range position still throws.
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing the parent with attach false gives the row its layout params without adding
			// it to the parent.
			convertView = inflater.inflate(R.layout.dialog_listitem, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reached only for positions below getCount, which is 0 while datas is null.
		IndustryType type = datas.get(position);
		holder.tvName.setText(type.industryTypeDesc);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
	}
}
