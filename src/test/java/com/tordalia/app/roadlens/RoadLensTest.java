/*
 * Robolectric tests drive the dash-camera live screen, the camera platform's post calls, the
 * driver location upload with the nearby-vehicle list, the date picker, the paged swipe-refresh
 * test screen and the car manager tabs. Each test builds a real screen, acts on its views, then
 * uses Waits.until to poll until background loading settles before asserting. The live helpers
 * clear the static RoadLensLiveFragment.canUseArray on every build, because that state would
 * otherwise carry over between tests in the same process. The location test sets system properties
 * and clears them in a finally block so later tests never see them.
 */
package com.tordalia.app.roadlens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ichano.rvs.viewer.constant.StreamerPresenceState;
import com.ichano.rvs.viewer.ui.GLMediaView;
import com.tordalia.app.AppFlow;
import com.tordalia.app.Screens;
import com.tordalia.app.Waits;
import com.tordalia.app.activity.BindVehicleTabActivity;
import com.tordalia.app.activity.UserCarManagerActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.CorpDeptDriverLocationBean;
import com.tordalia.app.fragment.NearbyVehicleFragment;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.oxygen.widget.OFDatePicker;
import com.tordalia.roadlens.RoadLensLiveActivity;
import com.tordalia.roadlens.entity.CameraNumEntity;
import com.tordalia.roadlens.fragment.RoadLensLiveFragment;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.vfleet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import evvirel.commons.ui.swipyrefresh.SwipyRefreshLayout;
import evvirel.commons.ui.test.TestActivity;
import evvirel.commons.util.CodeException;
import xthird.Tab.QMUITabSegment;
import xthird.wheelview.WheelView;

/** Dash-camera live view, the camera platform, the driver's location and the shared widgets. */
@RunWith(RobolectricTestRunner.class)
public class RoadLensTest {

