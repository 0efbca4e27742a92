/*
 * Shows a titleless dialog with one text field and OK and Cancel buttons. OK passes the current
 * text, which may be empty, to the registered listener and leaves the dialog open; only Cancel or
 * the listener closes it.
 */
package com.tordalia.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.tordalia.vfleet.R;

/**
 * A one-line text entry. OK hands the text to the listener, which dismisses the dialog when it
 * accepts the text; Cancel closes it.
 */
public class EditDialog extends Dialog {

    public interface EditOnclickListener {
        void onEditClick(String content);
    }

    private EditText vEdit;
    private EditOnclickListener mListener;

    public EditDialog(Activity activity) {
        super(activity);
        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        vEdit = (EditText) findViewById(R.id.edit_dialog_text);
        findViewById(R.id.edit_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, OK does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onEditClick(vEdit.getText().toString());
                }
            }
        });
        findViewById(R.id.edit_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setEditOnclickListener(EditOnclickListener listener) {
        mListener = listener;
    }
}
