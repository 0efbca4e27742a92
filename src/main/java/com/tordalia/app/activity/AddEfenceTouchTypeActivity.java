/*
 * Lets the user pick one geofence trigger type from three toggle buttons and returns it to the
 * caller. The starting type comes from the "touchType" int extra, defaulting to 0. The buttons act
 * as a radio group: checking one sets type to 0 (in and out), 1 (in) or 2 (out) and unchecks the
 * others. The menu button sends the current type back under the same extra with result code 101
 * and closes the screen.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.vfleet.R;

/**
 * 围栏触发类型
 */
public class AddEfenceTouchTypeActivity extends BaseActivity implements View.OnClickListener{
	
	private ToggleButton vInOutButton;
	private ToggleButton vInButton;
	private ToggleButton vOutButton;
	/**
	 * Holds the current choice (0 in and out, 1 in, 2 out), which the confirm button sends back.
	 */
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fence_touch_type);
		initView();
		initData();
		// Listeners are attached after initData(), so the first setType() call does not pass
		// through them.
		setListener();
		setMenuText(getString(R.string.make_sure),new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("touchType", type);
				setResult(101, intent);
				finish();
			}
		});
	}
	
	private void initView(){
		vInOutButton = (ToggleButton)findViewById(R.id.fence_touch_in_out_image);
		vInButton = (ToggleButton)findViewById(R.id.fence_touch_in_image);
		vOutButton = (ToggleButton)findViewById(R.id.fence_touch_out_image);
	}
	
	private void initData(){
		setTitles(R.string.touch_name);
		type = getIntent().getIntExtra("touchType", 0);
		setType(type);
	}
	
	private void setListener(){
		vInOutButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking also fires this listener, but only a checked state changes type, so
				// clearing the other buttons has no effect here.
				if(isChecked){
					type = 0;
					changViewGetData(type);
				}
			}
		});
		
		vInButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					type = 1;
					changViewGetData(type);
				}
			}
		});
		
		vOutButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					type = 2;
					changViewGetData(type);
				}
			}
		});
	}
	
	/**
	 * Any value other than 0 or 1 checks the out button, so an unexpected extra such as 5 still
	 * leaves one button selected.
	 */
	private void setType(int typeX){
		if(typeX == 0){
			vInOutButton.setChecked(true);
			vInButton.setChecked(false);
			vOutButton.setChecked(false);
		}else if(typeX == 1){
			vInOutButton.setChecked(false);
			vInButton.setChecked(true);
			vOutButton.setChecked(false);
		}else{
			vInOutButton.setChecked(false);
			vInButton.setChecked(false);
			vOutButton.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Clears all three buttons, then checks only the one matching typeX; a value outside 0 to 2
	 * leaves all of them unchecked.
	 */
	public void changViewGetData(int typeX){
		vInOutButton.setChecked(false);
		vInButton.setChecked(false);
		vOutButton.setChecked(false);
		if(typeX == 0){
			vInOutButton.setChecked(true);
		}else if(typeX == 1){
			vInButton.setChecked(true);
		}else if(typeX == 2){
			vOutButton.setChecked(true);
		}
	}
}
