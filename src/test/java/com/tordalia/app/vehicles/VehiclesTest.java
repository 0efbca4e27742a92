/*
 * Exercises the vehicle, alarm, cost and driver-task screens under Robolectric, signed in as the
 * manager or as the driver, and checks what they show and send against the records FleetServer
 * keeps. Tests reach screens through home tiles or by starting activities directly, follow a tap
 * into the next started activity, and answer the app's confirmation dialogs through the latest
 * shadow dialog. Results such as a driver's pairing or an order's status are checked in
 * FleetServer's data through find, user and order rather than only on screen, and the paging test
 * edits that data and restores it in a finally block. The list helpers count and address rows past
 * the header views a pull-to-refresh list adds, so row 0 is always the first data row.
 */
package com.tordalia.app.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tordalia.app.AppFlow;
import com.tordalia.app.Screens;
import com.tordalia.app.Waits;
import com.tordalia.app.activity.AutographActivity;
import com.tordalia.app.activity.BindVehicleTabActivity;
import com.tordalia.app.activity.FeeOtherActivity;
import com.tordalia.app.activity.GetOffVehicleActivity;
import com.tordalia.app.activity.HadDealListActivity;
import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.activity.LocationServiceMapActivity;
import com.tordalia.app.activity.SearchVehicleActivity;
import com.tordalia.app.activity.ShowTraceSegActivity;
import com.tordalia.app.activity.ShowVehicleMapActivity;
import com.tordalia.app.activity.VehicleListActivity;
import com.tordalia.app.bean.MatchVehicleBean.MatchVehicle;
import com.tordalia.app.bean.OtherCarCostListBean.OtherFee;
import com.tordalia.app.bean.VehicleListRow;
import com.tordalia.app.bean.VehicleOrderListBean.VehicleOrderBean;
import com.tordalia.app.fragment.CarManagerContainerFragment;
import com.tordalia.app.fragment.DepartmentVehicleFragment;
import com.tordalia.app.fragment.DriverTaskFragment;
import com.tordalia.vfleet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import fleetserver.FleetServer;

