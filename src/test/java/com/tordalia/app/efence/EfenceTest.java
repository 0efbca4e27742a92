/*
 * Drives the fence screens by clicks, touches and dialogs against the server in this JVM, and
 * checks both what the screens show and, through a separate viewEfence request, what the server
 * stored. Child screens are started by hand: open and Screens.next build the started activity, and
 * back hands a finished child's result to its parent with receiveResult. The fence list keeps its
 * controller so it can be paused and stopped while a form is up and restarted afterwards, which
 * makes it show the saved changes. Waits.until(() -> true) after a click only drains the main
 * looper.
 */
package com.tordalia.app.efence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tordalia.app.AppFlow;
import com.tordalia.app.Screens;
import com.tordalia.app.Waits;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.EFenceListBean;
import com.tordalia.app.bean.EfenceDetailBean;
import com.tordalia.app.bean.FenceArea;
import com.tordalia.app.fragment.ElectricFenceAddMapFragment;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.vfleet.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import xthird.wheelview.WheelView;

/** E-fences as a manager meets them: the list, the form and its area, trigger and vehicle screens. */
@RunWith(RobolectricTestRunner.class)
public class EfenceTest {

    /** The screen the given one opened, kept with its controller so it can be left and come back to. */
    private static ActivityController<? extends Activity> open(Activity from) {
        // Same steps as Screens.next, but the controller is returned so the caller can move the
        // screen through its lifecycle later.
        Intent[] started = new Intent[1];
        Waits.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started[0]).setup();
            Waits.until(() -> true);
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The fence list, from the home tile. */
    private static ActivityController<? extends Activity> fenceList() {
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        // The tile belongs to the home fragment, which appears after the home screen starts.
        Waits.until(() -> home.findViewById(R.id.home_elec_fence) != null);
        home.findViewById(R.id.home_elec_fence).performClick();
        ActivityController<? extends Activity> list = open(home);
        // Returns only once the server's list has arrived and shows at least one fence.
        Waits.until(() -> ((ListView) list.get().findViewById(R.id.efence_listView)).getAdapter().getCount() > 0);
        return list;
    }

    /** The add form, from the list's menu (the list is left in the background). */
    private static Activity addForm(ActivityController<? extends Activity> list, String name) {
        menu(list.get());
        // Paused and stopped as if covered by the form, so a later restart, start and resume
        // reloads it.
        list.pause().stop();
        Activity form = Screens.next(list.get());
        ((EditText) form.findViewById(R.id.fault_car_code)).setText(name);
        return form;
    }

    private static void menu(Activity screen) {
        screen.findViewById(R.id.menu_text).performClick();
        // The menu text is the screen's action button; draining the looper lets its click finish.
        Waits.until(() -> true);
    }

    /** The child screen has closed; its result reaches the screen that opened it. */
    private static void back(Activity child, Activity parent) {
        // Fails unless the child called finish; the result is then passed to the parent by hand,
        // with the child's own intent as the request.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Waits.until(() -> true);
    }

    private static ElectricFenceAddMapFragment map(Activity area) {
        // The map fragment sits in the area screen's fence_view_container.
        return (ElectricFenceAddMapFragment) ((FragmentActivity) area).getSupportFragmentManager().findFragmentById(R.id.fence_view_container);
    }

    private static View confirmButton(Activity area) {
        // Waits until the confirm button is shown, which the area screen does once it is ready to
        // draw.
        Waits.until(() -> area.findViewById(R.id.fence_view_confirm) != null && area.findViewById(R.id.fence_view_confirm).isShown());
        return area.findViewById(R.id.fence_view_confirm);
    }

    private static void drag(View view, Point from, Point to) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t; a single move straight to the target, then the lift
        // 50ms later.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }

    /** Draws the default area in the add form, moves its north-east corner out and confirms it. */
    private static void chooseArea(Activity form) {
        Activity area = AppFlow.tap(form, R.id.fence_touch_area_Image_l);
        View confirm = confirmButton(area);
        assertTrue(Screens.texts(area).contains("Add area\n"));
        GoogleMap map = map(area).getAMap();
        LatLng fix = map(area).getLocationLatLng();
        // The default area is a square around the location fix, so fix + 0.01 degrees in latitude
        // and longitude is its north-east corner, converted here to screen pixels.
        Point ne = map.getProjection().toScreenLocation(new LatLng(fix.latitude + 0.01, fix.longitude + 0.01));
        // The touches go to the view that holds the confirm button; 30px right and 30px up moves
        // the corner further north-east.
        drag((View) confirm.getParent(), ne, new Point(ne.x + 30, ne.y - 30));
        confirm.performClick();
        // Confirming leaves exactly one polygon on the map.
        assertEquals(1, map.getPolygons().size());
        // The menu button closes the area screen, and back delivers its result to the form.
        menu(area);
        back(area, form);
    }

