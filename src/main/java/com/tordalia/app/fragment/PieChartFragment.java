/*
 * Shows one month's fee spending as a pie chart, with one slice per fee category that has a
 * non-zero total, plus the overall total and a caption for the selected slice. onActivityCreated
 * sizes and configures the chart and then calls getData. uiSuccess turns the response into
 * parallel arrays of amounts, names, ids and colours. Selecting a slice, or the automatic
 * selection of the largest slice after loading, sets the caption, the animated amount and feeType.
 * Tapping the caption opens CostDetailActivity for that fee type with the current month,
 * department and vehicle.
 */
package com.tordalia.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordalia.app.activity.CostDetailActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseDateFragment;
import com.tordalia.app.bean.FeeExpendSticBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.view.piechartview.OnPieChartItemSelectedLinstener;
import com.tordalia.app.view.piechartview.PieChartView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PieChartFragment extends BaseDateFragment {
	protected PieChartView pieChart ;
	private float [] totalFeeValue;
	private TextView totalValue;
	private TextView  categoryName ;
	private TextView categoryValue;
	private LinearLayout ll_category;
	private String [] objId;
	private String [] objName;
	private String feeType ;
	private String explain_name;
	private float totalFee;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_piechart, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDate();
		explain_name = getResources().getString(R.string.explain_pie);
		int radius = 0;
		fnGetDisplayMetrics(getActivity());
		// The radius is half the screen width less 40dp in pixels; for example, 1080 px wide at
		// density 3 gives 540 - 120 = 420.
		int offset = (int)fnGetRealPxFromDp(40);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		radius = dm.widthPixels / 2 - offset;
		
		// These views are found through the activity rather than through the fragment's own view.
		categoryName = (TextView) getActivity().findViewById(R.id.tv_category_name);
		categoryValue = (TextView) getActivity().findViewById(R.id.tv_category_value);
		ll_category = (LinearLayout) getActivity().findViewById(R.id.ll_category);
		ll_category.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent=new Intent(getActivity(),CostDetailActivity.class);
				mIntent.putExtra("feeType", feeType);
				mIntent.putExtra("currentMonth", currentMonth);
				mIntent.putExtra("deptId", deptId);
				mIntent.putExtra("vehicleId", vehicleId);
				startActivity(mIntent);
			}
		});
		totalValue = (TextView) getActivity().findViewById(R.id.tv_total_value);
		pieChart = (PieChartView)getActivity().findViewById(R.id.parbar_view);
		
		pieChart.setAnimEnabled(true);
		pieChart.setRotateSpeed(animSpeed);
		pieChart.setRaduis(radius);
		pieChart.setStrokeWidth(strokeWidth);
		pieChart.setStrokeColor(strokeColor);
		pieChart.setRotateWhere(1);
		 pieChart.setSeparateDistence(0f);
		pieChart.setOnItemSelectedListener(new OnPieChartItemSelectedLinstener() {

			@Override
			public void onPieChartItemSelected(PieChartView parView,
					int position, String id, float totalSize,
					float currentSize, boolean isDigitImgSame,float animTime) {
				// position indexes the parallel arrays filled by uiSuccess; the objId stored in
				// feeType is what a later tap on the caption sends.
				categoryName.setText(objName[position]);
				categoryName.setText(String.format(explain_name, objName[position],formatNum(totalFeeValue[position],totalFee)));
				categoryValue.setText(NUM_FORMAT.format(totalFeeValue[position]));
				feeType = objId[position];

				showAnimationText(animTime);
			}

			
		});
		getData();
	}
	
	public void getData() {
		showProgressHUD("feeExpendStic");
		String postDataString = PackagePostData.feeExpendStic(MyApplication.getPref().corpId, deptId, vehicleId, "", "", "", currentMonth, currentMonth);
		netPost("feeExpendStic", postDataString, FeeExpendSticBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo netMessageInfo) {
		FeeExpendSticBean bean=(FeeExpendSticBean) netMessageInfo.responsebean;
		ArrayList<FeeExpendSticBean.FeeExpendStic> expendList = bean.detail.expendList;
		int i = 0;
		int count = 0;  
		String totalFeeValuePer;
		// The first pass only counts the non-zero totals so the arrays can be sized; for example,
		// totals 5, 0 and 3 give a count of 2.
		for (FeeExpendSticBean.FeeExpendStic expend : expendList) {
			totalFeeValuePer = expend.totalFee;
			if(Float.parseFloat(totalFeeValuePer) == 0){
				continue;
			}
			count++ ;
		}
		totalFeeValue = new float[count];
		objName = new String [count];
		objId = new String [count];
		String [] itemColors = new String [count];
		String objIdItem;
		// The same zero test as in the first pass, with i advancing only for kept rows, keeps the
		// four arrays aligned: 5, 0 and 3 fill indexes 0 and 1.
		for (FeeExpendSticBean.FeeExpendStic expend : expendList) {
			totalFeeValuePer = expend.totalFee;
			objIdItem = expend.objId;
			if(Float.parseFloat(totalFeeValuePer) == 0){
				continue;
			}
			totalFeeValue[i] = Float.parseFloat(totalFeeValuePer);
			objName[i] = expend.objName ;
			objId[i] = objIdItem;
			// Colours are fixed for objId 8 to 13; any other id gets the last colour.
			if("8".equals(objIdItem)){
				itemColors[i] = "#d1de00";
			}else if("9".equals(objIdItem)){
				itemColors[i] = "#06d1ad";
			}else if("10".equals(objIdItem)){
				itemColors[i] = "#74ea00";
			}else if("11".equals(objIdItem)){
				itemColors[i] = "#de4c2f";
			}else if("12".equals(objIdItem)){
				itemColors[i] = "#b0274b";
			}else if("13".equals(objIdItem)){
				itemColors[i] = "#DE0D4C";
			}else {
				itemColors[i] = "#15b9f6";
			}
			i++;
		}
		totalFee = bean.detail.totalFee;
		// When no category is non-zero, the chart and caption are hidden and only the total is
		// shown.
		if(totalFeeValue != null && totalFeeValue.length == 0){
			pieChart.setVisibility(View.INVISIBLE);
			ll_category.setVisibility(View.GONE);
			totalValue.setText(NUM_FORMAT.format(totalFee));
			return ;
		}
		// getMaxNum reads index 0, so it must come after the empty check above.
		int maxIndex = getMaxIndex(totalFeeValue);
		float maxValue = getMaxNum(totalFeeValue);
		pieChart.clearItemSizesTemp();
		pieChart.setTotal(0);
		
		totalValue.setText(NUM_FORMAT.format(totalFee));
		//初始化第一次显示的内容
		feeType = objId[maxIndex];
		categoryName.setText(String.format(explain_name, objName[maxIndex],formatNum(maxValue,totalFee)));
		categoryValue.setText(NUM_FORMAT.format(maxValue));
		showAnimationText(200f);
		if(0f == totalFee){
			pieChart.setVisibility(View.INVISIBLE);
			ll_category.setVisibility(View.GONE);
		} else {
			// With exactly two slices, addNum appends a zero-sized third item before the sizes are
			// passed to the chart.
			if( totalFeeValue.length == 2){
				pieChart.setItemsSizes(addNum());
			} else {
				pieChart.setItemsSizes(totalFeeValue);
			}
			
			ll_category.setVisibility(View.VISIBLE);
			pieChart.setVisibility(View.VISIBLE);
		}
		//设置饼状图颜色	
		pieChart.setItemsColors(itemColors);
		// Selects the largest slice, or the first one on a tie.
		pieChart.setShowItem(maxIndex, true, true);
	}
	  /**
	   * Copies totalFeeValue and appends one 0, so {5, 3} becomes {5, 3, 0}.
	   */
	  public float [] addNum(){

		  float [] newTotalFeeValue = new float[totalFeeValue.length + 1];

		  for (int i=0; i < totalFeeValue.length; i++){
			  newTotalFeeValue[i] = totalFeeValue[i] ;
		  }
		  newTotalFeeValue[newTotalFeeValue.length -1] = 0;
		  return newTotalFeeValue;
	  }
	  
	  /**
	   * Uses the device locale, so the decimal separator may be a comma.
	   */
	  DecimalFormat format = new DecimalFormat("0.00");
	  /**
	   * Returns f1 as a percentage of f2; for example, 25 of 200 gives 12.50%. A zero f2 returns a
	   * bare 0 with no percent sign.
	   */
	  public String formatNum(float f1,float f2){
		
		  if(f2 ==0){
			  return "0";
		  }
		  return format.format(f1/f2*100)+"%";
	  }
	  
	@Override
	public void uiError(NetMessageInfo netMessageInfo) {
		// The error response is read as OFBaseBean and its resultNote shown briefly.
		OFBaseBean bean=(OFBaseBean) netMessageInfo.responsebean;
		String noContent=bean.resultNote;
		Toast.makeText(getActivity(), noContent, Toast.LENGTH_SHORT).show();
		// Only the caption is hidden; the chart keeps whatever it showed before.
		ll_category.setVisibility(View.GONE);
	}

	private float fDensity = 0.0f;
	private void fnGetDisplayMetrics(Context cx)
    {
        final DisplayMetrics dm = cx.getResources().getDisplayMetrics();
        fDensity = dm.density;
    }

    private float fnGetRealPxFromDp(float fDp)
    {
        // Converts dp to pixels using the density read in fnGetDisplayMetrics, which must run
        // first; at density 1 the value passes through unchanged.
        fDp = (fDensity != 1.0f) ? fDp * fDensity : fDp;
        return fDp;
    }

	/**
	 * The strict comparison keeps the first index of the largest value; an empty array gives 0.
	 */
	public static int getMaxIndex(float [] itemSizes){
		int maxIndex= 0;
		for (int i=0; i<itemSizes.length; i++){
			if (itemSizes[i] > itemSizes[maxIndex]){
				maxIndex = i;
			}
		}
		return maxIndex;
	}
	
	/**
	 * Throws on an empty array, since it starts from the first element.
	 */
	public static float getMaxNum(float [] itemSizes){
		float maxNum= itemSizes[0];
		for (int i=0; i<itemSizes.length; i++){
			if (itemSizes[i] > maxNum ){
				maxNum = itemSizes[i];
			}
		}
		return maxNum;
	}
	
	/**
	 * These are field initialisers, so they are set before onActivityCreated passes them to the
	 * chart.
	 */
	private float animSpeed = 4f;
	private int strokeWidth = 0;
	private String strokeColor = "#000000";
	// 饼状显示 文本信息(从无到有一点一点的显现)
	public void showAnimationText(float animTime){
			// Fades the amount from 10% to full opacity over three times animTime; for example,
			// 200 gives 600 ms.
			Animation anim = new AlphaAnimation(0.1f,1.0f);  
            anim.setDuration((int)(animTime*3));// 动画持续时间  
            categoryValue.startAnimation(anim);// 启动动画 
	}

	@Override
	public void getChangeData() {
		// Reloads the fee data for the current month and filters.
		getData();
	}
	
}
