/*
 * Signs in as the manager or the driver and drives the home screens: the banner pager, the tiles,
 * the camera and album crop flow for the company banner, the position upload and the
 * unread-message alarm poll. Every check is made against the JSON data that HomeUi reads from
 * FleetServer. That data is shared by all tests and changed by some, so each test that edits a
 * record puts it back in a finally block. MyApplication.messageCounts and the EventBus sticky
 * events are also shared. pollMessages only works after a home screen has scheduled its alarm.
 */
package com.tordalia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordalia.app.AppFlow;
import com.tordalia.app.Screens;
import com.tordalia.app.Waits;
import com.tordalia.app.activity.ClipPictureActivity;
import com.tordalia.app.TestDashboardActivity;
import com.tordalia.app.activity.HomeActivity;
import com.tordalia.app.activity.ShopMallWebActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseActivity;
import com.tordalia.app.bean.MessageAEvent;
import com.tordalia.app.bean.MessageType;
import com.tordalia.app.service.MessageService;
import com.tordalia.app.view.LoopViewPager;
import com.tordalia.vfleet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

/** The home screens of both roles and the unread-message counts they show. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The banner pages on screen, waiting for cmsHomePage4zt to fill them. */
    private static ViewGroup banners(Activity home, int count) {
        // The caller passes the expected page count, such as 3 for the manager or 2 for the
        // driver.
        LoopViewPager pager = (LoopViewPager) home.findViewById(R.id.view_pager_advertising);
        // Children are checked as well as the adapter because page() scans instantiated child
        // views, and an adapter with the right count may not have laid out any page yet.
        Waits.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count && pager.getChildCount() > 0);
        return pager;
    }

    /**
     * A page counts as custom when its imageViewOpen is visible. The first instantiated child
     * whose visibility matches is chosen, and its new_pic view is returned. Pages the pager has
     * not created yet are never searched.
     */
    private static View page(ViewGroup pager, boolean custom) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if ((pager.getChildAt(i).findViewById(R.id.imageViewOpen).getVisibility() == View.VISIBLE) == custom)
                return pager.getChildAt(i).findViewById(R.id.new_pic);
        throw new AssertionError("no such banner");
    }

    @Test
    public void managerHomeShowsTheBannersAndEachTileOpensItsScreen() {
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        // two articles and the company's own banner, each showing its picture
        ImageView article = (ImageView) page(banners(home, 3), false);
        Waits.until(() -> article.getDrawable() != null);
        article.performClick();
        // A tapped article must open a screen whose intent carries category 3 and a newsId.
        Intent open = HomeUi.started(home);
        assertEquals(3, open.getIntExtra("category", 0));
        Activity web = Screens.start(open);
        String id = open.getStringExtra("newsId");
        Waits.until(() -> HomeUi.loadedUrl(web) != null);
        // The title is only checked for the banner entry whose infoId equals the opened newsId.
        // The URL check after the loop runs even when no entry matches.
        for (com.google.gson.JsonElement b : HomeUi.data().getAsJsonArray("banners"))
            if (b.getAsJsonObject().get("infoId").getAsString().equals(id))
                assertTrue(Screens.texts(web).contains(b.getAsJsonObject().get("infoTitle").getAsString()));
        assertTrue(HomeUi.loadedUrl(web).endsWith("/cms/" + id));

        // The tiles and the screen names are paired by index, so both arrays must keep the same
        // order.
        int[] tiles = {R.id.home_elec_fence, R.id.home_linear_car_search, R.id.home_linear_location_service, R.id.home_linear_setting,
                R.id.home_message_warn, R.id.home_total_fee_statistics};
        String[] screens = {"FenceListActivity", "VehicleSearchActivity", "LocationServiceMapActivity", "SettingActivity",
                "UserCarManagerActivity", "DetailComprehensiveSticActivity"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // started() takes each intent off the queue, so every iteration sees only the intent
            // its own click produced.
            assertEquals("com.tordalia.app.activity." + screens[i], HomeUi.className(HomeUi.started(home)));
        }
        // a press that a parent takes over (cancel instead of up) leaves the banners turning
        LoopViewPager pager = (LoopViewPager) home.findViewById(R.id.view_pager_advertising);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. Here a DOWN at
        // (10, 10) is followed by a CANCEL rather than an UP.
        int shown = pager.getCurrentItem();
        pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        // Six seconds of main-looper time must hold at least one automatic turn, or the item stays
        // the same and the assertion fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void adminReplacesTheCompanyBannerWithACroppedPhoto() throws Exception {
        JsonObject manager = HomeUi.user(AppFlow.MANAGER);
        // The banner value is saved first because this test changes the manager's record in the
        // shared server data.
        String saved = manager.get("customBanner").getAsString();
        try {
            Activity login = AppFlow.loginScreen();
            AppFlow.typeAndSignIn(login, AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
            // kept as a controller: the home is paused and resumed around the photo screens
            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, HomeUi.started(login)).setup();
            HomeActivity home = controller.get();
            page(banners(home, 3), true).performClick();
            AlertDialog choice = HomeUi.shown(AlertDialog.class);
            // Item 0 of the choice dialog must be the camera entry. Item 1 is used further down as
            // the album.
            assertEquals(home.getString(R.string.camera), choice.getListView().getAdapter().getItem(0));
            choice.getListView().performItemClick(null, 0, 0);

            ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
            // The test acts as the camera. It writes a blank 640×480 PNG to the file named in
            // EXTRA_OUTPUT, creating the directory first in case it does not exist.
            File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            photo.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", photo);
            // After recreate, the result goes to a new instance, which must still be able to start
            // the crop screen for the photo.
            controller.recreate(); // as when the system ended the app while the camera was in front
            home = controller.get();
            // The data is null, as a camera that writes to EXTRA_OUTPUT returns nothing in the
            // result intent.
            shadowOf(home).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);

            BaseActivity clip = (BaseActivity) Screens.start(HomeUi.started(home));
            assertTrue(clip instanceof ClipPictureActivity);
            // The menu text confirms the crop. The screen then uploads it and finishes, which is
            // what the wait on isFinishing relies on.
            clip.getvMenuText().performClick();
            Waits.until(clip::isFinishing);
            String banner = HomeUi.user(AppFlow.MANAGER).get("customBanner").getAsString();
            assertTrue(banner.startsWith("files/upload/"));
            // The upload is read back from the same server that HomeUi uses.
            BufferedImage cut = ImageIO.read(new java.net.URL("http://127.0.0.1:18089/" + banner));
            // The crop must be about 2.29:1 within 0.02. For example, a 640-pixel-wide result
            // would be about 279 pixels high.
            assertEquals(2.29, cut.getWidth() / (double) cut.getHeight(), 0.02);

            LoopViewPager pager = (LoopViewPager) home.findViewById(R.id.view_pager_advertising);
            Object before = pager.getAdapter();
            // Pausing and resuming must replace the pager's adapter. The wait compares identity
            // against the old adapter so it cannot pass early.
            controller.pause().resume();
            Waits.until(() -> pager.getAdapter() != before);
            ImageView shown = (ImageView) page(banners(home, 3), true);
            Waits.until(() -> shown.getDrawable() != null);

            // a picture from the album goes the same way
            shown.performClick();
            HomeUi.shown(AlertDialog.class).getListView().performItemClick(null, 1, 1);
            Intent album = HomeUi.started(home);
            assertEquals(Intent.ACTION_PICK, album.getAction());
            Uri picked = Uri.parse("content://gallery.example/photos/7");
            // The cursor answers every query on the picked URI with the test photo's path:
            // moveToFirst succeeds, every column index is 0 and close does nothing.
            shadowOf(home.getContentResolver()).setCursor(picked, new BaseCursor() { // the gallery's answer: the picture's file
                public boolean moveToFirst() {
                    return true;
                }

                public int getColumnIndex(String column) {
                    return 0;
                }

                public String getString(int column) {
                    return photo.getPath();
                }

                public void close() {
                }
            });
            // receiveResult matches the result to the album intent that the home screen started
            // for result.
            shadowOf(home).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
            Intent clipAlbum = HomeUi.started(home);
            assertEquals(ClipPictureActivity.class.getName(), HomeUi.className(clipAlbum));
            // The crop screen gets the file path through the "path" extra, the same path the
            // cursor reported.
            assertEquals(photo.getPath(), clipAlbum.getStringExtra("path"));

            // a picture the album cannot open leaves the home screen running
            shown.performClick();
            HomeUi.shown(AlertDialog.class).getListView().performItemClick(null, 1, 1);
            // The URI points at a file that was never written. The test passes as long as handling
            // this result throws nothing.
            shadowOf(home).receiveResult(HomeUi.started(home), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(new File(photo.getParent(), "gone.png"))));
        } finally {
            // The record object is live, so restoring the property here undoes the upload for
            // later tests.
            manager.addProperty("customBanner", saved);
        }
    }

    @Test
    public void driverHomeUploadsItsPositionAndRoutesTheCarTilesByBindState() {
        JsonObject driver = HomeUi.user(AppFlow.DRIVER);
        String bound = driver.get("bindObjId").getAsString(), since = driver.get("bindTime").getAsString();
        // An empty bindObjId makes the driver unbound for the first half of the test. Both bind
        // fields are restored in finally.
        driver.addProperty("bindObjId", "");
        try {
            // Removing the location first means the wait below only ends once the home screen has
            // uploaded a new position.
            driver.remove("location");
            Activity home = AppFlow.signIn(AppFlow.DRIVER, AppFlow.DRIVER_PASSWORD);
            Waits.until(() -> driver.has("location"));
            assertEquals(22.5431, driver.getAsJsonObject("location").get("latitude").getAsDouble(), 1e-6);
            banners(home, 2);

            home.findViewById(R.id.home_driver_get_car_layout).performClick();
            assertEquals("com.tordalia.app.activity.BindVehicleTabActivity", HomeUi.className(HomeUi.started(home)));
            home.findViewById(R.id.home_driver_my_car_layout).performClick();
            // While unbound, the my-car tile shows an alert asking to match a vehicle first
            // instead of opening a screen.
            assertEquals(home.getString(R.string.match_vehicle_firstly),
                    ((TextView) HomeUi.alert().findViewById(R.id.of_dialog_message)).getText().toString());
            HomeUi.press(HomeUi.alert(), R.id.of_dialog_ok);

            home.findViewById(R.id.home_driver_message_warn_layout).performClick();
            Intent messages = HomeUi.started(home);
            assertEquals("com.tordalia.app.activity.SetNotifyMessageActivity", HomeUi.className(messages));
            // The default passed is true, so an intent without the isswitch extra fails this
            // check.
            assertFalse(messages.getBooleanExtra("isswitch", true));
            home.findViewById(R.id.home_driver_task_layout).performClick();
            assertEquals("com.tordalia.app.activity.MyTaskModuleActivity", HomeUi.className(HomeUi.started(home)));
            home.findViewById(R.id.home_driver_setting_layout).performClick();
            Activity settings = Screens.start(HomeUi.started(home));
            Activity help = AppFlow.tap(settings, R.id.set_help);
            assertTrue(Screens.texts(help).contains(help.getString(R.string.help)));
            assertTrue(((TextView) help.findViewById(R.id.shelp_txt)).getText().toString().startsWith("Help for drivers"));

            // Binding vehicle 300001 flips both car tiles: get-car now leads to getting off, and
            // my-car opens the map.
            driver.addProperty("bindObjId", "300001");
            driver.addProperty("bindTime", "2024-05-01 08:00");
            home.findViewById(R.id.home_driver_get_car_layout).performClick();
            assertEquals("com.tordalia.app.activity.GetOffVehicleActivity", HomeUi.className(HomeUi.started(home)));
            home.findViewById(R.id.home_driver_my_car_layout).performClick();
            Intent myCar = HomeUi.started(home);
            assertEquals("com.tordalia.app.activity.LocationDriverServiceMapActivity", HomeUi.className(myCar));
            // The vehicle name passed on is the lpno of the vehicle record with objId 300001 in
            // the server data.
            assertEquals(HomeUi.find("vehicles", "objId", "300001").get("lpno").getAsString(), myCar.getStringExtra("vehicleName"));

            // the unread poll: messages of the bound vehicle, driver's types only
            HomeUi.addMessage("7", "300001");
            pollMessages(home);
            int unread = 0;
            // The expected badge is the sum of messageCounts over the driver's message types only.
            for (MessageType type : MessageType.DRIVER_MESSAGE)
                unread += MyApplication.messageCounts.get(type.msgType);
            assertTrue(unread > 0);
            TextView badge = (TextView) home.findViewById(R.id.messagecount);
            Waits.until(() -> badge.getVisibility() == View.VISIBLE);
            assertEquals(String.valueOf(unread), badge.getText().toString());
        } finally {
            driver.addProperty("bindObjId", bound);
            driver.addProperty("bindTime", since);
        }
    }

    /** Runs the poll the home screen set up, as the alarm would. */
    private static void pollMessages(Activity home) {
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        // The home screen must have scheduled a repeating alarm every 120000 ms, that is every two
        // minutes, and its pending intent must start MessageService.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(120000, alarm.getIntervalMs());
        Intent poll = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MessageService.class.getName(), HomeUi.className(poll));
        // Old sticky events are removed first, so the wait below only ends on the MessageAEvent
        // posted by this poll.
        EventBus.getDefault().removeAllStickyEvents();
        // The service is created directly and sent one start command, with flags 0 and startId 1,
        // as the alarm would do.
        Robolectric.buildService(MessageService.class, poll).create().startCommand(0, 1);
        Waits.until(() -> EventBus.getDefault().getStickyEvent(MessageAEvent.class) != null);
    }

    @Test
    public void unreadCountsAddUpOnTheBadgesAndClearWhenRead() {
        // Messages of types 24 and 12 on two different vehicles both add to the same area entry.
        HomeUi.addMessage("24", "300002");
        HomeUi.addMessage("12", "300003");
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        BaseActivity warnings = (BaseActivity) AppFlow.tap(home, R.id.home_message_warn);
        pollMessages(home);
        int area = MyApplication.messageCounts.get("24") + MyApplication.messageCounts.get("12");
        // The count is at least 2 rather than exactly 2, because the server may already hold
        // unread messages of these types.
        assertTrue(area >= 2);
        int all = 0;
        MessageType areaType = null;
        // A msgType can join several types with commas. Each part is added to the total on its
        // own, and the entry "24,12" is kept as the area type.
        for (MessageType type : MessageType.getMessageType()) {
            for (String t : type.msgType.split(","))
                all += MyApplication.messageCounts.get(t);
            if (type.msgType.equals("24,12"))
                areaType = type;
        }
        // An entry's unreadmsg must equal the sum of the counts of its parts.
        assertEquals(area, areaType.unreadmsg);
        assertEquals(0, (int) MyApplication.messageCounts.get("13")); // switched off for this manager
        assertEquals(all, MyApplication.getMessageAllCount());

        // the open alarm screen's badge follows the MessageAEvent
        assertEquals(all > 99 ? "99+" : String.valueOf(all), warnings.getMsgcountText().getText().toString());
        warnings.getMsgcountText().performClick();
        Activity list = Screens.next(warnings);
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // The list rows follow the order of getMessageType(), so the entry's index is also its row
        // position.
        int row = MessageType.getMessageType().indexOf(areaType);
        View areaRow = rows.getAdapter().getView(row, null, rows);
        assertEquals(String.valueOf(area), ((TextView) areaRow.findViewById(R.id.msgtype_num)).getText().toString());
        rows.performItemClick(areaRow, row, row);
        Intent detail = HomeUi.started(list);
        assertEquals("24,12", detail.getStringExtra("msgType"));
        // Opening the detail screen marks the area messages read, so the entry drops to 0 and the
        // total falls by exactly that area count.
        Screens.start(detail);
        assertEquals(0, areaType.unreadmsg);
        assertEquals(all - area, MyApplication.getMessageAllCount());
    }

    @Test
    public void shopMallLoadsTheMerchantsPage() {
        Activity mall = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ShopMallWebActivity.class));
        Waits.until(() -> HomeUi.loadedUrl(mall) != null);
        assertTrue(HomeUi.loadedUrl(mall).endsWith("/pages/mall"));
        // the bar hides at 100 however often it is reported; a phone link on a device without a dialer is let be
        WebView web = (WebView) mall.findViewById(com.tordalia.ushare.R.id.webView);
        // Progress 100 is reported twice to check that a repeated report leaves the bar hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, mall.findViewById(R.id.progressBar).getVisibility());
        // With checkActivities on, Robolectric makes startActivity throw when no activity can take
        // the intent, as on a device without a dialer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client must still report the tel link as handled without throwing.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+6561234567"));
    }

    @Test
    public void dashboardGaugeFollowsTheSeekBar() {
        Activity dash = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TestDashboardActivity.class));
        TextView speed = (TextView) dash.findViewById(R.id.text_current_speed);
        // The gauge starts at 100, shows the seek bar's progress after each change, and shows "--"
        // at 0.
        assertEquals("100", speed.getText().toString());
        ((android.widget.SeekBar) dash.findViewById(R.id.progress)).setProgress(60);
        assertEquals("60", speed.getText().toString());
        ((android.widget.SeekBar) dash.findViewById(R.id.progress)).setProgress(0);
        assertEquals("--", speed.getText().toString());
    }
}
