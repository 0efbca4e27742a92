/*
 * Cuts a picture to the banner aspect and uploads it. The picture named by the "path" extra is
 * decoded at reduced size and handed to ClipView, which the user drags under a fixed frame. The
 * save menu calls clip, then upload, which posts the Base64 bytes to saveFile. uiSuccess then
 * posts the returned fileUrl to saveOrUpdateUserBannerImgs, and its success ends the screen with
 * RESULT_OK. Both requests go through netPost, and their answers are told apart by thread name.
 */
package com.tordalia.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tordalia.app.application.Constants;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.bean.SaveFileBean;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.util.Utils;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.vfleet.R;

/**
 * Cuts the picture of extra "path" to the ratio Constants.clipViewWeight : clipViewHeight (the
 * user drags the picture under the frame) and uploads it as the custom home banner: saveFile,
 * then saveOrUpdateUserBannerImgs with the returned address. RESULT_OK once it is saved.
 */
public class ClipPictureActivity extends BaseActivity {

	/** Longest side the picture is decoded to. */
	private static final int MAX_SIDE = 1600;

	/**
	 * Built only after decode succeeded; the save listener reads it.
	 */
	private ClipView clipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		setTitles(R.string.clip_picture_title);
		// A null result covers both a missing extra and an undecodable file. In either case the
		// screen closes before any view or menu is set up.
		Bitmap bitmap = decode(getIntent().getStringExtra("path"));
		if (bitmap == null) {
			Toast.makeText(this, R.string.clip_picture_unreadable, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The ratio uses float division. For example, clipViewWeight 16 and clipViewHeight 9 give
		// about 1.78 for the frame's width over its height.
		clipView = new ClipView(this, bitmap, (float) Constants.clipViewWeight / Constants.clipViewHeight);
		((FrameLayout) findViewById(R.id.clip_layout)).addView(clipView);
		setMenuText(getString(R.string.clip_picture_save), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upload(clipView.clip());
			}
		});
	}

	/**
	 * Decodes in two passes. The first pass reads only the bounds. The second decodes with
	 * inSampleSize doubled until the longest side divided by it is at most MAX_SIDE. For a
	 * 4000×3000 picture: 4000/1 and 4000/2 exceed 1600, and 4000/4 = 1000 does not, so sample is 4
	 * and the result is about 1000×750.
	 */
	private static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// When the bounds pass cannot read the file, the dimensions are not positive and sample
		// stays 1. The second decodeFile then decides the result.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private void upload(Bitmap img) {
		// Encodes URL-safe, on a single line and without trailing '=' padding, which is the form
		// saveFile is sent.
		String imgBase64 = Base64.encodeToString(Utils.Bitmap2Bytes(img), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		showProgressHUD("saveFile");
		netPost("saveFile", PackagePostData.saveFileFormNet(imgBase64), SaveFileBean.class);
	}

	@Override
	public void uiSuccess(NetMessageInfo msg) {
		// The base handling runs first for every answer. The steps below only chain the second
		// request and finish.
		super.uiSuccess(msg);
		if ("saveFile".equals(msg.threadName)) {
			// The address of the uploaded file becomes the banner image of the signed-in user.
			String fileUrl = ((SaveFileBean) msg.responsebean).detail.fileUrl;
			showProgressHUD("saveOrUpdateUserBannerImgs");
			netPost("saveOrUpdateUserBannerImgs", PackagePostData.saveOrUpdateUserBannerImgs(MyApplication.getPref().userId, fileUrl), OFBaseBean.class);
		} else if ("saveOrUpdateUserBannerImgs".equals(msg.threadName)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Shows the picture scaled to cover a centred frame of the given ratio; dragging moves the
	 * picture, never so far that the frame shows anything but the picture.
	 */
	static class ClipView extends View {
		/**
		 * The decoded picture. It is drawn and cut at its own resolution; scale maps it to view
		 * pixels.
		 */
		private final Bitmap bitmap;
		private final float ratio;
		private final RectF frame = new RectF();
		private final Matrix matrix = new Matrix();
		private final Paint shade = new Paint();
		private final Paint border = new Paint();
		/**
		 * scale maps picture pixels to view pixels. left and top are where the picture's top-left
		 * corner sits in the view. lastX and lastY hold the previous touch point, used to work out
		 * each drag step.
		 */
		private float scale, left, top, lastX, lastY;

		ClipView(Context context, Bitmap bitmap, float ratio) {
			super(context);
			this.bitmap = bitmap;
			this.ratio = ratio;
			shade.setColor(0x99000000);
			border.setColor(Color.WHITE);
			border.setStyle(Paint.Style.STROKE);
			border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			fit(w, h);
		}

		/**
		 * Puts the frame in the middle with a margin of a twentieth of the width. The frame is as
		 * wide as allowed unless that makes it too tall for the height. For example, w=1080,
		 * h=1920 and ratio 2 give margin 54 and a 972×486 frame. The picture is then scaled by the
		 * larger of the two ratios, so it covers the frame in both directions. A 1000×750 picture
		 * gets max(0.972, 0.648) = 0.972 and becomes about 972×729, centred on the frame.
		 */
		private void fit(int w, int h) {
			float margin = w / 20f;
			float frameWidth = w - 2 * margin;
			float frameHeight = frameWidth / ratio;
			if (frameHeight > h - 2 * margin) {
				frameHeight = h - 2 * margin;
				frameWidth = frameHeight * ratio;
			}
			frame.set((w - frameWidth) / 2, (h - frameHeight) / 2, (w + frameWidth) / 2, (h + frameHeight) / 2);
			scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
			left = frame.centerX() - bitmap.getWidth() * scale / 2;
			top = frame.centerY() - bitmap.getHeight() * scale / 2;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The scale is applied first and the translation after it, so left and top are in view
			// pixels and are not scaled.
			matrix.setScale(scale, scale);
			matrix.postTranslate(left, top);
			canvas.drawBitmap(bitmap, matrix, null);
			// Four rectangles shade everything around the frame and leave the frame itself clear.
			canvas.drawRect(0, 0, getWidth(), frame.top, shade);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
			canvas.drawRect(frame, border);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// DOWN only records the start point. MOVE shifts the picture by the finger's change
			// since the last event. Any other action returns before lastX and lastY are updated.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// The bounds keep the picture's left edge at or left of the frame's left edge, and
				// its right edge at or right of the frame's right edge. The frame therefore never
				// shows anything outside the picture. The top line below does the same vertically.
				left = clamp(left + event.getX() - lastX, frame.right - bitmap.getWidth() * scale, frame.left);
				top = clamp(top + event.getY() - lastY, frame.bottom - bitmap.getHeight() * scale, frame.top);
				invalidate();
				break;
			default:
				return true;
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}

		/**
		 * Returns min when min > max, but fit's cover scaling keeps min ≤ max.
		 */
		private static float clamp(float value, float min, float max) {
			return Math.max(min, Math.min(max, value));
		}

		/** The part of the picture inside the frame, at the picture's own resolution. */
		Bitmap clip() {
			// An empty frame means the view was never laid out. Fitting to the picture's own size
			// then gives a usable frame.
			if (frame.isEmpty()) {
				fit(bitmap.getWidth(), bitmap.getHeight());
			}
			// Converts the frame's offset from the picture corner into picture pixels. The result
			// is clamped at 0, and width and height are clamped to what is left of the picture, so
			// rounding cannot step outside the bitmap. The minimum of 1 avoids a zero-size
			// createBitmap.
			int x = Math.max(0, Math.round((frame.left - left) / scale));
			int y = Math.max(0, Math.round((frame.top - top) / scale));
			int width = Math.min(bitmap.getWidth() - x, Math.round(frame.width() / scale));
			int height = Math.min(bitmap.getHeight() - y, Math.round(frame.height() / scale));
			return Bitmap.createBitmap(bitmap, x, y, Math.max(1, width), Math.max(1, height));
		}
	}
}
