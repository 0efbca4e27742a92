/*
 * Exercises the map screens: the fleet and department maps, whose vehicle markers merge into
 * groups as the zoom drops; a searched vehicle's map with its status boxes; and the driver's
 * bound-vehicle map. It also opens the vehicle details pager from a vehicle's panel, with its live
 * trail, records, trips by day and stops, plus recorded tracks, work-order signing and the
 * driver's nearby-vehicle list. Static helpers find a fragment once it is ready, read vehicle
 * groups off a map's markers, and tap panel entries by label. Other helpers turn picker wheels,
 * read toasts and send requests in the signed-in session. Detail screens are built through kept
 * controllers, so the after-test hook can destroy them and stop their polling.
 */
package com.tordalia.app.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tordalia.app.AppFlow;
import com.tordalia.app.Screens;
import com.tordalia.app.Waits;
import com.tordalia.app.activity.AutographActivity;
import com.tordalia.app.activity.FenceListActivity;
import com.tordalia.app.activity.LocationCarInfoSildeActivity;
import com.tordalia.app.activity.LocationDriverServiceMapActivity;
import com.tordalia.app.activity.LocationServiceMapActivity;
import com.tordalia.app.activity.ShowTraceSegActivity;
import com.tordalia.app.activity.ShowVehicleMapActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.bean.CorpDeptVehicleListV1Bean;
import com.tordalia.app.bean.MatchVehicleBean;
import com.tordalia.app.bean.OFBaseBean;
import com.tordalia.app.bean.SearchVehicleBean;
import com.tordalia.app.fragment.NearbyVehicleFragment;
import com.tordalia.app.fragment.RealRecordTraceDataFragment;
import com.tordalia.app.fragment.RealSoliderRecordFragment;
import com.tordalia.app.fragment.RealVehicleRecordFragment;
import com.tordalia.app.fragment.RealtimeTraceMapFragment;
import com.tordalia.app.fragment.StopCarMapFragment;
import com.tordalia.app.map.AMapFragment;
import com.tordalia.app.map.Markable;
import com.tordalia.app.map.MarkableGroup;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelp;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.vfleet.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import xthird.wheelview.WheelView;

