/*
 * Refreshes the shared unread-message counts once per start. onStartCommand reads the signed-in
 * user id and, if there is one, hands a getNewMsgCount request to NetWorkHelp with this service as
 * its callback. uiSuccess merges the answer into the static MyApplication.messageCounts map and
 * recomputes unreadmsg on every MessageType entry, then uiFinish stops the service.
 */
package com.tordalia.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.GetNewMsgCountBean;
import com.tordalia.app.bean.MessageAEvent;
import com.tordalia.app.bean.MessageType;
import com.tordalia.app.net.NetNameID;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Started by MyApplication's alarm: when a user is signed in, asks the server for the unread
 * message counts per message type, stores them in MyApplication.messageCounts and on the
 * MessageType entries, posts a sticky MessageAEvent, then stops.
 */
public class MessageService extends Service implements NetWorkHelpInterf {
	private static final String TAG = "MessageService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String userId = MyApplication.getPref().getUserId();
		// With no signed-in user, no request is made and the service stops at once.
		if (TextUtils.isEmpty(userId)) {
			stopSelf();
		} else {
			new NetWorkHelp(this, this).netPost(TAG, NetNameID.getNewMsgCount, MyApplication.APP_URL,
					PackagePostData.getNewMsgCount(userId), GetNewMsgCountBean.class);
		}
		// START_NOT_STICKY: if the system kills the service, it is not recreated until the alarm
		// starts it again.
		return START_NOT_STICKY;
	}

	@Override
	public void uiSuccess(NetMessageInfo info) {
		GetNewMsgCountBean bean = (GetNewMsgCountBean) info.responsebean;
		if (bean.detail != null && bean.detail.msgTypes != null && bean.detail.count != null) {
			// msgTypes and count are parallel lists paired by index, and the loop stops at the
			// shorter one: msgTypes ["24","12","5"] with count ["3","1"] stores 24→3 and 12→1 and
			// leaves 5 as it was.
			for (int i = 0; i < bean.detail.msgTypes.size() && i < bean.detail.count.size(); i++) {
				// put replaces an earlier count for the same type, and a count that is not an
				// integer makes parseInt throw NumberFormatException.
				MyApplication.messageCounts.put(bean.detail.msgTypes.get(i), Integer.parseInt(bean.detail.count.get(i)));
			}
		}
		// Copying into a new list keeps addAll from changing MessageType.MANAGER_MESSAGE itself.
		List<MessageType> types = new ArrayList<MessageType>(MessageType.MANAGER_MESSAGE);
		types.addAll(MessageType.DRIVER_MESSAGE);
		for (MessageType type : types) {
			// An entry like "24,12" counts the unread messages of both its types.
			int unread = 0;
			// With 24→3 and 12→1 stored, "24,12" gives unreadmsg 4.
			for (String msgType : type.msgType.split(",")) {
				Integer count = MyApplication.messageCounts.get(msgType);
				if (count != null) {
					unread += count;
				}
			}
			type.unreadmsg = unread;
		}
		// postSticky keeps this event so subscribers that register later still receive the latest
		// one.
		EventBus.getDefault().postSticky(new MessageAEvent());
	}

	@Override
	public void uiError(NetMessageInfo info) {
	}

	@Override
	public void uiFailure(NetMessageInfo info) {
	}

	@Override
	public void uiFinish(NetMessageInfo info) {
		// The service does its work once per start and ends here.
		stopSelf();
	}

	@Override
	public void InterruptNet(String tag) {
	}
}
