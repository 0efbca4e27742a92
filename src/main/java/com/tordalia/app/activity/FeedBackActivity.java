/*
 * Collects feedback text and a category from a radio group, and posts them with the stored user
 * name. A click first checks the trimmed text: empty or longer than 120 characters shows a toast
 * and stops. Otherwise submit sends an "AddFeedBack" request, and a successful reply shows a toast
 * and closes the screen.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{

	private EditText contentEdit;
	private Button submitBtn;
	private RadioGroup group;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.complaint_proposals);
		setContentView(R.layout.feedback);
		
		contentEdit = (EditText) findViewById(R.id.contentEdit);
		submitBtn = (Button) findViewById(R.id.commitButton);
		group = (RadioGroup) findViewById(R.id.feedTypeGroup);
		submitBtn.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == submitBtn.getId()){
			if (contentEdit.getText().toString().trim().equals("")) {
				Toast.makeText(this,getString(R.string.notNullSuggest), Toast.LENGTH_SHORT).show();
				return;
			}else if(contentEdit.getText().toString().trim().length() > 120){
				Toast.makeText(this, getString(R.string.lessThan120), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		submit();
	}
	private void submit(){
		String type ;
		// The checked button maps to a type code: rb_feature gives "3", rb_bug gives "1", and any
		// other id, or no selection, gives "2".
		if(group.getCheckedRadioButtonId() == R.id.rb_feature){
			type = "3";
		}else if(group.getCheckedRadioButtonId() == R.id.rb_bug){
			type = "1";
		}else{
			type = "2";
		}
		
		// The text is sent untrimmed, although the checks above measured the trimmed text.
		String contents = contentEdit.getText().toString();
		netPost("AddFeedBack", PackagePostData.addFeedback(MyApplication.getPref().userName, contents,type), OFBaseBean.class);
	}
	@Override
	public void uiSuccess(NetMessageInfo msgInfo) {
		if("AddFeedBack".equals(msgInfo.threadName)){
			Toast.makeText(this, getString(R.string.addfeddback_success), Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
