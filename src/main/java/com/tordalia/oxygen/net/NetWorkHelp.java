/*
 * Every request gets its own Delivery, registered in mPending when it is built, which relays the
 * result callbacks to the single NetWorkHelpInterf. cancelwhichNet marks a tag's Deliveries
 * cancelled before asking OkHttpNetWork to cancel that tag, so later results are dropped at the
 * Delivery. A Delivery leaves mPending when its request finishes or is cancelled. The HUD is one
 * reused ProgressDialog whose cancel listener is replaced on every show, so backing out cancels
 * the tag of the latest showProgressHUD.
 */
package com.tordalia.oxygen.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends requests through OkHttpNetWork with their callbacks, and shows a progress HUD on the
 * Context. Backing out of the HUD cancels the requests of its tag. A request whose tag this helper
 * cancelled hands nothing on, even when its answer was already on its way to the main thread.
 */
public class NetWorkHelp {
    private Context mContext;
    private NetWorkHelpInterf mInterf;
    private ProgressDialog mHud;
    /**
     * Deliveries not yet finished or cancelled, searched by tag in cancelwhichNet.
     */
    private final List<Delivery> mPending = new ArrayList<Delivery>();

    public NetWorkHelp(Context context, NetWorkHelpInterf interf) {
        mContext = context;
        mInterf = interf;
    }

    public void netPost(String tag, String name, String url, String params, Class<?> cls) {
        netPost(tag, name, url, params, cls, null);
    }

    /**
     * dataAccept comes back unchanged in NetMessageInfo.object.
     */
    public void netPost(String tag, String name, String url, String params, Class<?> cls, Object dataAccept) {
        // The Delivery adds itself to mPending in its constructor, before the request is sent.
        OkHttpNetWork.getInstance().postResponse(tag, url, params, new Delivery(tag), newInfo(name, cls, dataAccept));
    }

    /**
     * Without a tag the request is tagged with its name, the tag its HUD is shown under.
     */
    public void netPost(String name, String url, String params, Class<?> cls) {
        netPost(name, name, url, params, cls, null);
    }

    /**
     * GET url?params, tagged with its name.
     */
    public void netGet(String name, String url, Object params, Class<?> cls) {
        // A null params object is passed as null; any other object is sent as its toString.
        OkHttpNetWork.getInstance().getResponse(name, url, params == null ? null : params.toString(), new Delivery(name),
                newInfo(name, cls, null));
    }

    /**
     * Only the request side is filled in here; the answer and error fields are left unset.
     */
    private NetMessageInfo newInfo(String name, Class<?> cls, Object dataAccept) {
        NetMessageInfo info = new NetMessageInfo();
        info.threadName = name;
        info.beanType = cls;
        info.object = dataAccept;
        return info;
    }

    public void cancelwhichNet(String tag) {
        // A null tag is treated as the empty string, as Delivery stores it, so null-tagged
        // requests can be cancelled together.
        String key = tag == null ? "" : tag;
        // The loop walks a copy because matches are removed from mPending along the way; removing
        // while iterating the list itself would throw.
        for (Delivery delivery : new ArrayList<Delivery>(mPending)) {
            if (key.equals(delivery.tag)) {
                delivery.cancelled = true;
                mPending.remove(delivery);
            }
        }
        // The network layer is asked to cancel only after the flags are set, so nothing from this
        // tag reaches mInterf past this point.
        OkHttpNetWork.getInstance().cancleResponse(key);
    }

    /** One request's callbacks, handed on to mInterf until its tag is cancelled. */
    private class Delivery implements NetWorkHelpInterf {
        final String tag;
        /**
         * Set only by cancelwhichNet and never cleared; a cancelled Delivery still forwards
         * InterruptNet.
         */
        boolean cancelled;

        Delivery(String tag) {
            this.tag = tag == null ? "" : tag;
            mPending.add(this);
        }

        @Override
        public void uiSuccess(NetMessageInfo info) {
            if (!cancelled) mInterf.uiSuccess(info);
        }

        @Override
        public void uiError(NetMessageInfo info) {
            if (!cancelled) mInterf.uiError(info);
        }

        @Override
        public void uiFailure(NetMessageInfo info) {
            if (!cancelled) mInterf.uiFailure(info);
        }

        @Override
        public void uiFinish(NetMessageInfo info) {
            // Removal happens even when cancelled, and uiFinish is the only callback that removes,
            // so a finished request does not linger in mPending.
            mPending.remove(this);
            if (!cancelled) mInterf.uiFinish(info);
        }

        @Override
        public void InterruptNet(String tag) {
            mInterf.InterruptNet(tag);
        }
    }

    /**
     * message may be null or "" for a HUD without text. Only an Activity that is not finishing
     * can show it.
     */
    public void showProgressHUD(String message, final String tag) {
        // A non-Activity Context or a finishing Activity cannot show a dialog, so the call does
        // nothing.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        // The dialog is built once and reused, so repeated calls update one HUD instead of
        // stacking several.
        if (mHud == null) {
            mHud = new ProgressDialog(mContext);
            mHud.setIndeterminate(true);
            // Touches outside do not cancel it; backing out does, which fires the cancel listener.
            mHud.setCanceledOnTouchOutside(false);
        }
        mHud.setMessage(TextUtils.isEmpty(message) ? null : message);
        mHud.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The tag's requests are cancelled before mInterf hears of the interruption, so no
                // result for that tag follows InterruptNet.
                cancelwhichNet(tag);
                mInterf.InterruptNet(tag);
            }
        });
        if (!mHud.isShowing()) {
            mHud.show();
        }
    }

    public void dismissHud() {
        // Does nothing when no HUD was built or it is already hidden.
        if (mHud != null && mHud.isShowing()) {
            mHud.dismiss();
        }
    }
}
