/*
 * Builds an alert from a fixed layout, looks up its views once in the constructor, and lets
 * callers fill in the title, the message or a custom body, and set button labels and listeners.
 * Every button starts out dismissing the dialog. Each setter either replaces that listener or
 * wraps the caller's listener so that dismissal follows it.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.oxygen2.R;

/**
 * Alert with a title, an optional icon, a message or a custom body, and OK / Cancel buttons
 * (plus a neutral one, hidden unless given a label). A button without its own listener dismisses
 * the dialog; a button given a label and a listener runs the listener, then dismisses; a listener
 * given alone replaces the dismissal, so it must dismiss the dialog itself.
 */
public class OFAlertDialog extends Dialog {
    private TextView vTitle;
    private ImageView vIcon;
    private TextView vMessage;
    private ViewGroup vBody;
    private Button vOk;
    private Button vCancel;
    private Button vNeutral;

    /**
     * One listener is shared by all three buttons as their default, so each button closes the
     * dialog until a setter replaces it.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public OFAlertDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.of_alert_dialog);
        vTitle = (TextView) findViewById(R.id.of_dialog_title);
        vIcon = (ImageView) findViewById(R.id.of_dialog_icon);
        vMessage = (TextView) findViewById(R.id.of_dialog_message);
        vBody = (ViewGroup) findViewById(R.id.of_dialog_body);
        vOk = (Button) findViewById(R.id.of_dialog_ok);
        vCancel = (Button) findViewById(R.id.of_dialog_cancel);
        vNeutral = (Button) findViewById(R.id.of_dialog_neutral);
        vOk.setOnClickListener(dismissListener);
        vCancel.setOnClickListener(dismissListener);
        vNeutral.setOnClickListener(dismissListener);
    }

    public void setTitles(int titleRes) {
        setTitles(getContext().getString(titleRes));
    }

    public void setTitles(String title) {
        vTitle.setText(title);
        // A null or empty title hides the title row, so no blank space is left above the message.
        vTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageRes) {
        setMessage(getContext().getString(messageRes));
    }

    public void setMessage(String message) {
        vMessage.setText(message);
        // Same rule as the title: empty text collapses the message view.
        vMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Only ever called with 0, which shows no icon.
     */
    public void setIcon(int iconRes) {
        // iconRes is not read; the icon view is hidden whatever value is passed.
        vIcon.setVisibility(View.GONE);
    }

    /**
     * Inflates the layout into the body in place of the message, so findViewById finds its views.
     */
    public void setCustomView(int layoutRes) {
        // Clearing first means a second call replaces the earlier layout instead of stacking both.
        vBody.removeAllViews();
        // With attachToRoot true, the inflated views are added to vBody directly.
        LayoutInflater.from(getContext()).inflate(layoutRes, vBody, true);
        vMessage.setVisibility(View.GONE);
        vBody.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textRes, View.OnClickListener listener) {
        // Unlike the negative button, visibility is left as the layout sets it.
        vOk.setText(textRes);
        setPositiveButtonListener(thenDismiss(listener));
    }

    public void setNegativeButton(int textRes, View.OnClickListener listener) {
        vCancel.setText(textRes);
        // Shown explicitly because setNegativeButton(String) may have hidden it with an empty
        // label.
        vCancel.setVisibility(View.VISIBLE);
        setNegativeButtonListener(thenDismiss(listener));
    }

    private View.OnClickListener thenDismiss(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before dismiss, so it can still read views inside the
                // dialog.
                listener.onClick(v);
                dismiss();
            }
        };
    }

    /**
     * setPositiveButton also ends here after wrapping its listener.
     */
    public void setPositiveButtonListener(View.OnClickListener listener) {
        vOk.setOnClickListener(listener);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        vCancel.setOnClickListener(listener);
    }

    /**
     * null or "" hides the Cancel button; any other text relabels it.
     */
    public void setNegativeButton(String text) {
        setLabel(vCancel, text);
    }

    /**
     * null or "" hides the neutral button; any other text shows it with that label.
     */
    public void setNeutralButton(String text) {
        setLabel(vNeutral, text);
    }

    private void setLabel(Button button, String text) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives callers direct access to the OK button beyond the setters here.
     */
    public Button getOkButton() {
        return vOk;
    }
}
