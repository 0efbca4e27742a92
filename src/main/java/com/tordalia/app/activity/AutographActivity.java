/*
 * Captures a handwritten signature, uploads it, and returns the stored image URL to the caller.
 * The submit menu grabs the paint view's drawing cache and asks for confirmation. It then sends
 * the image as Base64 in a "saveFile" post. On success, the response's fileUrl goes back under
 * "eSignatureUrl" with RESULT_OK.
 */
package com.tordalia.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.Utils;
import com.tordalia.app.view.FingerPaintView;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

/**
 * 手写签名，上传后返回签名图片地址 (eSignatureUrl)
 */
public class AutographActivity extends BaseActivity{
	
	private FingerPaintView autograph;
	private ImageView clear;
	/**
	 * Holds the bitmap taken when submit is tapped; the dialog's confirm button uploads this one.
	 */
	private Bitmap mBitpmap;
	
	private String eSignatureUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_autograph);
		autograph = (FingerPaintView) findViewById(R.id.autograph);
		clear = (ImageView) findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autograph.clear();
			}
		});
		
		setMenuText(getString(R.string.submint), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBitpmap =  autograph.getDrawingCache();
				final OFAlertDialog dialog = new OFAlertDialog(AutographActivity.this);
				dialog.setTitles(R.string.warn_title);
				dialog.setMessage(R.string.is_or_not_submit_autograph);
				dialog.setPositiveButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						toSaveFile(mBitpmap);//保存签名
					}
				});
				dialog.setNegativeButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				
			}
		});
	}

	private void toSaveFile(Bitmap img){
		// A null bitmap, such as when no drawing cache is available, cancels the upload silently
		// with no dialog or message.
		if(img == null ){
			return;
		}
		String imgBase64 = Base64.encodeToString(Utils.Bitmap2Bytes(img), Base64.URL_SAFE);
		// Base64 uses '=' only as trailing padding, so cutting at the first one drops it: 4 bytes
		// encode to "xxxxxx==" and are sent as 6 characters.
		int index = imgBase64.indexOf("=");//只要从下是"="开始前面的数据就行
		if(index!=-1){
			imgBase64 = imgBase64.substring(0, index);
		}
		netPost("saveFile", PackagePostData.saveFileFormNet(imgBase64), SaveFileBean.class);
	}
	
	@Override
	public void uiSuccess(NetMessageInfo msg) {
		super.uiSuccess(msg);
		// The base handler sees every response, but only the "saveFile" reply returns a result and
		// closes the screen.
		if("saveFile".equals(msg.threadName)){
			SaveFileBean bean = (SaveFileBean) msg.responsebean;
			eSignatureUrl = bean.detail.fileUrl;
			Intent intent=new Intent();
			intent.putExtra("eSignatureUrl", eSignatureUrl);
			setResult(RESULT_OK,intent);
			this.finish();
		}
	}
}
