/*
 * Shows a cancelable, untitled dialog holding one ListView from R.layout.dialog_list, sized to 80%
 * of the display width; callers fill it through setAdapter or getListView.
 */
package com.tordalia.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tordalia.vfleet.R;

public class ListDialog extends Dialog {

    public ListView listView;

    public ListDialog(Context context) {
        super(context);
        init(context);
    }

    public ListDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // requestWindowFeature has to run before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View viewContainer = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        listView = (ListView) viewContainer.findViewById(R.id.lv_rescue_item);
        this.setContentView(viewContainer);
        // The cast means both constructors must be given an Activity; any other Context throws
        // ClassCastException.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // For example, a 1080 px wide display gives a dialog 864 px wide; the height stays as the
        // theme sets it.
        params.width = (int) (d.getWidth() * 0.8);
        this.getWindow().setAttributes(params);
    }

    public ListView getListView() {
        return listView;
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }
}
