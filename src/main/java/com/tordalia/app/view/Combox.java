/*
 * A combo box pairing an EditText with a popup list of saved login names, read once from
 * LoginUserDBHelper while the view is built. Typing opens the popup through the TextWatcher, and
 * losing focus closes and discards it. Picking a row writes the name into the field, records its
 * index and reports it to the ItemClickListener. The adapter holds the same list object as
 * mUserList, so rows deleted with a row's button also drop out of the check that decides whether
 * typing opens the popup. The popup is created lazily and sized from the measured width and the
 * row count.
 */
package com.tordalia.app.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.db.LoginInfo;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.util.AndroidUtils;
import com.tordalia.vfleet.R;

import java.util.ArrayList;

public class Combox extends LinearLayout implements View.OnClickListener {

	public Combox(Context context) {
		super(context);
		this.context = context;
		init();// 初始化
	}

	public Combox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();// 初始化
	}

	private View mComboxLayout;
	private View popupContent;
	private EditText mEditText;
	private PopupWindow mPopup;
	private ImageButton mButton;
	private ListView mListView;
	/**
	 * Index of the last row picked from the list. It stays -1 until a row is clicked and is not
	 * reset when the text is edited by hand.
	 */
	private int position = -1;
	private ComboxListAdapter listAdapter;
	private boolean editable = true;
	private ArrayList<LoginInfo> mUserList;
	LoginUserDBHelper dbHelper;
	private LayoutInflater mInflater;
	private ItemClickListener itemClickListener;
	private Context context;

	/**
	 * The order matters: initListData must fill mUserList before the adapter is built, because the
	 * adapter keeps that list reference rather than a copy.
	 */
	public void init() {

		mInflater = LayoutInflater.from(getContext());
		mComboxLayout = mInflater.inflate(R.layout.combox, null);
		mEditText = (EditText) mComboxLayout.findViewById(R.id.edittext);
		mEditText.setOnClickListener(this);
		popupContent = mInflater.inflate(R.layout.popup_listview, null);
		mListView = (ListView) popupContent.findViewById(R.id.comlist);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The watcher is detached while setText runs, so writing the chosen name does not
				// fire onTextChanged and reopen the popup being dismissed. It is reattached at the
				// end.
				mEditText.removeTextChangedListener(textWatcher);
				setText((String) listAdapter.getItem(position));
				Combox.this.position = position;
				mPopup.dismiss();
				if (itemClickListener != null)
					itemClickListener.itemClick(position, (String) listAdapter.getItem(position));
				mEditText.addTextChangedListener(textWatcher);
			}
		});
		addView(mComboxLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mButton = (ImageButton) mComboxLayout.findViewById(R.id.imagebtn);

		mButton.setOnClickListener(this);

		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// dissMissWindow also drops the popup reference, so the next showWindow builds
					// it again with the current width and row count.
					dissMissWindow();
				}
			}
		});
		// textWatcher is already non-null here because field initializers run before the
		// constructor body calls init.
		mEditText.addTextChangedListener(textWatcher);
		initListData(context);

		listAdapter = new ComboxListAdapter(context, mUserList);
		mListView.setAdapter(listAdapter);
	}

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The popup opens only for non-empty text and only while there are saved users, so
			// clearing the field never opens it.
			if (!TextUtils.isEmpty(mEditText.getText().toString()) && !mUserList.isEmpty()) {
				showWindow();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message posted to this handler toggles the list through dropPopupView on the
			// thread whose looper the handler was created with.
			dropPopupView();
		}
	};

	/**
	 * The height is worked out once per popup from the row count at creation: 1 row gives 48dp, 2
	 * rows 96dp, and 3 or more stop at 144dp and scroll. With no rows, the initial 150 px stays. A
	 * popup closed by an outside touch keeps its reference and is just shown again at the end.
	 */
	private void showWindow() {
		if (mPopup == null) {
			mPopup = new PopupWindow(popupContent, mComboxLayout.getMeasuredWidth(), 150);
			mPopup.setOutsideTouchable(true);
			// A background drawable is needed for the outside-touch setting to dismiss the popup.
			mPopup.setBackgroundDrawable(new BitmapDrawable());
			mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			// INPUT_METHOD_NEEDED keeps the soft keyboard usable while the list is open over it.
			mPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			if (mListView.getCount() > 0) {
				if (mListView.getCount() == 1) {
					mPopup.setHeight(AndroidUtils.dip2px(context, 48.0F));
				} else if (mListView.getCount() == 2) {
					mPopup.setHeight(AndroidUtils.dip2px(context, 48.0F) * 2);
				} else {
					mPopup.setHeight(AndroidUtils.dip2px(context, 48.0F) * 3);
				}
			}
			mPopup.showAsDropDown(mEditText);
			mPopup.update();
		}
		if (!mPopup.isShowing()) {
			mPopup.showAsDropDown(mEditText);
		}
	}

	private void dissMissWindow() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
			mPopup = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mEditText.getId()) {
			// 软键盘弹出，获取焦点，不弹出下拉列表
		} else if (v.getId() == mButton.getId()) {
			hideSoftKeyboard(v);
		}
	}

	private void hideSoftKeyboard(View v) {
		if (v == null) {
			return;
		}
		// A null window token means the view is not attached, so there is no window to hide the
		// keyboard from.
		if (MyApplication.imm.isActive()) {
			if (v.getWindowToken() != null) {
				MyApplication.imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public EditText getEditText() {
		return mEditText;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Toggles the list from the button side. The button background swaps between button1 while
	 * open and button2 while closed. Rows are sized at 40dp each, capped at three, and the list is
	 * anchored to the whole combox layout. With no rows, the background changes but nothing is
	 * shown.
	 */
	private void dropPopupView() {
		if (mPopup == null) {
			mPopup = new PopupWindow(popupContent, mComboxLayout.getMeasuredWidth(), 150);
			mPopup.showAsDropDown(mEditText);// 设置下拉列表显示的位置。
			mPopup.setFocusable(true);// 设置PopupWindow可获得焦点
			mPopup.setBackgroundDrawable(new BitmapDrawable());// 设置背景
			// This listener runs for every dismissal, including outside touches, so the button
			// background always returns to button2.
			mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {// 设置收起时调用
				@Override
				public void onDismiss() {
					mButton.setBackgroundResource(R.drawable.button2);
				}
			});
		}
		if (mPopup.isShowing()) {// 当前下拉列表显示时，触发事件后，隐藏列表
			mPopup.dismiss();
			mButton.setBackgroundResource(R.drawable.button2);
		} else {
			mButton.setBackgroundResource(R.drawable.button1);
			if (mListView.getCount() > 0) {
				if (mListView.getCount() == 1) {
					mPopup.setHeight(AndroidUtils.dip2px(context, 40.0F));
				} else if (mListView.getCount() == 2) {
					mPopup.setHeight(AndroidUtils.dip2px(context, 40.0F) * 2);
				} else {
					mPopup.setHeight(AndroidUtils.dip2px(context, 40.0F) * 3);
				}
				mPopup.showAsDropDown(mComboxLayout);
			}
		}
	}

	private void setEditText(String string) {
		mEditText.setText(string);
		// Puts the cursor after the last character so further typing appends.
		mEditText.setSelection(string.length());
	}

	public void setText(String string) {
		setEditText(string);
	}

	public String getText() {
		// Concatenating with an empty string turns the Editable into a String.
		return mEditText.getText() + "";
	}

	/**
	 * itemClick reports a chosen row. btnClick reports a row just before its delete button removes
	 * it.
	 */
	public interface ItemClickListener {
		public void itemClick(int position, String str);

		public void btnClick(int position, String str);
	}

	private void initListData(Context context) {

		dbHelper = new LoginUserDBHelper();
		dbHelper.open(context);
		// The list is read only here, so later database changes appear only through setDate or
		// setAdapter.
		mUserList = dbHelper.getAllUsers();
		dbHelper.close();

	}

	/**
	 * 实现下拉列表的ListAdapter
	 */
	public class ComboxListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private ArrayList<LoginInfo> items;
		private Context context;
		private ItemClickListener btnListener = null;
		boolean listCanEdit = false;

		/**
		 * Wraps each name in a LoginInfo with an empty second field, so this adapter lists plain
		 * strings.
		 */
		public ComboxListAdapter(Context context, String[] strings) {
			ArrayList<LoginInfo> arrayList = new ArrayList<LoginInfo>();
			for (String name : strings) {
				arrayList.add(new LoginInfo(name, ""));
			}
			this.context = context;
			this.items = arrayList;
			inflater = LayoutInflater.from(this.context);
		}

		public ComboxListAdapter(Context context, ArrayList<LoginInfo> list) {
			this.context = context;
			this.items = list;
			inflater = LayoutInflater.from(this.context);
		}

		public boolean isListCanEdit() {
			return listCanEdit;
		}

		public ComboxListAdapter setListCanEdit(boolean listCanEdit) {
			this.listCanEdit = listCanEdit;
			return this;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's name string, which onItemClick casts to String.
			return items.get(position).getName();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void setItemListener(ItemClickListener listener) {
			btnListener = listener;
		}

		/**
		 * Only swaps the list. The caller must call notifyDataSetChanged for the ListView to
		 * redraw.
		 */
		public void setDate(ArrayList<LoginInfo> list) {
			this.items = list;
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.combox_list_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.itemtext);
			tv.setText(items.get(position).getName());
			Button btn = (Button) convertView.findViewById(R.id.itembtn);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The listener is called before removal so it still receives the deleted name.
					// The popup then shrinks to 40dp or 80dp for one or two remaining rows, and
					// the ListView is hidden once the list is empty.
					if (btnListener != null)
						btnListener.btnClick(position, items.get(position).getName());
					items.remove(position);
					if (items.size() == 1) {
						mPopup.update(mComboxLayout.getMeasuredWidth(), AndroidUtils.dip2px(context, 40.0F));
					} else if (items.size() == 2) {
						mPopup.update(mComboxLayout.getMeasuredWidth(), AndroidUtils.dip2px(context, 40.0F) * 2);
					}

					if (items.size() < 1) {
						parent.setVisibility(View.GONE);
					}

					notifyDataSetChanged();
				}
			});
			// INVISIBLE rather than GONE keeps the row layout the same whether or not editing is
			// allowed.
			if (isListCanEdit()) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}
	}

	public ItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		// The listener is also handed to the adapter so delete-button callbacks reach it.
		// setAdapter does not pass it on, so call this after setAdapter.
		if (listAdapter != null)
			listAdapter.setItemListener(this.itemClickListener);
	}

	public void setAdapter(ComboxListAdapter listAdapter) {
		this.listAdapter = listAdapter;
		mListView.setAdapter(this.listAdapter);
	}
}
