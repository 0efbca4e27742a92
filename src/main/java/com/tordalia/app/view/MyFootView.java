/*
 * Footer for a paged list that switches between four states: loading, finished with a message,
 * failed with a refresh button, and an extra button. Both constructors inflate footview_pg into
 * this layout and look up the six children. Each show method sets the visibility of all six
 * children, so only the views of the chosen state appear.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.vfleet.R;

public class MyFootView extends RelativeLayout {
	private Button btnRefresh;
	private Button btnOther;
	private ProgressBar progressBar;
	private TextView tv_geting;
	private TextView tv_getFailure;
	private TextView tv_getOver;

	public MyFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The layout must be added before the lookups below, because the children come from it.
		this.setContentView(R.layout.footview_pg);
		progressBar = (ProgressBar) findViewById(R.id.pb_wait);
		tv_geting = (TextView) findViewById(R.id.tv_geting);
		tv_getFailure = (TextView) findViewById(R.id.tv_failure);
		tv_getOver = (TextView) findViewById(R.id.tv_getover);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnOther = (Button) findViewById(R.id.btnOther);
	}

	public MyFootView(Context context) {
		super(context);
		this.setContentView(R.layout.footview_pg);
		progressBar = (ProgressBar) findViewById(R.id.pb_wait);
		tv_geting = (TextView) findViewById(R.id.tv_geting);
		tv_getFailure = (TextView) findViewById(R.id.tv_failure);
		tv_getOver = (TextView) findViewById(R.id.tv_getover);
		btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnOther = (Button) findViewById(R.id.btnOther);
	}

	/**
	 * Exposes the buttons so callers can attach their own click listeners.
	 */
	public Button getRefreshButton() {
		return btnRefresh;
	}
	public Button getOtherButton(){
		return btnOther;
	}
	public TextView getOverText() {
		return tv_getOver;
	}

	public void showGetingProgress() {//正在加载中
		progressBar.setVisibility(View.VISIBLE);
		tv_geting.setVisibility(View.VISIBLE);
		// The loading text is set again each time, so text written earlier by other code does not
		// stay.
		tv_geting.setText(getContext().getString(R.string.nowgetting));
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.GONE);
		btnOther.setVisibility(GONE);
	}

	public void showGetOverText(String text) {//加载完成
		progressBar.setVisibility(View.GONE);
		tv_geting.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.VISIBLE);
		tv_getOver.setText(text);
		btnOther.setVisibility(GONE);
	}

	public void showRefreshButton(String text) {		//刷新页面
		progressBar.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.VISIBLE);
		tv_getFailure.setText(text);
		btnRefresh.setVisibility(View.VISIBLE);
		tv_getOver.setVisibility(View.GONE);
		tv_geting.setVisibility(GONE);
		btnOther.setVisibility(GONE);
	}
	public void showOtherButton(){			//显示其他按钮
		progressBar.setVisibility(View.GONE);
		tv_getFailure.setVisibility(View.GONE);
		btnRefresh.setVisibility(View.GONE);
		tv_getOver.setVisibility(View.GONE);
		tv_geting.setVisibility(GONE);
		btnOther.setVisibility(VISIBLE);
	}
	public void setContentView(int layoutId) {
		// Inflated without a parent, so it is given MATCH_PARENT params here to fill the footer.
		View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		this.addView(view);
	}

	/**
	 * Switches all three messages to white; a shadow radius of 0 removes the text shadow.
	 */
	public void setColorWhite() {
		tv_geting.setTextColor(Color.WHITE);
		tv_geting.setShadowLayer(0, 0, 0, Color.BLACK);
		tv_getOver.setTextColor(Color.WHITE);
		tv_getOver.setShadowLayer(0, 0, 0, Color.BLACK);
		tv_getFailure.setTextColor(Color.WHITE);
		tv_getFailure.setShadowLayer(0, 0, 0, Color.BLACK);
	}
}