/** Fleet and vehicle maps, the vehicle details (live tracking, records, trips, stops), recorded tracks, nearby vehicles. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    /**
     * Controllers of the detail screens opened by the running test. It starts empty for each test,
     * since JUnit makes a new instance per test.
     */
    private final List<ActivityController<?>> details = new ArrayList<>();

    /** The vehicle details poll on timers: they are closed after each test. */
    @After
    public void close() {
        // Pausing, stopping and destroying each screen ends its polling timers, which would
        // otherwise keep running into later tests.
        for (ActivityController<?> c : details)
            c.pause().stop().destroy();
    }

    /** The vehicle details that this screen started. */
    private Activity details(Activity from) {
        // A one-slot array lets the lambda keep the intent it polls for.
        Intent[] next = new Intent[1];
        Waits.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The details are built from the captured intent, not through Screens.next, so their
        // controller can be kept for teardown. setup() takes the screen through create, start and
        // resume.
        ActivityController<?> c = Robolectric.buildActivity(LocationCarInfoSildeActivity.class, next[0]).setup();
        details.add(c);
        return c.get();
    }

    /** SGX 1021 A's details, opened from its panel on the fleet map with this entry. */
    private Activity details(int entry) {
        // Signs in, opens the fleet map and taps SGX 1021 A's marker, then the panel entry with
        // this label.
        Activity screen = fleetMap();
        tapVehicle(screen, "SGX 1021 A");
        tapGrid(screen, entry);
        return details(screen);
    }

    /**
     * Polls the fragment manager until a fragment of this class is ready. A map fragment is ready
     * once its map exists; any other fragment once its view exists. If several match, the last one
     * listed wins.
     */
    static <T extends Fragment> T page(Activity a, Class<T> cls) {
        Fragment[] found = new Fragment[1];
        Waits.until(() -> {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
                if (cls.isInstance(f) && ((f instanceof AMapFragment) ? ((AMapFragment) f).getAMap() != null : f.getView() != null))
                    found[0] = f;
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    static GoogleMap map(Activity a) {
        return page(a, AMapFragment.class).getAMap();
    }

    /** The plates of each vehicle marker, "+" between the members of a group. */
    static List<String> groups(GoogleMap m) {
        List<String> out = new ArrayList<>();
        for (Marker mk : m.getMarkers())
            if (mk.getTag() instanceof MarkableGroup) {
                TreeSet<String> plates = new TreeSet<>();
                for (Markable v : ((MarkableGroup) mk.getTag()).getMarkableSet())
                    plates.add(((CorpDeptVehicleListV1Bean.VehicleBean) v).lpno);
                out.add(String.join("+", plates));
            }
        out.sort(null);
        return out;
    }

    /**
     * Matches on the first plate in each group's set, so it is meant for markers holding a single
     * vehicle. It throws an AssertionError naming the plate when none matches.
     */
    static Marker markerOf(GoogleMap m, String plate) {
        for (Marker mk : m.getMarkers())
            if (mk.getTag() instanceof MarkableGroup
                    && ((CorpDeptVehicleListV1Bean.VehicleBean) ((MarkableGroup) mk.getTag()).getMarkableSet().iterator().next()).lpno.equals(plate))
                return mk;
        throw new AssertionError(plate);
    }

    static Activity fleetMap() {
        return AppFlow.tap(AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD), R.id.home_linear_location_service);
    }

    /** Taps the vehicle's marker, opening its panel. */
    static void tapVehicle(Activity screen, String plate) {
        GoogleMap m = map(screen);
        // Markers load after the map, so the test waits for the plate to appear before clicking
        // it.
        Waits.until(() -> groups(m).contains(plate));
        m.performMarkerClick(markerOf(m, plate));
        Waits.until(() -> true);
    }

    /** The entries of the panel's grid. */
    static List<String> grid(Activity screen) {
        // Reads each grid cell's label by building its view from the adapter.
        GridView g = screen.findViewById(R.id.myGrid);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++)
            out.add(((TextView) g.getAdapter().getView(i, null, g).findViewById(R.id.menu)).getText().toString());
        return out;
    }

    static void tapGrid(Activity screen, int entry) {
        ((GridView) screen.findViewById(R.id.myGrid)).performItemClick(null, grid(screen).indexOf(screen.getString(entry)), 0);
    }

    /** The manager's vehicle search, then a tap on this vehicle's row: its map. */
    static Activity vehicleMap(String objId) {
        // Opens the manager's vehicle search, which lists rows of several kinds. Only
        // SearchVehicle rows are matched on objId.
        Activity search = AppFlow.tap(AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD), R.id.home_linear_car_search);
        ListView list = search.findViewById(R.id.vehicle_search_list);
        Waits.until(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (list.getAdapter().getItem(i) instanceof SearchVehicleBean.SearchVehicle
                        && ((SearchVehicleBean.SearchVehicle) list.getAdapter().getItem(i)).objId.equals(objId))
                    return list.performItemClick(null, i, i) || true;
            return false;
        });
        return Screens.next(search);
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static void tap(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
    }

    /** One text of each row of the list (its last row is the footer). */
    static List<String> rows(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return out;
    }

    /** Turns the wheels of the picker now showing (wheel id, item pairs) and presses OK. */
    static void pick(int... wheels) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < wheels.length; i += 2)
            ((WheelView) d.findViewById(wheels[i])).setCurrentItem(wheels[i + 1]);
        d.findViewById(R.id.of_dialog_ok).performClick();
        Waits.until(() -> true);
    }

    /**
     * Waits for a toast, then resets after reading, so the next call waits for a new toast rather
     * than returning this one.
     */
    static String toast() {
        Waits.until(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    /**
     * Counts offset days from now. The English locale keeps month abbreviations in English
     * whatever the default locale, so they match what the screens show.
     */
    static String day(int offset, String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat(format, Locale.ENGLISH).format(c.getTime());
    }

    /** Sends a request built by the app, in the signed-in user's session. */
    static void post(String body) {
        boolean[] done = new boolean[1];
        new NetWorkHelp(RuntimeEnvironment.getApplication(), new NetWorkHelpInterf() {
            public void uiSuccess(NetMessageInfo i) { }
            public void uiError(NetMessageInfo i) { throw new AssertionError(i.responsebean.resultNote); }
            public void uiFailure(NetMessageInfo i) { throw new AssertionError(i.errors); }
            public void uiFinish(NetMessageInfo i) { done[0] = true; }
            public void InterruptNet(String tag) { }
        }).netPost("test", "post", MyApplication.APP_URL, body, OFBaseBean.class);
        Waits.until(() -> done[0]);
    }

    @Test
    public void managerOpensTheFleetMap() {
        Activity screen = fleetMap();
        GoogleMap m = map(screen);
        // Ten markers hold five vehicle groups. The other five are not vehicles, such as the
        // titled depot and the untitled marker checked below.
        Waits.until(() -> groups(m).size() == 5 && m.getMarkers().size() == 10);
        assertEquals("[SGX 1021 A, SGX 2045 B, SGX 3310 C, SGX 4402 D, SGX 5120 E]", groups(m).toString());
        List<String> others = new ArrayList<>();
        for (Marker mk : m.getMarkers())
            if (!(mk.getTag() instanceof MarkableGroup))
                others.add(mk.getTitle() + "@" + mk.getPosition());
        assertTrue(others.toString(), others.contains("Depot, 21 Ubi Road@lat/lng: (1.3351999521255493,103.89209747314453)"));
        assertTrue(others.toString(), others.contains("null@lat/lng: (22.5431,114.0579)"));
        float zoom = m.getCameraPosition().zoom;
        screen.findViewById(R.id.map_zoomin).performClick();
        // Each zoom-in press raises the zoom by exactly one level.
        assertEquals(zoom + 1, m.getCameraPosition().zoom, 0.01);
        screen.findViewById(R.id.service_location_image).performClick();
        Waits.until(() -> true);
        // The locate button centres the camera on the same point as the untitled marker.
        assertEquals(new LatLng(22.5431, 114.0579), m.getCameraPosition().target);
        View panel = screen.findViewById(R.id.locpop);
        tapVehicle(screen, "SGX 1021 A");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(Screens.texts(screen).contains("SGX 1021 A\nStatus: Online"));
        // A tap on open map hides the vehicle panel.
        m.performMapClick(new LatLng(1.3, 103.8));
        Waits.until(() -> panel.getVisibility() != View.VISIBLE);
        assertTrue(AppFlow.tap(screen, R.id.service_electric_fence_image) instanceof FenceListActivity);
    }

    @Test
    public void departmentMapGroupsCloseVehiclesWhenZoomedOut() {
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        // as a department row of the vehicle list opens it
        Activity screen = Screens.start(new Intent(home, LocationServiceMapActivity.class).putExtra("mDeptId", "100102").putExtra("deptName", "Logistics"));
        GoogleMap m = map(screen);
        Waits.until(() -> groups(m).size() == 2);
        assertEquals("[SGX 2045 B, SGX 3310 C]", groups(m).toString());
        assertTrue(Screens.texts(screen).contains("Logistics"));
        // here the moving/static boxes only regroup
        ((CheckBox) screen.findViewById(R.id.cb_move)).setChecked(false);
        assertEquals("[SGX 2045 B, SGX 3310 C]", groups(m).toString());
        // Zooming out to level 7 or below merges SGX 2045 B and SGX 3310 C into one group. Two
        // zoom-ins split them again.
        while (m.getCameraPosition().zoom > 7)
            screen.findViewById(R.id.map_zoomout).performClick();
        Waits.until(() -> groups(m).size() == 1);
        assertEquals("[SGX 2045 B+SGX 3310 C]", groups(m).toString());
        screen.findViewById(R.id.map_zoomin).performClick();
        screen.findViewById(R.id.map_zoomin).performClick();
        Waits.until(() -> groups(m).size() == 2);
    }

    @Test
    public void driverSeesTheBoundVehicleOnTheMap() {
        Activity home = AppFlow.signIn(AppFlow.DRIVER, AppFlow.DRIVER_PASSWORD);
        // Binds the vehicle with the same request the app builds. The finally block unbinds it so
        // other tests see the original binding.
        post(PackagePostData.bindDriverVehicle("300004", "SGX 4402 D", ""));
        try {
            Activity screen = AppFlow.tap(home, R.id.home_driver_my_car_layout);
            assertTrue(screen instanceof LocationDriverServiceMapActivity);
            GoogleMap m = map(screen);
            Waits.until(() -> groups(m).size() == 1);
            assertEquals("[SGX 4402 D]", groups(m).toString());
            assertTrue(Screens.texts(screen).contains("SGX 4402 D"));
            // The driver's map hides the fence button that the manager's fleet map shows.
            assertEquals(View.GONE, screen.findViewById(R.id.service_electric_fence_image).getVisibility());
        } finally {
            post(PackagePostData.unbindDriverVehicle("300004", "SGX 4402 D", "", "", ""));
        }
    }

    @Test
    public void searchRowShowsTheVehicleOnItsMapAndTheBoxesFilterByStatus() {
        Activity screen = vehicleMap("300002");
        assertTrue(screen instanceof ShowVehicleMapActivity);
        GoogleMap m = map(screen);
        Waits.until(() -> groups(m).size() == 1);
        assertEquals("[SGX 2045 B]", groups(m).toString());
        // A single searched vehicle is shown at zoom 14, centred on its marker.
        assertEquals(14, m.getCameraPosition().zoom, 0.01);
        assertEquals(markerOf(m, "SGX 2045 B").getPosition(), m.getCameraPosition().target);
        // SGX 2045 B is running (status 2): "moving" keeps it, "static" (1, 0) does not
        CheckBox moving = screen.findViewById(R.id.cb_move), still = screen.findViewById(R.id.cb_static);
        // The marker stays shown while the moving box is checked and goes once it is unchecked.
        // The static box's state does not change that.
        still.setChecked(false);
        assertEquals(1, groups(m).size());
        moving.setChecked(false);
        assertEquals(0, groups(m).size());
        still.setChecked(true);
        assertEquals(0, groups(m).size());
        moving.setChecked(true);
        assertEquals(1, groups(m).size());
    }

    @Test
    public void liveTrackingFromTheVehiclePanel() {
        Activity screen = fleetMap();
        tapVehicle(screen, "SGX 1021 A");
        // SGX 1021 A's panel has a Condition entry, which SGX 2045 B's does not.
        assertEquals("[Condition, Live tracking, Record, Trips, Stops]", grid(screen).toString());
        tapGrid(screen, R.string.real_time_tracking);
        Activity details = details(screen);
        // Live tracking opens the details on page 1, the second tab.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
        RealtimeTraceMapFragment f = page(details, RealtimeTraceMapFragment.class);
        // the first poll at once, the timer's first after 100 ms: the trail grows as the vehicle moves
        Waits.until(() -> !f.getAMap().getPolylines().isEmpty() && f.getAMap().getPolylines().get(0).getPoints().size() >= 2);
        List<LatLng> trail = f.getAMap().getPolylines().get(0).getPoints();
        // The first two trail points differ, so the trail comes from real movement, not a repeated
        // position.
        assertTrue(trail.toString(), !trail.get(0).equals(trail.get(1)));
        assertEquals("Plate: SGX 1021 A", text(f, R.id.fresh_vehicle_num));
        assertEquals("Status: Online", text(f, R.id.fresh_vehicle_status));
        assertTrue(text(f, R.id.fresh_vehicle_speed).matches("Speed: \\d+ km/h"));
        // The time is a day, month abbreviation and year, then a comma and hours, minutes and
        // seconds.
        assertTrue(text(f, R.id.fresh_push_up_time).matches("Last report: \\d\\d \\w{3} \\d{4},\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void panelEntriesFollowTheVehiclesDevice() {
        Activity screen = fleetMap();
        tapVehicle(screen, "SGX 2045 B");
        // The panel offers no Condition entry for SGX 2045 B.
        assertEquals("[Live tracking, Record, Trips, Stops]", grid(screen).toString());
        tapVehicle(screen, "SGX 3310 C");
        tapGrid(screen, R.string.vehicle_trace);
        // SGX 3310 C's Trips entry only shows no_bind_warn and starts no screen.
        assertEquals(screen.getString(R.string.no_bind_warn), toast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** The tabs (title=page) of the details of an object of this type, with or without OBD. */
    private String tabs(Activity from, int objType, boolean obd) {
        LocationCarInfoSildeActivity.gotoActivity(from, 0, "300001", "SGX 1021 A", obd, objType, null);
        FragmentStatePagerAdapter tabs = (FragmentStatePagerAdapter) ((ViewPager) details(from).findViewById(R.id.pager)).getAdapter();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < tabs.getCount(); i++)
            b.append(tabs.getPageTitle(i)).append('=').append(tabs.getItem(i).getClass().getSimpleName()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void detailTabsDependOnTheObjectTypeAndOBD() {
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        // Type 1 with OBD adds the Condition tab. Type 1 without OBD has four tabs. Type 4 swaps
        // in the person record and drops Stops. Type 5 has two differently titled tabs, and type 2
        // has none.
        assertEquals("Condition=RealtimeCarStatusFragment Live tracking=RealtimeTraceMapFragment Record=RealVehicleRecordFragment"
                + " Trips=RealRecordTraceDataFragment Stops=StopCarMapFragment", tabs(home, 1, true));
        assertEquals("Live tracking=RealtimeTraceMapFragment Record=RealVehicleRecordFragment Trips=RealRecordTraceDataFragment"
                + " Stops=StopCarMapFragment", tabs(home, 1, false));
        assertEquals("Live tracking=RealtimeTraceMapFragment Record=RealSoliderRecordFragment Trips=RealRecordTraceDataFragment", tabs(home, 4, false));
        assertEquals("Personal data=RealSoliderRecordFragment History=RealRecordTraceDataFragment", tabs(home, 5, false));
        assertEquals("", tabs(home, 2, false));
    }

    @Test
    public void aMovingMotorcycleShowsTheMovingIcon() {
        GoogleMap m = map(vehicleMap("300006"));
        Waits.until(() -> groups(m).size() == 1);
        // A running motorcycle's group uses the moving-motorcycle icon.
        assertEquals(R.drawable.statu_move_motorcycle, ((MarkableGroup) markerOf(m, "FBA 771 M").getTag()).iconRes());
    }

    @Test
    public void vehicleRecordFromThePanel() {
        RealVehicleRecordFragment f = page(details(R.string.car_recrod), RealVehicleRecordFragment.class);
        // The record loads after the page shows, so the test waits for the plate before reading
        // the other fields.
        Waits.until(() -> text(f, R.id.car_record_car_code).equals("SGX 1021 A"));
        assertEquals("Van 1", text(f, R.id.car_record_car_other_name));
        assertEquals("Toyota HiAce", text(f, R.id.car_record_brand_and_type));
        assertEquals("Operations", text(f, R.id.car_record_belong_department));
        assertEquals("45210 KM", text(f, R.id.car_record_current_kile));
        // The insurance date is a two-digit day, a three-letter month and a four-digit year.
        assertTrue(text(f, R.id.car_record_insure_date).matches("\\d\\d \\w{3} \\d{4}"));
    }

    @Test
    public void personRecordFromThePersonsMap() {
        Activity screen = vehicleMap("300007");
        GoogleMap m = map(screen);
        Waits.until(() -> groups(m).size() == 1);
        tapVehicle(screen, "");
        tapGrid(screen, R.string.car_recrod);
        RealSoliderRecordFragment f = page(details(screen), RealSoliderRecordFragment.class);
        Waits.until(() -> text(f, R.id.soilder_name).equals("Lim Wei Jie"));
        assertEquals("+65 9123 4407", text(f, R.id.soilder_tel_phone));
        assertEquals(screen.getString(R.string.man), text(f, R.id.soilder_sex));
        // A person's record hides the plate row.
        assertEquals(View.GONE, f.getView().findViewById(R.id.car_code_layout).getVisibility());
    }

    @Test
    public void tripsOfTheDayOpenTheirTrackOnTheMap() {
        Activity details = details(R.string.vehicle_trace);
        RealRecordTraceDataFragment f = page(details, RealRecordTraceDataFragment.class);
        ListView list = f.getView().findViewById(R.id.real_trace_data_listview);
        // The day has three trips once the footer is left out.
        Waits.until(() -> rows(list, R.id.starttime).size() == 3);
        assertEquals("[08:05, 10:10, 14:00]", rows(list, R.id.starttime).toString());
        assertTrue(rows(list, R.id.mile).get(0).matches("Distance: \\d+\\.\\d km"));
        assertTrue(text(f, R.id.trace_run_kilo_text).matches("Distance: \\d+\\.\\d"));
        assertEquals("SGX 1021 A", text(f, R.id.car_name));
        list.performItemClick(null, 0, 0);
        Activity track = Screens.next(details);
        assertTrue(track instanceof ShowTraceSegActivity);
        GoogleMap m = map(track);
        Waits.until(() -> !m.getPolylines().isEmpty());
        // The first trip's track has ten points. The markers are the start, the end and a titled
        // Speeding alarm, in that order.
        assertEquals(10, m.getPolylines().get(0).getPoints().size());
        List<String> marks = new ArrayList<>();
        for (Marker mk : m.getMarkers())
            marks.add((mk.getTitle() == null ? ((Markable) mk.getTag()).ID() : mk.getTitle()) + "@" + mk.getPosition());
        assertEquals("[" + track.getString(R.string.trace_start) + "@lat/lng: (1.3352,103.8921), " + track.getString(R.string.trace_end)
                + "@lat/lng: (1.304,103.755), Speeding@lat/lng: (1.312,103.8)]", marks.toString());
        // a tap on the end flag brings its time bubble forward and turns the start one plain
        m.performMarkerClick(m.getMarkers().get(1));
        // The tapped flag's bubble is anchored at 0.2 and the other returns to 0.5.
        assertEquals(0.2f, m.getMarkers().get(1).getAnchorV(), 0.01);
        assertEquals(0.5f, m.getMarkers().get(0).getAnchorV(), 0.01);
    }

    @Test
    public void tripsStepByDayAndRefuseTheFutureAndAStartAfterTheEnd() {
        RealRecordTraceDataFragment f = page(details(R.string.vehicle_trace), RealRecordTraceDataFragment.class);
        ListView list = f.getView().findViewById(R.id.real_trace_data_listview);
        Waits.until(() -> rows(list, R.id.starttime).size() == 3);
        // Yesterday has two trips. Stepping back to today restores three, and stepping past today
        // is refused with time_out_tip2.
        tap(f, R.id.preMonth);
        Waits.until(() -> rows(list, R.id.starttime).size() == 2);
        assertEquals(day(-1, "dd MMM yyyy"), text(f, R.id.date));
        tap(f, R.id.nextMonth);
        Waits.until(() -> rows(list, R.id.starttime).size() == 3);
        tap(f, R.id.nextMonth);
        assertEquals(f.getString(R.string.time_out_tip2), toast());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tap(f, R.id.curMonth);
        // The wheels are 0-based: the year wheel starts at 1990, months are already 0-based and
        // day 1 is index 0. Picking the 15th of a month sets the day wheel to 14.
        pick(R.id.year, tomorrow.get(Calendar.YEAR) - 1990, R.id.month, tomorrow.get(Calendar.MONTH), R.id.day, tomorrow.get(Calendar.DATE) - 1);
        assertEquals(f.getString(R.string.time_out_tip2), toast());
        // A refused day leaves the date on today.
        assertEquals(day(0, "dd MMM yyyy"), text(f, R.id.date));
        tap(f, R.id.txt_timeend);
        // Ending at 12:00 keeps only the two trips that start before noon.
        pick(R.id.hour, 12, R.id.mins, 0);
        Waits.until(() -> rows(list, R.id.starttime).size() == 2);
        tap(f, R.id.txt_timestart);
        // A start of 13:00 is after the 12:00 end, so it is refused and the start stays at 00:00.
        pick(R.id.hour, 13, R.id.mins, 0);
        assertEquals(f.getString(R.string.time_out), toast());
        assertEquals("00:00", text(f, R.id.txt_timestart));
        // Reset restores the whole day and its three trips.
        tap(f, R.id.btn_reset);
        Waits.until(() -> rows(list, R.id.starttime).size() == 3);
        // the day before answers with trips; the two before it with none, in whichever order
        tap(f, R.id.preMonth);
        Waits.until(() -> rows(list, R.id.starttime).size() == 2);
        tap(f, R.id.preMonth);
        tap(f, R.id.preMonth);
        Waits.until(() -> Screens.texts(f.getActivity()).contains(f.getString(R.string.no_message)));
        // With no trips, the track area is hidden.
        assertEquals(View.GONE, f.getView().findViewById(R.id.track_layout).getVisibility());
    }

    @Test
    public void signingAWorkOrderFromItsOneDayTrack() {
        Activity home = AppFlow.signIn(AppFlow.DRIVER, AppFlow.DRIVER_PASSWORD);
        // as a done work order's detail opens its track
        Activity track = Screens.start(new Intent(home, ShowTraceSegActivity.class).putExtra("startTime", day(0, "yyyy-MM-dd") + " 09:00:00")
                .putExtra("endTime", day(0, "yyyy-MM-dd") + " 12:00:00").putExtra("objId", "300001").putExtra("orderId", "800004")
                .putExtra("totalMile", "48.2Km").putExtra("flag", true));
        GoogleMap m = map(track);
        Waits.until(() -> !m.getPolylines().isEmpty());
        assertTrue(Screens.texts(track).contains("Mileage: 48.2Km"));
        TextView menu = track.findViewById(R.id.menu_text);
        assertEquals(track.getString(R.string.upload_autograph), menu.getText().toString());
        menu.performClick();
        Intent sign = shadowOf(track).getNextStartedActivityForResult().intent;
        assertEquals(AutographActivity.class.getName(), sign.getComponent().getClassName());
        // Returning RESULT_OK with an eSignatureUrl from the signing screen finishes the track.
        shadowOf(track).receiveResult(sign, Activity.RESULT_OK, new Intent().putExtra("eSignatureUrl", "http://127.0.0.1:18089/files/sign.png"));
        Waits.until(track::isFinishing);
    }

    @Test
    public void aTrackOverTwoDaysOffersItsDaysAndOneWithoutTimesOpensEmpty() {
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        // A range that crosses midnight makes the menu offer a choice of days, listed in date
        // order.
        Activity track = Screens.start(new Intent(home, ShowTraceSegActivity.class).putExtra("startTime", day(-1, "yyyy-MM-dd") + " 22:00:00")
                .putExtra("endTime", day(0, "yyyy-MM-dd") + " 10:00:00").putExtra("objId", "300001"));
        TextView menu = track.findViewById(R.id.menu_text);
        assertEquals(track.getString(R.string.select_time), menu.getText().toString());
        menu.performClick();
        ListView days = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(day(-1, "yyyy-MM-dd") + "," + day(0, "yyyy-MM-dd"), days.getAdapter().getItem(0) + "," + days.getAdapter().getItem(1));
        // as an alarm whose time could not be read opens its track: no times, no track and no menu
        Activity none = Screens.start(new Intent(home, ShowTraceSegActivity.class).putExtra("startTime", "").putExtra("endTime", "").putExtra("objId", "300001"));
        // Empty times leave the menu hidden.
        assertEquals(View.GONE, none.findViewById(R.id.menu_text).getVisibility());
    }

    @Test
    public void stopsOfTheDayAndTheDayBefore() {
        Activity details = details(R.string.car_stop_location);
        // Stops open on page 4, the last of type 1's five tabs.
        assertEquals(4, ((ViewPager) details.findViewById(R.id.pager)).getCurrentItem());
        StopCarMapFragment f = page(details, StopCarMapFragment.class);
        Waits.until(() -> f.getAMap().getMarkers().size() == 2);
        // Today's first stop marker is at 1.304, 103.755. Yesterday's is at 1.283, 103.8515.
        assertEquals(new LatLng(1.304, 103.755), f.getAMap().getMarkers().get(0).getPosition());
        tap(f, R.id.preMonth);
        Waits.until(() -> f.getAMap().getMarkers().size() == 2 && f.getAMap().getMarkers().get(0).getPosition().equals(new LatLng(1.283, 103.8515)));
        assertEquals(day(-1, "dd MMM yyyy"), text(f, R.id.date));
        tap(f, R.id.nextMonth);
        Waits.until(() -> f.getAMap().getMarkers().get(0).getPosition().equals(new LatLng(1.304, 103.755)));
        tap(f, R.id.nextMonth);
        // Stepping past today is refused with date_out.
        assertEquals(f.getString(R.string.date_out), toast());
    }

    @Test
    public void nearbyVehiclesOfTheDriverComeNearestFirst() {
        // With these properties set, SGX 4402 D is listed 0 m away. The finally block clears them
        // so later tests are unaffected.
        System.setProperty("stub.location.lat", "1.3721");
        System.setProperty("stub.location.lng", "103.9474");
        try {
            Activity tabs = AppFlow.tap(AppFlow.signIn(AppFlow.DRIVER, AppFlow.DRIVER_PASSWORD), R.id.home_driver_get_car_layout);
            ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(2);
            NearbyVehicleFragment f = page(tabs, NearbyVehicleFragment.class);
            ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.recentused)).getRefreshableView();
            List<String> rows = new ArrayList<>();
            // Rows are rebuilt on each poll, and non-vehicle items in the adapter are skipped. The
            // wait ends once more than three vehicles are listed.
            Waits.until(() -> {
                rows.clear();
                for (int i = 0; i < list.getAdapter().getCount(); i++)
                    if (list.getAdapter().getItem(i) instanceof MatchVehicleBean.MatchVehicle)
                        rows.add(((MatchVehicleBean.MatchVehicle) list.getAdapter().getItem(i)).lpno + " " + ((MatchVehicleBean.MatchVehicle) list.getAdapter().getItem(i)).distance);
                return rows.size() > 3;
            });
            assertEquals("SGX 4402 D 0 m", rows.get(0));
            // Only the second row's plate is checked, as the distance text after it is not fixed.
            assertTrue(rows.toString(), rows.get(1).startsWith("SGX 2045 B "));
        } finally {
            System.clearProperty("stub.location.lat");
            System.clearProperty("stub.location.lng");
        }
    }
}
