/*
 * Seeds eleven type-9 messages, signs in as the manager and delivers one push through
 * MyFirebaseMessagingService. It then checks the notification the push raises and follows that
 * notification's content intent into MessageDetailActivity. Before the screen opens, the test
 * counts from HomeUi.data() how many type-9 messages the list should end up holding. The list
 * loads one page of ten and fetches the rest when its last row is selected. Clearing through the
 * menu and its confirm dialog empties the list and marks every type-9 message in the data as
 * cleared by 200001.
 */
package com.tordalia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tordalia.app.AppFlow;
import com.tordalia.app.Screens;
import com.tordalia.app.Waits;
import com.tordalia.app.activity.MessageDetailActivity;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.firebase.MyFirebaseMessagingService;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.vfleet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** A pushed alarm message, and the message list it opens: pages and clearing. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void pushedMessageOpensItsTypesMessagesPageByPageThenClearsThem() {
        // Eleven is one more than the first page of ten, so the list can only reach its full count
        // through a second load.
        for (int i = 0; i < 11; i++)
            HomeUi.addMessage("9", "300002");
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        Map<String, String> data = new HashMap<>();
        data.put("msgType", "9");
        data.put("userId", "200001");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("fleet", data, "Tracker removed from SGX 1021 A"));
        // get(0) relies on this push being the only notification posted since sign-in.
        Notification shown = shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Tracker removed from SGX 1021 A", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessageDetailActivity.class.getName(), HomeUi.className(open));

        // The expected count is every type-9 message whose clearedBy does not yet name 200001.
        // That is the eleven seeded here plus any the data already held. With no others, total is
        // 11.
        int total = 0;
        for (JsonElement m : HomeUi.data().getAsJsonArray("messages")) {
            JsonObject o = m.getAsJsonObject();
            // clearedBy is matched on its JSON text, so the test only needs the id to appear
            // somewhere in the array.
            total += o.get("msgType").getAsString().equals("9") && !(o.has("clearedBy") && o.getAsJsonArray("clearedBy").toString().contains("200001")) ? 1 : 0;
        }
        BaseActivity detail = (BaseActivity) Screens.start(open);
        ListView list = (ListView) detail.findViewById(R.id.messagelist);
        // The first page must hold exactly ten rows before the test moves on, so the second load
        // is not mistaken for the first.
        Waits.until(() -> list.getAdapter().getCount() == 10);
        View first = list.getAdapter().getView(0, null, list);
        // The local time reads as a two-digit day, a three-letter month and a four-digit year,
        // then a bar, then hours and minutes.
        assertTrue(((TextView) first.findViewById(R.id.localtime)).getText().toString().matches("\\d\\d \\w{3} \\d{4} \\| \\d\\d:\\d\\d"));
        // Selecting the tenth row reaches the end of the first page, which makes the list fetch
        // the rest.
        list.setSelection(9);
        // The lambda needs a final copy of the running total.
        final int all = total;
        Waits.until(() -> list.getAdapter().getCount() == all);

        detail.getvMenuText().performClick();
        OFAlertDialog clear = HomeUi.alert();
        HomeUi.press(clear, R.id.of_dialog_ok);
        Waits.until(() -> list.getAdapter().getCount() == 0);
        assertFalse(clear.isShowing());
        assertEquals(detail.getString(R.string.clear_success), ShadowToast.getTextOfLatestToast());
        // Clearing must mark every type-9 message, including any that were never shown in the
        // list.
        for (JsonElement m : HomeUi.data().getAsJsonArray("messages"))
            if (m.getAsJsonObject().get("msgType").getAsString().equals("9"))
                assertTrue(m.getAsJsonObject().getAsJsonArray("clearedBy").toString().contains("200001"));
    }
}