    /** Taps the given rows of the monitored-vehicles tree (each tap checks or unchecks) and confirms. */
    private static Activity pickCars(Activity form, String... rows) {
        Activity cars = AppFlow.tap(form, R.id.fence_monitor_car_Image_l);
        // The tree is filled from the server, so wait until a department row is shown.
        Waits.until(() -> Screens.texts(cars).contains("Operations"));
        for (String row : rows) {
            click(cars, row);
        }
        // With no rows tapped nothing is picked, and the screen closes without result 102.
        menu(cars);
        back(cars, form);
        return cars;
    }

    /** A tap on the list row that shows the text. */
    private static void click(Activity screen, String text) {
        View row = row(screen, text);
        ListView lv = (ListView) row.getParent();
        // Uses the row's own position in the list and an id of 0, as the list's item click
        // listener would receive.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
    }

    /** The shown row (list child) that holds the text. */
    private static View row(Activity screen, String text) {
        Waits.until(() -> find(screen.getWindow().getDecorView(), text) != null);
        View v = find(screen.getWindow().getDecorView(), text);
        // Climbs until the parent is a ListView, so the text must sit inside a list row.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly, depth first, and returns the first hit.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    private static void pickTime(Activity form, int rowId, int hour, int minute) {
        form.findViewById(rowId).performClick();
        // The picker opened by the click is the latest dialog; hour and minute are set as wheel
        // positions.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(minute);
        picker.findViewById(R.id.of_dialog_ok).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    private static String tapAndToast(Activity screen, int id) {
        // Cleared first, so the toast read is the one this click raised; null if it raised none.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        Waits.until(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void save(Activity form) {
        menu(form);
        // Saving is done when the form finishes itself.
        Waits.until(form::isFinishing);
    }

    /** What the server keeps for the listed fence of that name (viewEfence, as the form loads it). */
    private static EfenceDetailBean.Detail stored(Activity list, String name) {
        ListView lv = (ListView) list.findViewById(R.id.efence_listView);
        String[] id = new String[1];
        // Polls the list until a row of that name is there; if several share the name the last
        // one's id is used.
        Waits.until(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                EFenceListBean.EfenceBean bean = (EFenceListBean.EfenceBean) lv.getAdapter().getItem(i);
                if (bean.efenceName.equals(name)) {
                    id[0] = bean.efenceId;
                }
            }
            return id[0] != null;
        });
        NetMessageInfo[] answer = new NetMessageInfo[1];
        // Only uiSuccess fills the answer, so an error or failure lets the wait below time out.
        new NetWorkHelp(list, new NetWorkHelpInterf() {
            public void uiSuccess(NetMessageInfo info) { answer[0] = info; }
            public void uiError(NetMessageInfo info) { }
            public void uiFailure(NetMessageInfo info) { }
            public void uiFinish(NetMessageInfo info) { }
            public void InterruptNet(String tag) { }
        }).netPost("viewEfence", MyApplication.APP_URL, PackagePostData.fenceDetail(id[0]), EfenceDetailBean.class);
        Waits.until(() -> answer[0] != null);
        return ((EfenceDetailBean) answer[0].responsebean).detail;
    }

    @Test
    public void managerCreatesEditsSwitchesOffAndDeletesAFence() {
        // One fence through its whole life: created with an area, the entering trigger and one
        // vehicle, then renamed, switched off and on, and deleted.
        ActivityController<? extends Activity> listC = fenceList();
        Activity list = listC.get();
        Activity form = addForm(listC, "Yard A");
        chooseArea(form);
        Activity touch = AppFlow.tap(form, R.id.fence_touch_type_Image_l);
        // Chooses entering; the form then shows "On entering", as checked below.
        touch.findViewById(R.id.fence_touch_in_image).performClick();
        menu(touch);
        back(touch, form);
        pickCars(form, "SGX 5120 E");
        assertTrue(Screens.texts(form).contains("On entering\n"));
        save(form);

        listC.restart().start().resume();
        // The restarted list reloads and shows the new fence.
        Waits.until(() -> Screens.texts(list).contains("Yard A"));
        EfenceDetailBean.Detail yard = stored(list, "Yard A");
        // The entering choice is stored as trigger mode 1.
        assertEquals(1, yard.area.triggerMode);
        // 300005 is the id behind the vehicle row that was tapped.
        assertEquals(Arrays.asList("300005"), yard.object.target.vehicleIds);
        // The default square is 0.02 degrees a side; its north-east corner was dragged out.
        FenceArea drawn = yard.area.areas.get(0).areaInfo;
        // The default square spans 0.02 degrees, so a span over 0.021 in both latitude and
        // longitude shows the dragged corner was saved.
        assertTrue(drawn.getEndPoint().getLat() - drawn.getStartPoint().getLat() > 0.021);
        assertTrue(drawn.getEndPoint().getLng() - drawn.getStartPoint().getLng() > 0.021);

        // Tapping a row of the list opens the edit form for that fence.
        click(list, "Yard A");
        listC.pause().stop();
        Activity edit = Screens.next(list);
        // The edit form fills its fields from the server, so wait until the stored name arrives.
        Waits.until(() -> ((EditText) edit.findViewById(R.id.fault_car_code)).getText().toString().equals("Yard A"));
        assertTrue(Screens.texts(edit).contains("Edit fence\n"));
        ((EditText) edit.findViewById(R.id.fault_car_code)).setText("Yard B");
        Activity area = AppFlow.tap(edit, R.id.fence_touch_area_Image_l);
        // The stored area is drawn once the map is ready, as a single polygon.
        Waits.until(() -> map(area).isInited());
        assertEquals(1, map(area).getAMap().getPolygons().size());
        // Menu, confirm, then menu again; back then asserts the area screen has finished.
        menu(area);
        confirmButton(area).performClick();
        menu(area);
        back(area, edit);
        save(edit);

        listC.restart().start().resume();
        Waits.until(() -> Screens.texts(list).contains("Yard B"));
        // The trigger mode chosen at creation survives the edit.
        assertEquals(1, stored(list, "Yard B").area.triggerMode);

        View row = row(list, "Yard B");
        // The row's switch sends a status change; the wait polls the server with a fresh request
        // each round until it reads 0.
        row.findViewById(R.id.item_efence_layout).performClick();
        Waits.until(() -> stored(list, "Yard B").basic.status == 0);
        // The switch in the list now shows the off drawable.
        assertEquals(R.drawable.toggle_off, shadowOf(row(list, "Yard B").findViewById(R.id.item_efence_status).getBackground()).getCreatedFromResId());
        row(list, "Yard B").findViewById(R.id.item_efence_layout).performClick();
        Waits.until(() -> stored(list, "Yard B").basic.status == 1);

        // A long press asks before deleting, naming the fence in the question.
        row(list, "Yard B").performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(find(ask.getWindow().getDecorView(), "Delete the fence Yard B?") != null);
        ask.findViewById(com.tordalia.oxygen2.R.id.of_dialog_ok).performClick();
        // OK deletes the fence: the list drops the row and the dialog closes.
        Waits.until(() -> !Screens.texts(list).contains("Yard B"));
        assertFalse(ask.isShowing());
    }

    @Test
    public void saveChecksNameThenAreaThenTimeWindow() {
        // The form checks the name first, then the area, then the time window, and refuses to save
        // with a toast at each step.
        ActivityController<? extends Activity> listC = fenceList();
        Activity form = addForm(listC, "");
        assertEquals(form.getString(R.string.fence_name_no_name), tapAndToast(form, R.id.menu_text));
        ((EditText) form.findViewById(R.id.fault_car_code)).setText("Yard C");
        assertEquals(form.getString(R.string.no_choose_fence_area), tapAndToast(form, R.id.menu_text));
        chooseArea(form);

        form.findViewById(R.id.advance_setting_layout).performClick();
        // A new fence's window starts at 00:00.
        assertEquals("00:00", text(form, R.id.fence_start_time_text));
        // End set to 08:00 first, then start to 09:15, so start is now later than end.
        pickTime(form, R.id.add_fence_advance_end_time_l, 8, 0);
        pickTime(form, R.id.add_fence_advance_strat_time_l, 9, 15);
        ShadowToast.reset();
        // An end of 07:00 is earlier than the 09:15 start: the toast shows and the end stays
        // 08:00.
        pickTime(form, R.id.add_fence_advance_end_time_l, 7, 0);
        assertEquals(form.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
        assertEquals("08:00", text(form, R.id.fence_end_time_text));
        // Saving with start 09:15 after end 08:00 is refused by the same check, with a long toast.
        assertEquals(form.getString(R.string.time_out), tapAndToast(form, R.id.menu_text));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertFalse(form.isFinishing());

        // Start 07:30 lies before end 08:00, so this save goes through.
        pickTime(form, R.id.add_fence_advance_strat_time_l, 7, 30);
        save(form);
        listC.restart().start().resume();
        EfenceDetailBean.Detail stored = stored(listC.get(), "Yard C");
        assertEquals("07:30", stored.time.timeStart);
        // The server keeps the window as picked, 07:30 to 08:00.
        assertEquals("08:00", stored.time.timeEnd);
    }

    @Test
    public void resultCodesPickEachBranchOnReturn() {
        // The form reads each child screen's result code to decide which field to update.
        Activity form = addForm(fenceList(), "Yard F");
        Activity touch = AppFlow.tap(form, R.id.fence_touch_type_Image_l);
        // Entering is the default; choosing leaving unchecks the toggle and returns result 101.
        assertTrue(((ToggleButton) touch.findViewById(R.id.fence_touch_in_out_image)).isChecked());
        touch.findViewById(R.id.fence_touch_out_image).performClick();
        assertFalse(((ToggleButton) touch.findViewById(R.id.fence_touch_in_out_image)).isChecked());
        menu(touch);
        assertEquals(101, shadowOf(touch).getResultCode());
        back(touch, form);
        // The form shows the leaving choice from that result.
        assertEquals(form.getString(R.string.driver_out_touch), text(form, R.id.fence_touch_type_text));

        // Nothing chosen: no result 102, the form keeps its own choice.
        Activity cars = pickCars(form);
        // The car screen returned only RESULT_CANCELED, and the form keeps its default text.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cars).getResultCode());
        assertEquals(form.getString(R.string.fence_monitor_default), text(form, R.id.fence_monitor_car_text));

        // The area: refused until confirmed; back asks before giving it up and returns nothing.
        Activity area = AppFlow.tap(form, R.id.fence_touch_area_Image_l);
        View confirm = confirmButton(area);
        // The menu is refused until the area is confirmed, and the screen stays open.
        assertEquals(form.getString(R.string.please_insure_fence_area), tapAndToast(area, R.id.menu_text));
        assertFalse(area.isFinishing());
        confirm.performClick();
        // A long press on the map after confirming puts the area back into editing: confirm shows
        // again and the menu hides.
        map(area).getAMap().performMapLongClick(new LatLng(22.54, 114.05));
        assertTrue(confirm.isShown() && !area.findViewById(R.id.menu_text).isShown());
        confirm.performClick();
        // Back asks before giving the area up; cancel closes the question and keeps the screen.
        area.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(find(ask.getWindow().getDecorView(), form.getString(R.string.make_sure_give_up_fence)) != null);
        ask.findViewById(R.id.of_dialog_cancel).performClick();
        assertFalse(ask.isShowing() || area.isFinishing());
        area.onBackPressed();
        // OK gives the area up; the form then shows no area chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.of_dialog_ok).performClick();
        back(area, form);
        assertEquals(form.getString(R.string.fence_not_chosen), text(form, R.id.fence_touch_area_text));
        chooseArea(form);
        // A confirmed area from chooseArea changes the text to chosen.
        assertEquals(form.getString(R.string.has_chose), text(form, R.id.fence_touch_area_text));
    }

    @Test
    public void monitoredSetSplitsIntoCompanyDepartmentsAndVehicles() {
        // Two fences check how the tree's picks are saved: the company row alone, then a
        // department plus a vehicle.
        ActivityController<? extends Activity> listC = fenceList();
        Activity form = addForm(listC, "Yard D");
        chooseArea(form);
        pickCars(form, "Harbour Logistics");
        // Picking the company row means every car of the company, shown with its own text.
        assertEquals(form.getString(R.string.has_choose_all_car_of_company), text(form, R.id.fence_monitor_car_text));
        save(form);
        form = addForm(listC.restart().start().resume(), "Yard E");
        chooseArea(form);
        pickCars(form, "Operations", "SGX 5120 E");
        assertEquals(form.getString(R.string.has_chose), text(form, R.id.fence_monitor_car_text));
        save(form);

        listC.restart().start().resume();
        EfenceDetailBean.TargetBean company = stored(listC.get(), "Yard D").object.target;
        assertEquals(Arrays.asList("100001"), company.corpIds);
        // A company pick is stored as one corp id with no department or vehicle ids.
        assertTrue(company.deptIds.isEmpty() && company.vehicleIds.isEmpty());
        EfenceDetailBean.TargetBean some = stored(listC.get(), "Yard E").object.target;
        assertTrue(some.corpIds.isEmpty());
        assertEquals(Arrays.asList("100101"), some.deptIds);
        // The department and vehicle picks are stored as their own ids, with no corp id.
        assertEquals(Arrays.asList("300005"), some.vehicleIds);

        // The edit form hands its stored choice to the tree, which shows it checked.
        click(listC.get(), "Yard E");
        // The list was not stopped, so the edit form is started straight from it.
        Activity edit = Screens.next(listC.get());
        Waits.until(() -> text(edit, R.id.fence_monitor_car_text).equals(edit.getString(R.string.has_chose)));
        Activity cars = AppFlow.tap(edit, R.id.fence_monitor_car_Image_l);
        assertTrue(checked(cars, "Operations") && checked(cars, "SGX 5120 E"));
        // Neither the company row nor the other department shows checked.
        assertFalse(checked(cars, "Harbour Logistics") || checked(cars, "Logistics"));
    }

    private static boolean checked(Activity cars, String text) {
        ViewGroup row = (ViewGroup) row(cars, text);
        // The check box is the row's second child.
        return ((CheckBox) row.getChildAt(1)).isChecked();
    }
}
