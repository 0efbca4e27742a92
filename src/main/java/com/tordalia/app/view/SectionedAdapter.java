/*
 * Gives subclasses a getHeaderView hook for section captions, while every BaseAdapter method
 * reports an empty list: count 0, no items and null views. Rows come only from what a subclass
 * overrides.
 */
package com.tordalia.app.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表适配器的标题行（getHeaderView）；本身不含任何行
 */
public abstract class SectionedAdapter extends BaseAdapter {

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}
