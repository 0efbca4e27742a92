/*
 * A dashboard widget that inflates a fixed layout and offers setters for speed, fuel, battery
 * voltage, engine speed and coolant temperature. Each numeric setter clamps its input to the
 * gauge's range, shows the value as text and moves the matching graphic. The speed needle moves by
 * a rotation animation, voltage and rpm go through DashRpmView.setProgrss, and temperature swaps
 * between three indicator images. The string "--" marks an unknown value, and each setter treats
 * it in its own way.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordalia.vfleet.R;

public class DashBoardView extends RelativeLayout {
	/**
	 * Length of the speed-needle animation in milliseconds.
	 */
	public static final int Time_Duration = 1000;
	private static final float INIT_ROATESPEED_DEGREE = -100f;
	private static final float INIT_VOLTAGE_DEGREE = -100f;
	private static final float INIT_SPEED_DEGREE = -180f;
	private ImageView iv_SpeedChart;
	private DashRpmView iv_BatteryVoltage;
	private DashRpmView iv_EngineSpeed;
	private TextView tx_CurrentSpeed;
	private TextView tx_CurrentOil;
	private TextView tx_BatteryVoltage;
	private TextView tx_EngineSpeed;
	private TextView tx_CoolantTemperature;
	private ImageView iv_CoolantTemperature;
	public static final String UTIT_V = "V";
	public static final String UTIT_KMH = "KM/H";
	public static final String UTIT_RPM = "rpm";
	public static final String UTIT_C = "°C";
	public static final String UTIT_L="L";
	public static final String UNKNOW = "--";

	
	public DashBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		View v = LayoutInflater.from(context).inflate(R.layout.widget_dashboard2, null);
		this.addView(v);

		iv_SpeedChart = (ImageView) v.findViewById(R.id.imageView_mile);
		iv_BatteryVoltage = (DashRpmView) v.findViewById(R.id.imageView_voltage);
		iv_EngineSpeed = (DashRpmView) v.findViewById(R.id.imageView_rotatespeed);
		iv_CoolantTemperature = (ImageView) v.findViewById(R.id.imageView_temp);
		
		tx_CurrentSpeed = (TextView) v.findViewById(R.id.text_current_speed);
		tx_CurrentOil=(TextView) v.findViewById(R.id.text_current_oil);
		tx_BatteryVoltage = (TextView) v.findViewById(R.id.text_battery_voltage);
		tx_EngineSpeed = (TextView) v.findViewById(R.id.text_engine_speed);
		tx_CoolantTemperature = (TextView) v.findViewById(R.id.text_cooltemp);

	}

	/**
	 * Clamps the speed to 0..240 and turns the needle one degree per km/h: 300 becomes 240 and
	 * rotates to 240 degrees. A speed of 0 shows "--" and leaves the needle where it was.
	 */
	public void dashSpeed(float currentSpeed) {
		float targetDegree;
		if (currentSpeed < 0) {
			currentSpeed = 0f;
		} else if (currentSpeed > 240) {
			currentSpeed = 240;
		}
		if (currentSpeed != 0) {
			tx_CurrentSpeed.setText("" + (int) currentSpeed);
			targetDegree = currentSpeed * 240.0f / 240.0f;
			// The view's tag holds the last target angle, so each animation starts from where the
			// previous one ended.
			float fromDegree = iv_SpeedChart.getTag() == null ? 0f : (Float) iv_SpeedChart.getTag();

			// The needle pivots at 86% of its width and half its height.
			addAnimation(iv_SpeedChart, fromDegree, targetDegree, 0.86f, 0.5f);
		} else {
			tx_CurrentSpeed.setText(UNKNOW);
		}

	}
	public void setCurrentOil(String oil){
		if(TextUtils.isEmpty(oil)){
			oil=UNKNOW;
		}
		tx_CurrentOil.setText(oil);
	}

	/**
	 * @param voltage
	 *            电池电压，显示范围 11---15
	 */
	public void dashBatteryVoltage(String voltage) {
		// Clamps to 11..15 V and feeds the gauge the amount above 11 out of 4. For example,
		// "12.6V" shows "12.6" with progress 1.6/4. "9" shows "11.0", unparsable text falls back
		// to 11, and "--" shows "--" with progress 0.
		float currentVoltage;
		String parsed = voltage;
		if(UNKNOW.equals(voltage)){
			parsed="11";
		}
		try {
			currentVoltage = Float.parseFloat(parsed.replace(UTIT_V, ""));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			currentVoltage= 11f;
		}
		if (currentVoltage < 11f) {
			currentVoltage = 11f;
		} else if (currentVoltage > 15f) {
			currentVoltage = 15f;
		}
		if(UNKNOW.equals(voltage)){
			tx_BatteryVoltage.setText(voltage);
			currentVoltage=11f;
		}else{
			tx_BatteryVoltage.setText(currentVoltage + "");
		}
		iv_BatteryVoltage.setProgrss(currentVoltage - 11, 4f); 
	}

	/**
	 * 
	 * @param rotatespeed
	 *            发动机转速，0---10000
	 */
	public void dashEngineSpeed(String rotatespeed) {
		// "--" or "0" shows "--" and returns before the gauge moves, so it keeps its last reading.
		// "12000" is clamped to 10000, and unparsable text shows "0" with an empty gauge.
		if(UNKNOW .equals(rotatespeed)|| "0".equalsIgnoreCase(rotatespeed)){
			tx_EngineSpeed.setText(UNKNOW);
			return;
		}
		int rpms;
		if(UNKNOW .equals(rotatespeed)){
			rotatespeed="0";
		}
		try {
	rpms=	Integer.parseInt(rotatespeed);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		rpms=	0;
		}
		if (rpms < 0) {
			rpms = 0;
		} else if (rpms > 10000) {
			rpms = 10000;
		}
		tx_EngineSpeed.setText(rpms + "");
		iv_EngineSpeed.setProgrss(rpms, 10000f);
	}

	/**
	 * 
	 * @param cooltemp
	 *            水温度数，-40-110度
	 */
	public void dashCoolTemp(String cooltemp) {
		float tempDegrees;
		if(UNKNOW.equals(cooltemp)){
			cooltemp="-40";
		}
		try {
			// Keeps the leading run of digits and dots and drops the unit: "85°C" becomes "85". A
			// leading minus sign is left in place because it is not part of the match.
			cooltemp=cooltemp.replaceAll("([\\d\\.]+)(.*)", "$1");
			tempDegrees = Float.parseFloat(cooltemp);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			tempDegrees = -40;
		}
		if (tempDegrees < -40) {
			tempDegrees = -40f;
		} else if (tempDegrees > 110) {
			tempDegrees = 110;
		}
		tx_CoolantTemperature.setText(tempDegrees + UTIT_C);
		// Indicator bands: up to 10 shows the low image, above 10 up to 60 the middle one, and
		// above 60 the high one. For example, "--" reads as -40 and shows "-40.0°C" with the low
		// image.
		if (tempDegrees <= 10) {
			iv_CoolantTemperature.setImageResource(R.drawable.indicator_s3_low);
		} else if (tempDegrees > 10 && tempDegrees <= 60) {
			iv_CoolantTemperature.setImageResource(R.drawable.indicator_s3_mid);
		} else {
			iv_CoolantTemperature.setImageResource(R.drawable.indicator_s3_hig);
		}
	}
	
	private void addAnimation(ImageView imageView,float fromDegree,float degree,float x,float y){
		RotateAnimation ra = new RotateAnimation(fromDegree, degree,Animation.RELATIVE_TO_SELF,x,Animation.RELATIVE_TO_SELF,y);
		// fillAfter keeps the view at the final angle after the animation. The Float tag stored
		// next is what dashSpeed reads back as its start angle.
		ra.setFillAfter(true);
		ra.setDuration(DashBoardView.Time_Duration);
	    imageView.startAnimation(ra);
	    imageView.setTag(degree);
	}
	
}