    /**
     * Builds the live screen with the cid and device id extras and runs setup, which takes it
     * through create, start and resume. It then waits until the fragment has no running loaders,
     * so callers only ever see a screen whose loading has finished.
     */
    private static ActivityController<RoadLensLiveActivity> live(String cid, String deviceId) {
        RoadLensLiveFragment.canUseArray.clear(); // as in a fresh process: no streamer known usable yet
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoadLensLiveActivity.class)
                .putExtra(RoadLensLiveActivity.EXTRA_CID, cid).putExtra(RoadLensLiveActivity.EXTRA_DEVICE_ID, deviceId);
        ActivityController<RoadLensLiveActivity> controller = Robolectric.buildActivity(RoadLensLiveActivity.class, intent).setup();
        Waits.until(() -> !fragment(controller.get()).getLoaderManager().hasRunningLoaders());
        return controller;
    }

    /**
     * Assumes the live fragment is the first one the activity added; if another fragment came
     * first, the cast would throw.
     */
    private static RoadLensLiveFragment fragment(FragmentActivity activity) {
        return (RoadLensLiveFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * The container that holds the media view while playing; tests read a child count of zero as
     * playback torn down.
     */
    private static ViewGroup video(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.fl_main_video);
    }

    @Test
    public void liveViewPlaysTheVehiclesCameraAndItsButtonsWork() {
        ActivityController<RoadLensLiveActivity> controller = live("70030139", "DC-7001");
        Activity screen = controller.get();
        // Waits for the progress view to be gone before taking the media view at index 0, so the
        // view is already in place.
        Waits.until(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        GLMediaView media = (GLMediaView) video(screen).getChildAt(0);
        assertEquals(screen.getString(R.string.linking), ShadowToast.getTextOfLatestToast());
        // two lenses on the platform: the switch button shows and switches
        View switchButton = screen.findViewById(R.id.switch_camera);
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        switchButton.performClick();
        // Switching shows a progress dialog that closes once relinking ends, after which the
        // linking toast appears again.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Waits.until(() -> !progress.isShowing());
        assertEquals(screen.getString(R.string.linking), ShadowToast.getTextOfLatestToast());
        View talk = screen.findViewById(R.id.talk_to);
        // Talk is a toggle: while audio is sent the button is dimmed to alpha 0.5, and a second
        // press restores 1.
        talk.performClick();
        assertTrue(media.isSendRevAudio());
        assertEquals(0.5f, talk.getAlpha(), 0f);
        talk.performClick();
        assertFalse(media.isSendRevAudio());
        assertEquals(1f, talk.getAlpha(), 0f);
        screen.findViewById(R.id.btn_changeland).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The second press only requests portrait after the configuration has really changed to
        // landscape, so the qualifiers are applied and the configuration change is pushed before
        // pressing again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        screen.findViewById(R.id.btn_changeland).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }

    @Test
    public void offlineStreamerFailedLinkAndMissingCidEndInToasts() {
        Activity screen = live("70030139", "DC-7001").get();
        Waits.until(() -> video(screen).getChildCount() == 1);
        // The offline streamer id equals the linked cid "70030139", so its playback is stopped and
        // the media view removed.
        fragment((FragmentActivity) screen).onStreamerPresenceState(70030139L, StreamerPresenceState.OFFLINE);
        assertEquals("设备不在线!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, video(screen).getChildCount());
        // with playback stopped the talk button does nothing
        screen.findViewById(R.id.talk_to).performClick();
        assertEquals(1f, screen.findViewById(R.id.talk_to).getAlpha(), 0f);
        // a streamer reported usable that was never linked: the media view's link fails
        fragment((FragmentActivity) screen).onStreamerPresenceState(70039999L, StreamerPresenceState.CANUSE);
        Waits.until(() -> "播放直连视频失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, video(screen).getChildCount());
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        // An empty cid is refused straight away with a toast, so nothing plays.
        live("", "DC-7001");
        assertEquals("该车辆无法播放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchButtonShowsOnlyForTwoLenses() {
        // DC-7002 has one lens, so the switch is made INVISIBLE rather than GONE.
        Activity oneLens = live("70030140", "DC-7002").get();
        assertEquals(View.INVISIBLE, oneLens.findViewById(R.id.switch_camera).getVisibility());
        // asked to switch anyway, the platform refuses and the screen says so
        fragment((FragmentActivity) oneLens).switchCamera(true);
        Waits.until(() -> "切换摄像头失败".equals(ShadowToast.getTextOfLatestToast()));
        // a device the platform does not know: the failed count hides the button too
        Activity unknown = live("70030141", "DC-0000").get();
        assertEquals(View.INVISIBLE, unknown.findViewById(R.id.switch_camera).getVisibility());
    }

    @Test
    public void platformAnswersOtherThanResultZeroThrowTheirNote() throws Exception {
        // NetManager must be initialised with the application before any doPost call.
        NetManager.init(RuntimeEnvironment.getApplication());
        CameraNumEntity two = NetManager.doPost(NetManager.CMD_CHECK_CAMERA_NUM, Collections.singletonMap("deviceId", "DC-7001"),
                CameraNumEntity.class);
        assertEquals(2, two.detail.cameraNum);
        // Each row holds a command, a device id and the note the platform is expected to send back
        // with its non-zero result.
        String[][] failing = { { NetManager.CMD_SWITCH_CAMERA, "DC-7002", "This camera has only one lens" },
                { NetManager.CMD_CHECK_CAMERA_NUM, "DC-0000", "Unknown camera device" }, { "noSuchCmd", "DC-7001", "unknown method" } };
        for (String[] f : failing) {
            try {
                NetManager.doPost(f[0], Collections.singletonMap("deviceId", f[1]), CameraNumEntity.class);
                // Reached only if doPost returned normally; the command name becomes the failure
                // message.
                fail(f[0]);
            } catch (CodeException e) {
                // The platform's result code arrives as the string "1", and its note becomes the
                // exception message.
                assertEquals("1", e.getCode());
                assertEquals(f[2], e.getMessage());
            }
        }
    }

    /** The drivers' last positions as the server keeps them. */
    private static List<CorpDeptDriverLocationBean.Driver> driverLocations() {
        // A one-element array lets the anonymous callback hand the bean out, and the wait below
        // polls it. Only uiSuccess fills it, so an error or failure leaves it null and the wait
        // does not end on it.
        final CorpDeptDriverLocationBean[] got = new CorpDeptDriverLocationBean[1];
        new NetWorkHelp(RuntimeEnvironment.getApplication(), new NetWorkHelpInterf() {
            public void uiSuccess(NetMessageInfo info) { got[0] = (CorpDeptDriverLocationBean) info.responsebean; }
            public void uiError(NetMessageInfo info) { }
            public void uiFailure(NetMessageInfo info) { }
            public void uiFinish(NetMessageInfo info) { }
            public void InterruptNet(String tag) { }
        }).netPost("test", "corpDeptDriverLocation", MyApplication.APP_URL,
                PackagePostData.corpDeptDriverLocation("", MyApplication.getPref().corpId), CorpDeptDriverLocationBean.class);
        Waits.until(() -> got[0] != null);
        return got[0].detail.list;
    }

    @Test
    public void driversFixIsUploadedAndNearbyListsVehiclesFromIt() {
        // The fix to upload is passed as system properties.
        System.setProperty("stub.location.lat", "1.279");
        System.setProperty("stub.location.lng", "103.854");
        try {
            AppFlow.signIn(AppFlow.DRIVER, AppFlow.DRIVER_PASSWORD);
            String me = MyApplication.getPref().userId;
            // Polls the server's list until this driver's entry carries the stubbed coordinates,
            // which shows the fix was uploaded after sign-in.
            Waits.until(() -> driverLocations().stream().anyMatch(d -> d.userId.equals(me) && d.latitude == 1.279 && d.longitude == 103.854));
            // the screen the "get car" tile opens for a driver without a vehicle
            Activity bind = Screens.start(new Intent(RuntimeEnvironment.getApplication(), BindVehicleTabActivity.class));
            ((ViewPager) bind.findViewById(R.id.pager)).setCurrentItem(2);
            Waits.until(() -> Screens.texts(bind).contains("SGX 5120 E"));
            View nearby = ((FragmentActivity) bind).getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof NearbyVehicleFragment).findFirst().get().getView();
            assertEquals("SGX 5120 E", ((TextView) nearby.findViewById(R.id.corpnametext)).getText());
            // The distance line is formatted through the distance string resource with "0 m".
            assertEquals(bind.getString(R.string.distance, "0 m"), ((TextView) nearby.findViewById(R.id.newinfo)).getText());
        } finally {
            System.clearProperty("stub.location.lat");
            System.clearProperty("stub.location.lng");
        }
    }

    /** Turns the shown picker's wheels to 31 January 2024 07:07, then to February, and presses OK. */
    private static void pickInShownPicker() {
        // The picker shows itself as a dialog, so the latest dialog is the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each pair is a wheel id and a zero-based item index. Year index 34 is 2024 when counting
        // from 1990, month 0 is January and day 30 is the 31st. Moving the month to index 1 last
        // gives February, and 2024 being a leap year, the day lands on the 29th.
        int[][] wheels = { { R.id.year, 2024 - 1990 }, { R.id.month, 0 }, { R.id.day, 30 }, { R.id.hour, 7 }, { R.id.mins, 7 }, { R.id.month, 1 } };
        for (int[] w : wheels) {
            WheelView wheel = (WheelView) dialog.findViewById(w[0]);
            // A mode whose layout lacks a wheel gives null here, and that step is skipped.
            if (wheel != null)
                wheel.setCurrentItem(w[1]);
        }
        // The OK button's id comes from a different R class than the app's.
        dialog.findViewById(com.tordalia.oxygen2.R.id.of_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String pick(Activity context, int mode) {
        final String[] picked = new String[1];
        // The string callback receives the date formatted for the picker's mode.
        new OFDatePicker(context, mode).showDate((OFDatePicker.DateCallBack) date -> picked[0] = date);
        pickInShownPicker();
        return picked[0];
    }

    @Test
    public void pickerHandsBackTheFormatOfItsMode() {
        Activity screen = Robolectric.setupActivity(FragmentActivity.class);
        // 2024 is a leap year: the 31st of January becomes the 29th of February
        assertEquals("2024-02-29", pick(screen, OFDatePicker.SHOW_DATE));
        assertEquals("2024-02", pick(screen, OFDatePicker.SHOW_MONTH));
        // In time mode the result starts with a space before the hour.
        assertEquals(" 07:07", pick(screen, OFDatePicker.SHOW_TIME));
        assertEquals("2024-02-29 07:07", pick(screen, OFDatePicker.SHOW_DATE_TIME));
        final Calendar[] calendar = new Calendar[1];
        // The Calendar listener gets the picked date as a Calendar instead of a string.
        new OFDatePicker(screen, OFDatePicker.SHOW_DATE).showDate((OFDatePicker.OnDateSetListener) c -> calendar[0] = c);
        pickInShownPicker();
        // Calendar.MONTH is zero-based, so February reads as 1.
        assertEquals("2024-1-29", calendar[0].get(Calendar.YEAR) + "-" + calendar[0].get(Calendar.MONTH) + "-" + calendar[0].get(Calendar.DATE));
    }

    /**
     * Sends a synthetic drag down the view's vertical centre line: a down event, four moves 10 ms
     * apart each covering a further quarter of dy, then an up event at 50 ms. With height 800 and
     * dy -400, the moves reach 300, 200, 100 and 0 from a start of 400. A negative dy drags
     * upwards.
     */
    private static void swipe(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void testScreenListsPagesBySwipeAtTheBottomAndRefreshesAtTheTop() {
        Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        RecyclerView recycler = (RecyclerView) screen.findViewById(R.id.recycler);
        SwipyRefreshLayout refresher = (SwipyRefreshLayout) screen.findViewById(R.id.swipy_refresher);
        // The first load fills 20 rows.
        Waits.until(() -> recycler.getAdapter().getItemCount() == 20 && !refresher.isRefreshing());
        // Two rounds: each bottom swipe loads one more page of 20, first to 40 rows and then to
        // 60.
        for (int rows = 40; rows <= 60; rows += 20) {
            recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
            // The swipe only counts as a bottom pull once the list can no longer scroll down.
            Waits.until(() -> !recycler.canScrollVertically(1));
            swipe(refresher, -refresher.getHeight() / 2f);
            final int wanted = rows;
            Waits.until(() -> recycler.getAdapter().getItemCount() == wanted && !refresher.isRefreshing());
        }
        // At 60 rows a further bottom pull ends its refresh with the count unchanged, which shows
        // the list is complete.
        recycler.scrollToPosition(59);
        Waits.until(() -> !recycler.canScrollVertically(1));
        swipe(refresher, -refresher.getHeight() / 2f);
        Waits.until(() -> !refresher.isRefreshing());
        assertEquals(60, recycler.getAdapter().getItemCount());
        recycler.scrollToPosition(0);
        Waits.until(() -> !recycler.canScrollVertically(-1));
        // A downward pull at the top reloads from the first page, back to 20 rows.
        swipe(refresher, refresher.getHeight() / 2f);
        Waits.until(() -> recycler.getAdapter().getItemCount() == 20 && !refresher.isRefreshing());
    }

    @Test
    public void carManagerTabsSwitchThePages() {
        // Signs in as a manager and taps the home warning tile, which must open the car manager
        // screen.
        Activity manager = AppFlow.tap(AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD), R.id.home_message_warn);
        assertTrue(manager instanceof UserCarManagerActivity);
        QMUITabSegment tabs = (QMUITabSegment) manager.findViewById(R.id.car_record_indicator);
        ViewPager pager = (ViewPager) manager.findViewById(R.id.car_record_viewpager);
        assertEquals(3, tabs.getChildCount());
        assertEquals(manager.getString(R.string.insurance_annual_processing), ((TextView) tabs.getChildAt(2)).getText());
        // A tab click moves the pager to the same index.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