/** Vehicles, alarms, costs and work orders, as the manager and the driver reach them. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {

    // ---- the jobs

    @Test
    public void alarmRowOpensItsDetailAndTheTrackAroundTheAlarm() {
        // Tab 0 of the alarm screen holds the violations.
        Activity alarms = managerTile(R.id.home_message_warn);
        tapRow(list(tab(alarms, 0), R.id.car_manage_listview), 0);
        Activity detail = Screens.next(alarms);
        Waits.until(() -> text(detail, R.id.cost_info_car_code).length() > 0);
        // The detail shows the first violation's plate, driver and alarm kind.
        assertEquals("SGX 1021 A", text(detail, R.id.cost_info_car_code));
        assertEquals("Ali Rahman", text(detail, R.id.cost_info_driver));
        assertEquals("Speeding", text(detail, R.id.cost_info_illegal_detail));
        // The track button opens ShowTraceSegActivity over a window around the alarm: today from
        // 07:30 to 09:30, for the vehicle's objId.
        Intent track = AppFlow.tap(detail, R.id.cost_info_trace_tracing).getIntent();
        // The day is formatted without a time, and the expected extras add the fixed times to it.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(ShowTraceSegActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(today + " 07:30:00", track.getStringExtra("startTime"));
        assertEquals(today + " 09:30:00", track.getStringExtra("endTime"));
        assertEquals("300001", track.getStringExtra("objId"));
    }

    @Test
    public void vehicleSearchFindsAVehicleAndShowsItOnTheMap() {
        Activity search = managerTile(R.id.home_linear_car_search);
        ListView list = (ListView) search.findViewById(R.id.vehicle_search_list);
        Waits.until(() -> rows(list) == 10); // the whole fleet, ten rows a page: "More" loads the rest
        // tv_getover is the "More" footer; pressing it loads the eleventh row, and the footer
        // disappears once nothing is left.
        search.findViewById(R.id.tv_getover).performClick();
        Waits.until(() -> rows(list) == 11);
        assertFalse(search.findViewById(R.id.tv_getover).isShown());
        tapRow(list, 10); // a new van with no device has no position: a toast, no map
        assertEquals(search.getString(R.string.car_map_dept_res_none), ShadowToast.getTextOfLatestToast());
        // No started activity means the map screen was not opened.
        assertEquals(null, shadowOf(search).getNextStartedActivity());
        search.findViewById(R.id.car_manage_delete).performClick(); // cleared and searched again: the first page anew
        // An empty keyword searched through the keyboard brings back the first page of ten.
        imeSearch((EditText) search.findViewById(R.id.vehicle_search_edit), "");
        Waits.until(() -> rows(list) == 10);
        // The keyword matches one vehicle's plate, so a single row remains.
        imeSearch((EditText) search.findViewById(R.id.vehicle_search_edit), "2045");
        Waits.until(() -> rows(list) == 1);
        assertTrue(Screens.texts(search).contains("Truck 2"));
        tapRow(list, 0);
        Activity map = Screens.next(search);
        assertTrue(map instanceof ShowVehicleMapActivity);
        // The map screen receives the vehicle's id and its plate.
        assertEquals("300002", map.getIntent().getStringExtra("vehicleId"));
        assertEquals("SGX 2045 B", map.getIntent().getStringExtra("vehicleName"));
    }

    @Test
    public void driverPairsAVehicleFromTheTabsAndUnpairsIt() {
        Activity home = driverHome();
        Activity tabs = AppFlow.tap(home, R.id.home_driver_get_car_layout);
        assertTrue(tabs instanceof BindVehicleTabActivity);
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
        // page waits until the department fragment has a view after the pager moves.
        View page = page(tabs, DepartmentVehicleFragment.class);
        ListView department = list(page, R.id.recentused);
        // The last row of the department list is kept as the vehicle to pair.
        MatchVehicle vehicle = (MatchVehicle) item(department, rows(department) - 1);
        // a search reaches the whole company, and pulling to refresh keeps showing its result
        ((EditText) page.findViewById(R.id.searchcorpvehicletext)).setText("2045");
        // A company-wide search for the keyword returns exactly the matching plate.
        page.findViewById(R.id.searchcorpvehiclebtn).performClick();
        Waits.until(() -> rows(department) == 1 && ((MatchVehicle) item(department, 0)).lpno.equals("SGX 2045 B"));
        PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.recentused);
        // A pull to refresh while a search result is shown must keep that single row.
        pull(ptr);
        Waits.until(() -> !ptr.isRefreshing());
        assertEquals(1, rows(department));
        ((EditText) page.findViewById(R.id.searchcorpvehicletext)).setText(vehicle.lpno);
        // Searching the kept vehicle's plate brings it back by itself, identified by its objId.
        page.findViewById(R.id.searchcorpvehiclebtn).performClick();
        Waits.until(() -> rows(department) == 1 && ((MatchVehicle) item(department, 0)).objId.equals(vehicle.objId));
        tapRow(department, 0);
        // The confirmation names the vehicle through its idName.
        assertEquals(tabs.getString(R.string.note_match_vehicle, vehicle.idName), dialogText());
        press(R.id.of_dialog_ok);
        // Confirming closes the tab screen, and the server stores the vehicle's objId as the
        // driver's bindObjId.
        Waits.until(tabs::isFinishing);
        assertEquals(vehicle.objId, user(AppFlow.DRIVER).get("bindObjId").getAsString());

        // Now that the driver is paired, the same tile opens the unpair screen showing the
        // vehicle's plate.
        Activity off = AppFlow.tap(home, R.id.home_driver_get_car_layout);
        assertTrue(off instanceof GetOffVehicleActivity);
        assertEquals(vehicle.lpno, text(off, R.id.bindLpno));
        unpair(off);
        // Unpairing leaves an empty bindObjId, and the tile goes back to the pairing tabs.
        assertEquals("", user(AppFlow.DRIVER).get("bindObjId").getAsString());
        assertTrue(AppFlow.tap(home, R.id.home_driver_get_car_layout) instanceof BindVehicleTabActivity);
    }

    /** SearchVehicleActivity is started by nothing in the app: it is opened for a result, as its end shows. */
    @Test
    public void searchScreenPairsAnIdleVehicleThatIsThenOfferedToNoOne() {
        // Pairing from the search screen ends it with RESULT_OK; the paired vehicle is offered to
        // no one until it is unpaired again.
        Activity home = driverHome();
        Activity search = Screens.start(new Intent(home, SearchVehicleActivity.class));
        ListView list = list(search, R.id.recentused);
        // The first idle vehicle's plate is kept so it can be searched for later.
        String lpno = ((MatchVehicle) item(list, 0)).lpno;
        tapRow(list, 0);
        press(R.id.of_dialog_ok);
        Waits.until(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // While paired, a search for that plate finds no rows; after unpairing it finds one.
        assertEquals(0, offered(home, lpno));
        unpair(AppFlow.tap(home, R.id.home_driver_get_car_layout));
        assertEquals(1, offered(home, lpno));
    }

    /** FeeOtherActivity is started by nothing in the app. */
    @Test
    public void otherCostRowOpensItsDetail() {
        // FeeOtherActivity is started directly from the manager's home screen.
        Activity fees = Screens.start(new Intent(AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD), FeeOtherActivity.class));
        ListView list = list(fees, R.id.fee_other_listView);
        // The second data row is kept so its fields can be compared with the detail.
        OtherFee fee = (OtherFee) item(list, 1);
        tapRow(list, 1);
        Activity detail = Screens.next(fees);
        Waits.until(() -> text(detail, R.id.cost_reason_text).length() > 0);
        assertEquals(fee.lpno, text(detail, R.id.fault_car_code));
        assertEquals(fee.personInCharge, text(detail, R.id.responsbility_people));
        // The cost is shown through R.string.category_value.
        assertEquals(detail.getString(R.string.category_value, fee.cost), text(detail, R.id.cost_no_add_text));
    }

    @Test
    public void driverStartsCompletesAndHasATaskSigned() throws Exception {
        Activity home = driverHome();
        Activity tasks = AppFlow.tap(home, R.id.home_driver_task_layout);
        ListView todo = list(page(tasks, DriverTaskFragment.class), R.id.pListview);
        // The first to-do order is kept; its fields identify it on the detail and on the other
        // page.
        VehicleOrderBean order = (VehicleOrderBean) item(todo, 0);
        tapRow(todo, 0);
        Activity detail = Screens.next(tasks);
        Waits.until(() -> text(detail, R.id.applicant).equals(order.passengerName));
        detail.findViewById(R.id.contect_applicant).performClick();
        // The call button starts an ACTION_DIAL activity.
        assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());

        // Start, then confirm: the status label reads "executing".
        detail.findViewById(R.id.start_perform).performClick();
        press(R.id.of_dialog_ok);
        Waits.until(() -> text(detail, R.id.status).equals(detail.getString(R.string.executing)));
        assertFalse(detail.findViewById(R.id.check_track).isShown()); // no end yet, no track
        ((ViewPager) tasks.findViewById(R.id.pager)).setCurrentItem(1);
        // The in-progress page lists the order by its applicant formatted through
        // R.string.applicant_code.
        Waits.until(() -> Screens.texts(tasks).contains(detail.getString(R.string.applicant_code, order.passengerName)));

        // Confirming completion shows the passenger signature button, and the server stores status
        // "3" for the order.
        detail.findViewById(R.id.confirm).performClick();
        press(R.id.of_dialog_ok);
        Waits.until(() -> detail.findViewById(R.id.passenger_autograph).isShown());
        assertEquals("3", order(order.orderId).get("status").getAsString());
        detail.findViewById(R.id.check_track).performClick();
        // The track intent carries the order's id and flag set to true.
        Intent track = shadowOf(detail).getNextStartedActivity();
        assertEquals(order.orderId, track.getStringExtra("orderId"));
        assertTrue(track.getBooleanExtra("flag", false));

        Activity sign = AppFlow.tap(detail, R.id.passenger_autograph);
        assertTrue(sign instanceof AutographActivity);
        View pad = sign.findViewById(R.id.autograph);
        Waits.until(() -> pad.getWidth() > 0);
        // One timestamp for all three events; down, move and up draw a single stroke across the
        // pad.
        long t = SystemClock.uptimeMillis();
        for (int[] p : new int[][] { { MotionEvent.ACTION_DOWN, 20, 20 }, { MotionEvent.ACTION_MOVE, 120, 90 }, { MotionEvent.ACTION_UP, 200, 40 } })
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, p[0], p[1], p[2], 0));
        // The menu text button saves, the dialog confirms it, and the sign screen finishes.
        sign.findViewById(R.id.menu_text).performClick();
        press(R.id.of_dialog_ok);
        Waits.until(sign::isFinishing);
        // Robolectric does not pass a result between activities by itself, so the sign screen's
        // code and intent are handed to the detail against the intent it started for result.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(sign).getResultCode(),
                shadowOf(sign).getResultIntent());
        // Once signed, the signature button is hidden.
        Waits.until(() -> !detail.findViewById(R.id.passenger_autograph).isShown());
        detail.findViewById(R.id.autograph).performClick(); // the signature opens enlarged, a tap closes it
        assertTrue(detail.findViewById(R.id.check_signature).isShown());
        detail.findViewById(R.id.pagerLayout).performClick();
        assertFalse(detail.findViewById(R.id.check_signature).isShown());

        // the signature sent as URL-safe Base64 with line breaks and no padding arrives as the pad's PNG
        String url = order(order.orderId).get("eSignatureUrl").getAsString();
        // 24 bytes cover the PNG signature (8), then the IHDR chunk's length (4), type (4), width
        // (4) and height (4).
        byte[] png = new byte[24];
        try (InputStream in = new URL(url).openStream()) {
            // readNBytes returns how many bytes it read, so 24 means the stored file is at least
            // that long.
            assertEquals(24, in.readNBytes(png, 0, 24));
        }
        // Bytes 1 to 3 of every PNG signature are ASCII "PNG".
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        // Bytes 16 to 19 are the width as a big-endian unsigned int; each byte is masked with 0xff
        // to avoid sign extension, so a width of 400 reads from 0, 0, 1, 144.
        assertEquals(pad.getWidth(), (png[16] & 0xff) << 24 | (png[17] & 0xff) << 16 | (png[18] & 0xff) << 8 | png[19] & 0xff);
    }

    @Test
    public void vehicleDetailsShowTheLiveCondition() {
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        // gotoActivity only starts the intent; the test takes it from the shadow and builds the
        // screen with a controller so it can be torn down at the end.
        LocationCarInfoSildeActivity.gotoActivity(home, 0, "300001", "SGX 1021 A", true, 1, null);
        ActivityController<LocationCarInfoSildeActivity> screen = Robolectric
                .buildActivity(LocationCarInfoSildeActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Activity details = screen.get();
        Waits.until(() -> text(details, R.id.drive_mileage).length() > 0);
        // The screen must repeat the vehicle record the server holds.
        JsonObject vehicle = find("vehicles", "objId", "300001");
        assertEquals(vehicle.get("currentMiles").getAsString(), text(details, R.id.drive_mileage));
        assertEquals(vehicle.getAsJsonObject("obd").get("outsideAirTemp").getAsString(), text(details, R.id.temperature_outside_car));
        assertEquals(vehicle.get("speed").getAsString(), text(details, R.id.text_current_speed));
        // the engine speed gauge fills its share of 10000 rpm
        String rpm = vehicle.getAsJsonObject("obd").get("engineRpm").getAsString();
        assertEquals(rpm, text(details, R.id.text_engine_speed));
        // Arcs drawn on the canvas are recorded in order, and the second one is the gauge's fill:
        // 270 degrees times rpm over 10000, so 3000 rpm sweeps 81 degrees.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        details.findViewById(R.id.imageView_rotatespeed).draw(canvas);
        assertEquals(270f * Integer.parseInt(rpm) / 10000, ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnArc(1).sweepAngle, 0.1);
        screen.pause().stop().destroy(); // closing the screen stops the 15 s poll
    }

    @Test
    public void departmentListOpensSubDepartmentsAndVehicles() {
        AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        // Built with no extras, the list shows the top level for the signed-in manager.
        Activity host = Robolectric.buildActivity(VehicleListActivity.class).setup().get();
        ListView list = (ListView) host.findViewById(R.id.vehicleList);
        Waits.until(() -> rows(list) > 0);
        String shown = Screens.texts(host);
        // The shown text is used as the failure message so a mismatch prints what the screen held.
        assertTrue(shown, shown.startsWith("Sub-departments\nOperations\nLogistics\nDepartment vehicles\nDirector car\n"));
        // Position 0 is the "Sub-departments" heading, so 1 is the first sub-department; the
        // listener is given a null view and id 0, so it goes by position.
        list.performItemClick(null, 1, 0);
        Intent dept = shadowOf(host).getNextStartedActivity();
        assertEquals(LocationServiceMapActivity.class.getName(), dept.getComponent().getClassName());
        // The department's map screen receives its id and name.
        assertEquals("100101", dept.getStringExtra("mDeptId"));
        assertEquals("Operations", dept.getStringExtra("deptName"));
        // Position 4 follows the "Department vehicles" heading and the department rows, making it
        // the first vehicle row.
        list.performItemClick(null, 4, 0);
        Intent car = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowVehicleMapActivity.class.getName(), car.getComponent().getClassName());
        assertEquals("300005", car.getStringExtra("vehicleId"));
    }

    @Test
    public void motorcycleRowKeepsItsIconWhenItTakesOverACarRowStillLoading() throws Exception {
        AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        // The department id is passed through EXTRA_DEPARTMENT_ID, so the list shows that
        // department's rows.
        Activity host = Robolectric.buildActivity(VehicleListActivity.class,
                new Intent().putExtra(VehicleListActivity.EXTRA_DEPARTMENT_ID, "100102")).setup().get();
        ListView list = (ListView) host.findViewById(R.id.vehicleList);
        Waits.until(() -> rows(list) > 0);
        int car = -1, moto = -1;
        // Picks rows with showtype 1 and objType 1 as car and objType 4 as moto; when several
        // match, the last one wins.
        for (int i = 0; i < rows(list); i++) {
            VehicleListRow r = (VehicleListRow) list.getAdapter().getItem(i);
            if (r.showtype == 1 && r.objType == 1) car = i;
            if (r.showtype == 1 && r.objType == 4) moto = i;
        }
        // Clearing the memory cache keeps the car's photo from being served from memory at once.
        ImageLoader.getInstance().clearMemoryCache();
        // The view made for the car row is reused for the motorcycle row, as a scrolled list
        // recycles it.
        View row = list.getAdapter().getView(car, null, list);
        list.getAdapter().getView(moto, row, list); // scrolled: the car's row view now shows the motorcycle
        // A fresh view for the car row is watched until its photo arrives as a RoundedDrawable,
        // which shows the car's image load has finished.
        ImageView other = list.getAdapter().getView(car, null, list).findViewById(R.id.photo);
        Waits.until(() -> other.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // The pause and the extra wait give any late delivery to the recycled view time to land
        // before the check.
        Thread.sleep(300);
        Waits.until(() -> true);
        // The recycled view must still show the GradientDrawable icon, not the car's photo.
        assertTrue(((ImageView) row.findViewById(R.id.photo)).getDrawable() instanceof GradientDrawable);
    }

    // ---- the rules

    @Test
    public void alarmListPagesOnItsLastRowAndRowsCountWithoutTheHeader() {
        // Paging triggers only when the last row is visible and scrolling stops; row positions
        // skip the header.
        View violations = tab(managerTile(R.id.home_message_warn), 0);
        PullToRefreshListView ptr = (PullToRefreshListView) violations.findViewById(R.id.car_manage_listview);
        ListView list = list(violations, R.id.car_manage_listview);
        Waits.until(() -> rows(list) == 10);
        // The footer shows the "more data" text while more pages exist.
        TextView more = (TextView) violations.findViewById(R.id.container_footView).findViewById(R.id.tv_getover);
        assertEquals(violations.getContext().getString(R.string.smooth_more_data), more.getText().toString());
        // onScroll with first visible 0 and visible equal to the total reports the last row on
        // screen; going idle then loads the next page.
        int all = list.getAdapter().getCount();
        ptr.onScroll(list, 0, all, all);
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Eleven rows and a hidden footer mean the second page was the last.
        Waits.until(() -> rows(list) == 11);
        assertEquals(View.GONE, violations.findViewById(R.id.container_footView).getVisibility());

        // The eleventh row's detail shows that alarm's description.
        tapRow(list, 10);
        Activity detail = Screens.next((Activity) violations.getContext());
        Waits.until(() -> text(detail, R.id.describle_detail_text).length() > 0);
        assertEquals("69 km/h in a 50 km/h zone on Seletar Road", text(detail, R.id.describle_detail_text));

        // Pulling to refresh goes back to the first page of ten.
        pull(ptr);
        Waits.until(() -> rows(list) == 10);
    }

    @Test
    public void taskListAsksAgainForANextPageThatFailed() {
        // startOnce returns the server on that port, whose data is shared with every other test.
        FleetServer server = FleetServer.startOnce(18089);
        JsonArray orders = server.data().getAsJsonArray("orders");
        // The original count is kept so the cleanup can trim back to it.
        int stored = orders.size();
        JsonObject driver = user(AppFlow.DRIVER);
        String id = driver.get("userId").getAsString();
        // The orders are edited holding the server's monitor, the same lock the cleanup takes.
        synchronized (server) {
            for (int i = 0; i < 10; i++) { // a second page of tasks to do
                // Ten copies of order 800001 with new ids make a second page of work.
                JsonObject copy = order("800001").deepCopy();
                copy.addProperty("orderId", "81000" + i);
                orders.add(copy);
            }
        }
        // try/finally restores the driver's id and removes the added orders even when an assertion
        // fails, so later tests see the original data.
        try {
            View page = page(AppFlow.tap(driverHome(), R.id.home_driver_task_layout), DriverTaskFragment.class);
            PullToRefreshListView ptr = (PullToRefreshListView) page.findViewById(R.id.pListview);
            ListView todo = list(page, R.id.pListview);
            TextView footer = (TextView) page.findViewById(R.id.container_footView).findViewById(R.id.tv_getover);
            Waits.until(() -> rows(todo) == 10);
            driver.addProperty("userId", "gone"); // the next page fails: the server no longer knows the session's user
            // Reporting the last row on screen and then idle asks for the next page, which fails.
            ptr.onScroll(todo, 0, todo.getAdapter().getCount(), todo.getAdapter().getCount());
            ptr.onScrollStateChanged(todo, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The footer shows the server's refusal text.
            Waits.until(() -> footer.getText().toString().equals("Please sign in first"));
            // With the id restored, the same scroll asks again and more rows arrive.
            driver.addProperty("userId", id);
            ptr.onScroll(todo, 0, todo.getAdapter().getCount(), todo.getAdapter().getCount());
            ptr.onScrollStateChanged(todo, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Waits.until(() -> rows(todo) > 10);
        } finally {
            driver.addProperty("userId", id);
            synchronized (server) {
                // Removing at index stored again and again drops everything appended after the
                // original orders.
                while (orders.size() > stored)
                    orders.remove(stored);
            }
        }
    }

    @Test
    public void searchRefusesAnEmptyKeywordClearsAndSaysWhenNothingMatches() {
        Activity alarms = managerTile(R.id.home_message_warn);
        View violations = tab(alarms, 0);
        ListView list = list(violations, R.id.car_manage_listview);
        violations.findViewById(R.id.car_manage_search).performClick();
        assertEquals(alarms.getString(R.string.input_keywords), ShadowToast.getTextOfLatestToast());
        EditText box = (EditText) violations.findViewById(R.id.car_manage_car_name);
        // Searching a keyword leaves one row, whose plate label is "Plate: " followed by the
        // plate.
        box.setText("2045");
        violations.findViewById(R.id.car_manage_search).performClick();
        Waits.until(() -> rows(list) == 1);
        assertEquals("SGX 2045 B", text(list, R.id.car_code_add).replace("Plate: ", ""));
        // Clearing empties the box and reloads the first page.
        violations.findViewById(R.id.car_manage_delete).performClick();
        assertEquals("", box.getText().toString());
        Waits.until(() -> rows(list) == 10);

        // Enter also refuses an empty box; with a keyword it keeps it for the handled list, which has none here
        ShadowToast.reset();
        // The reset keeps the earlier toast from satisfying this assertion.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(alarms.getString(R.string.input_keywords), ShadowToast.getTextOfLatestToast());
        box.setText("1021");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter with a keyword filters like the button does.
        Waits.until(() -> rows(list) == 1);
        violations.findViewById(R.id.have_deal_layout).performClick();
        // The handled list has no entry for the kept keyword, so it only toasts.
        assertEquals(alarms.getString(R.string.no_detal), ShadowToast.getTextOfLatestToast());

        // The other-costs screen follows the same rules for its own box.
        Activity fees = Screens.start(new Intent(alarms, FeeOtherActivity.class));
        ListView feeList = list(fees, R.id.fee_other_listView);
        EditText feeBox = (EditText) fees.findViewById(R.id.other_fee_car_name);
        ShadowToast.reset();
        feeBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(alarms.getString(R.string.input_keywords), ShadowToast.getTextOfLatestToast());
        feeBox.setText("no such plate");
        feeBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A keyword that matches nothing shows the no-data message.
        Waits.until(() -> fees.findViewById(R.id.fee_other_warn_message).isShown());
        assertEquals(alarms.getString(R.string.no_message_data), text(fees, R.id.fee_other_warn_message));
        assertEquals(0, rows(feeList)); // the earlier rows go with the search that found none
    }

    @Test
    public void alarmDetailsFollowTheKindAndWhetherItWasHandled() {
        Activity alarms = managerTile(R.id.home_message_warn);
        View violations = tab(alarms, 0);
        list(violations, R.id.car_manage_listview);
        // The handled count is shown through R.string.count_no_detal.
        assertEquals(alarms.getString(R.string.count_no_detal, "1"), text(violations, R.id.have_deal_number));
        violations.findViewById(R.id.have_deal_layout).performClick();
        Activity handled = Screens.next(alarms);
        assertTrue(handled instanceof HadDealListActivity);
        // The first handled alarm's detail shows the handler section.
        tapRow(list(handled.findViewById(R.id.have_deal_container), R.id.car_manage_listview), 0);
        Activity done = Screens.next(handled);
        Waits.until(() -> text(done, R.id.deal_people_no_add_text).length() > 0);
        assertTrue(done.findViewById(R.id.deal_people_no_add_text_linearLayout).isShown());

        View faults = tab(alarms, 1);
        // A collision fault offers the track; an engine fault code does not.
        assertEquals(View.VISIBLE, faultTrace(faults, "Collision"));
        assertEquals(View.GONE, faultTrace(faults, "Engine fault code"));

        View insurance = tab(alarms, 2);
        ListView rows = list(insurance, R.id.car_manage_listview);
        // Insurance rows are found by the type label ending in "Insurance".
        for (int i = 0; i < rows(rows); i++)
            if (text(row(rows, i), R.id.illegal_type_add).endsWith("Insurance")) {
                tapRow(rows, i);
                Activity due = Screens.next(alarms);
                Waits.until(() -> text(due, R.id.insure_car_code).length() > 0);
                // The due screen shows the insurance label, titles itself "Insurance" and hides
                // the operator section.
                assertEquals(due.getString(R.string.insurance_to_time), text(due, R.id.time_to_check_insure));
                assertEquals("Insurance", text(due, R.id.content_title));
                assertFalse(due.findViewById(R.id.operator_linear).isShown());
                // back to the first tab: its list is made anew, and the old list's late answer reaches no one
                ListView again = list(tab(alarms, 0), R.id.car_manage_listview);
                // The first tab's new list must fill with its ten rows.
                Waits.until(() -> rows(again) == 10);
                return;
            }
        // Reached only when no insurance row was listed.
        throw new AssertionError("no insurance row");
    }

    @Test
    public void startingBeforeThePlannedTimeAsksFirstAndCancelKeepsTheTaskToDo() {
        Activity tasks = AppFlow.tap(driverHome(), R.id.home_driver_task_layout);
        ListView todo = list(page(tasks, DriverTaskFragment.class), R.id.pListview);
        for (int i = 0; i < rows(todo); i++) {
            VehicleOrderBean order = (VehicleOrderBean) item(todo, i);
            // Plan times are compared as text in the zero-padded "yyyy-MM-dd HH:mm" form, where
            // text order is time order: 09:00 sorts after 08:59 on the same day.
            if (order.planStartTime.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())) > 0) {
                tapRow(todo, i);
                Activity detail = Screens.next(tasks);
                Waits.until(() -> text(detail, R.id.applicant).equals(order.passengerName));
                detail.findViewById(R.id.start_perform).performClick();
                assertEquals(detail.getString(R.string.not_time_confirm_execute_task), dialogText());
                press(R.id.of_dialog_cancel);
                // Cancelling keeps status "1" at the server and the "prepare to execute" label on
                // screen.
                assertEquals("1", order(order.orderId).get("status").getAsString());
                assertEquals(detail.getString(R.string.prepare_to_execute), text(detail, R.id.status));
                return;
            }
        }
        // Reached only when no to-do task starts later than now.
        throw new AssertionError("no task planned later");
    }

    // ---- helpers

    private static Activity managerTile(int tile) {
        // Signs in, waits for the tile to exist, taps it and returns the activity it started.
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        Waits.until(() -> home.findViewById(tile) != null);
        return AppFlow.tap(home, tile);
    }

    private static Activity driverHome() {
        // Returns once the driver's home shows its "get car" tile.
        Activity home = AppFlow.signIn(AppFlow.DRIVER, AppFlow.DRIVER_PASSWORD);
        Waits.until(() -> home.findViewById(R.id.home_driver_get_car_layout) != null);
        return home;
    }

    /** Searches the idle vehicles for the plate on the search screen: how many rows it finds. */
    private static int offered(Activity home, String lpno) {
        // list() waits for the screen's first rows before searching, and the toast marks that the
        // search finished, so the row count is read only after the result is in.
        Activity search = Screens.start(new Intent(home, SearchVehicleActivity.class));
        ListView list = list(search, R.id.recentused);
        ShadowToast.reset();
        imeSearch((EditText) search.findViewById(R.id.searchcorpvehicletext), lpno);
        Waits.until(() -> ShadowToast.shownToastCount() > 0);
        return rows(list);
    }

    /** Unpairs from the screen the "get car" tile opens for a paired driver. */
    private static void unpair(Activity off) {
        // Unbind, confirm, and wait until the screen closes.
        off.findViewById(R.id.getoff_unbind).performClick();
        press(R.id.of_dialog_ok);
        Waits.until(off::isFinishing);
    }

    /** The list of one alarm tab (0 violations, 1 faults, 2 insurance), as the tab shows it. */
    private static View tab(Activity alarms, int kind) {
        ((ViewPager) alarms.findViewById(R.id.car_record_viewpager)).setCurrentItem(kind);
        // A one-element array lets the lambda hand back the view; every top fragment's children
        // are cast to CarManagerContainerFragment and matched by dealInnerType.
        View[] found = new View[1];
        Waits.until(() -> {
            for (Fragment f : ((FragmentActivity) alarms).getSupportFragmentManager().getFragments())
                for (Fragment c : f.getChildFragmentManager().getFragments())
                    if (((CarManagerContainerFragment) c).dealInnerType == kind && c.getView() != null)
                        found[0] = c.getView();
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the fault of that type and tells whether its detail offers the track. */
    private static int faultTrace(View faults, String type) {
        // Fails with the type as message when no row of that type is listed.
        ListView list = list(faults, R.id.car_manage_listview);
        for (int i = 0; i < rows(list); i++)
            if (text(row(list, i), R.id.illegal_type_add).endsWith(type)) {
                tapRow(list, i);
                Activity detail = Screens.next((Activity) faults.getContext());
                Waits.until(() -> text(detail, R.id.warn_type_text).length() > 0);
                // Returns the visibility constant, VISIBLE or GONE, of the track section.
                return detail.findViewById(R.id.trace_linear).getVisibility();
            }
        throw new AssertionError(type);
    }

    /**
     * Matches with isInstance, so subclasses count; found[0] == null keeps the first match.
     */
    private static View page(Activity tabs, Class<? extends Fragment> type) {
        View[] found = new View[1];
        Waits.until(() -> {
            for (Fragment f : ((FragmentActivity) tabs).getSupportFragmentManager().getFragments())
                if (found[0] == null && type.isInstance(f) && f.getView() != null)
                    found[0] = f.getView();
            return found[0] != null;
        });
        return found[0];
    }

    private static ListView list(Activity screen, int id) {
        // Searches the whole window, dialogs excepted.
        return list(screen.getWindow().getDecorView(), id);
    }

    /** The list inside a pull-to-refresh view, once it shows rows. */
    private static ListView list(View root, int id) {
        // getRefreshableView returns the inner ListView; the wait means an empty list is never
        // returned.
        ListView list = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
        Waits.until(() -> rows(list) > 0);
        return list;
    }

    /** Rows of data, without the header and footer rows. */
    private static int rows(ListView list) {
        // getCount includes the header and footer views the list holds, so both are taken off.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static Object item(ListView list, int row) {
        // Adds the header count, so row 0 is the first data row.
        return list.getAdapter().getItem(list.getHeaderViewsCount() + row);
    }

    private static View row(ListView list, int row) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    /** Taps the row as the user sees it: the list counts its header rows before it. */
    private static void tapRow(ListView list, int row) {
        // Clicks with a null view and id 0, so listeners go by position alone.
        list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
    }

    /** Pulls the list down past its header and lets go. */
    private static void pull(PullToRefreshListView ptr) {
        // The list is scrolled to the top first, because a pull starts only there; the moves go
        // far past the header before letting go.
        Waits.until(() -> ptr.getHeight() > 0);
        ptr.getRefreshableView().setSelection(0);
        long t = SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y : new int[] { 40, 60, 600 })
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 600, 0));
    }

    private static void imeSearch(EditText box, String text) {
        box.setText(text);
        // Fires the editor action listener as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String dialogText() {
        // The message of the most recently shown app dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.of_dialog_message)).getText().toString();
    }

    private static void press(int button) {
        // The wait after the click gives the work the button starts a chance to run.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Waits.until(() -> true);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the stand-in server stored. */
    private static JsonObject find(String list, String key, String value) {
        // Returns the first record whose key matches, or fails with the value as message.
        for (JsonElement e : FleetServer.startOnce(18089).data().getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equals(value))
                return e.getAsJsonObject();
        throw new AssertionError(value);
    }

    private static JsonObject user(String userName) {
        return find("users", "userName", userName);
    }

    private static JsonObject order(String orderId) {
        return find("orders", "orderId", orderId);
    }
}
