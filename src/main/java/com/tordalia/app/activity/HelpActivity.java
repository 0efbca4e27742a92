/*
 * Shows a plain-text help page read from a raw resource. Utils.getRightIsMananger() decides
 * whether the admin or the driver text is shown.
 */
package com.tordalia.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.util.Utils;
import com.tordalia.vfleet.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class HelpActivity extends BaseActivity {
	private TextView mHelp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitles(R.string.help);
		setContentView(R.layout.system_help_note);
		mHelp = (TextView) findViewById(R.id.shelp_txt);
		show();
	}

	public void show() {
		String str="";
		try{
			InputStream is;
		if (Utils.getRightIsMananger()) {
			is= getResources().openRawResource(R.raw.syshelp_admin);
		}else {
			is= getResources().openRawResource(R.raw.syshelp_driver);
		}
		
		// The buffer is sized from available() and filled with a single read(), so the whole
		// resource is treated as one UTF-8 block.
		byte[] b=new byte[is.available()];
		is.read(b);
		is.close();
	    str=EncodingUtils.getString(b, "UTF-8");
		
		} catch (IOException e) {
	    	e.printStackTrace();
	    }
		// If an IOException occurs, str is still "", so the help view is left empty.
		mHelp.setText(str);
	}

}
