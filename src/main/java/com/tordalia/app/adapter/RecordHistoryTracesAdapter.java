/*
 * Lists a vehicle's history track segments, one row per segment with start and end times,
 * shortened start and end addresses, and mileage. Data comes from setDataResource, the public data
 * field, or the two-argument constructor. Each row except the last also reads the next segment to
 * show the stay time between this segment's end and the next one's start, so rows depend on list
 * order. handleAddress strips a leading country prefix from the start address, and removes from
 * the end address the place prefix it shares with the start address.
 */
package com.tordalia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean.SegBean;
import com.tordalia.app.util.TimeUtils;
import com.tordalia.vfleet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecordHistoryTracesAdapter extends BaseAdapter
{
    LayoutInflater inflater;
    public ArrayList<SegBean> data;
    Context context;
    
    
    public RecordHistoryTracesAdapter(Context context)
    {
        this.inflater = LayoutInflater.from(context);
        this.context=context;
        // Starts with an empty list so getCount is 0 before any data arrives.
        data=new ArrayList<TrackSegmentListWithTimeBean.SegBean>();
    }
    
    public RecordHistoryTracesAdapter(Context context,ArrayList<SegBean> data)
    {
        this.inflater = LayoutInflater.from(context);
        // The field shares the caller's list; later changes to it show after notifyDataSetChanged.
        this.data=data;
        this.context=context;
        data= new ArrayList<TrackSegmentListWithTimeBean.SegBean>();
    }
    
    public void setDataResource(ArrayList<SegBean> segbeans){
    	// Null or empty input clears the current list in place, which also empties a caller's list
    	// if the field holds it. Other input replaces the reference with the caller's list.
    	if (segbeans == null ||segbeans.size() == 0) {
    		this.data.clear();
		}else{
			this.data = segbeans;
		}
    	notifyDataSetChanged();
    }
    
    public ArrayList<SegBean> getData(){
    	return this.data;
    }
    public void clear()
    {
        data.clear();
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public SegBean getItem(int position)
    {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewhHolder viewhHolder;
        if (convertView == null)
        {
        	convertView = inflater.inflate(R.layout.item_record_history_traces, null);
        	viewhHolder = new ViewhHolder();
			viewhHolder.txt_starttime = (TextView) convertView.findViewById(R.id.starttime);
			viewhHolder.txt_startaddress = (TextView) convertView.findViewById(R.id.startaddress);
			viewhHolder.txt_endtime = (TextView) convertView.findViewById(R.id.endtime);
			viewhHolder.txtendaddress = (TextView) convertView.findViewById(R.id.endaddress);
			viewhHolder.txt_mile = (TextView) convertView.findViewById(R.id.mile);
			viewhHolder.txt_staytime = (TextView) convertView.findViewById(R.id.staytime);
			convertView.setTag(viewhHolder);
        }else{
    		viewhHolder = (ViewhHolder) convertView.getTag();
    	}
        
        SegBean  bean = getItem(position);
        // Returns [shortened start, shortened end]; see handleAddress for the trimming rules.
        String[] addarray = handleAddress(bean.startLocation, bean.endLocation);
        viewhHolder.txt_starttime.setText(getTime(bean.startTime));//开始时间
        
        viewhHolder.txt_startaddress.setText(addarray[0]);
        viewhHolder.txt_endtime.setText(getTime(bean.endTime));
        viewhHolder.txtendaddress.setText(addarray[1]);
        viewhHolder.txt_mile.setText(String.format(context.getResources().getString(R.string.running_length_total), bean.mileAge));//里程
        // The stay-time line shows only when a next segment exists, so the last row hides it and a
        // one-item list shows none.
        if (getCount() > 1 && position < getCount() - 1) {
        	viewhHolder.txt_staytime.setVisibility(View.VISIBLE);
        	// Passes the next segment's start first and this segment's end second, giving the gap
        	// between them.
        	String staytime = TimeUtils.timeGap(getItem(position + 1).startTime, bean.endTime);
        	viewhHolder.txt_staytime.setText(staytime);//停留时间
		}else{
			viewhHolder.txt_staytime.setVisibility(View.GONE);
		}
        return convertView;
    }
    @SuppressLint("SimpleDateFormat")
	private String getTime(String time){
    	String timeString="";
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			timeString = new SimpleDateFormat("HH:mm").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return timeString;
    }
    
    /**
     * Caches the six row views found on first inflate so recycled rows skip findViewById.
     */
    private class ViewhHolder{
    	public TextView txt_starttime ;
    	public TextView txt_startaddress;
    	public TextView txt_endtime;
    	public TextView txtendaddress;
    	public TextView txt_mile;
    	public TextView txt_staytime;
    }
    
    /**
     * If either address is empty, both are returned unchanged. Otherwise the two-character "中国"
     * prefix is dropped from the start address. The end address is cut after the deepest 区/县, 市 or
     * 省 that falls inside the shared prefix. Example: "广东省深圳市南山区A路" vs "广东省深圳市福田区B路" share
     * "广东省深圳市", index 6; 市 sits at 5, so the end becomes "福田区B路".
     */
    public String[] handleAddress(String startaddress,String endaddress){
    	if(TextUtils.isEmpty(startaddress) || TextUtils.isEmpty(endaddress)){
    		return new String[]{startaddress,endaddress};
    	}
    	String s[]=new String[2];
		
    	if (startaddress.startsWith("中国")) {
			s[0] =startaddress.substring(2);
		}else{
			s[0]=startaddress;
		}
		
		
    	
    	int min=Math.min(startaddress.length(), endaddress.length());
		int index=0;
		// Identical addresses give a prefix of all but the last character.
		if(startaddress.equals(endaddress)){
			index=min-1;
		}else{
			for(int i=0;i<min-1;i++){
				if(startaddress.substring(i, i+1).equals(endaddress.substring(i,i+1))){
					index=i+1;
				}else{
					break;
				}
			}
			// no differing character found within the compared range
			if(index==min-1){
				// With index 0 the prefix is empty, none of the markers below are found, and the
				// end address is returned whole.
				index=0;
			}
		}
		String temp=startaddress.substring(0,index);
		
		int endindex =0;
		
		 endindex =temp.indexOf("省");
		
		int shi =temp.indexOf("市");
		
		int qu =temp.indexOf("区");
		if(qu == -1){
			qu =temp.indexOf("县");
		}
		// District or county is tried before city and province, so the longest shared
		// administrative part is removed.
		if(qu!=-1&&qu<=temp.length() -1){
			s[1] =endaddress.substring(qu+1);
			return s;
		}
		if(shi!=-1&&shi<=temp.length() -1){
			s[1] =endaddress.substring(shi+1);
			return s;
		}
		if(endindex!=-1&&endindex<=temp.length() -1){
			s[1] =endaddress.substring(endindex+1);
			return s;
		}
		// A two-character shared prefix with no marker is dropped from the end address as is.
		if(temp.length() ==2){
			s[1] =endaddress.substring(2);
			return s;
		}
		s[1] =endaddress;
		return s;
    }
    
}
