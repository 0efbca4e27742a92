/*
 * Drives the statistics screens end to end under Robolectric: each test signs in as the manager,
 * opens the statistics tab screen from a home tile, and reads back what tabs, charts, lists and
 * dialogs show from adapters, views and drawn canvases. The helpers at the bottom find a tab's
 * fragment view, read texts, turn labels into numbers, and tap list rows, pie angles and
 * slide-menu nodes. Bar values are recovered by drawing a chart into a bitmap and keeping the
 * recorded texts that are neither in the leftmost column nor on the lowest line. The setup clears
 * the application's static selection and the default EventBus before each test, so a pick or
 * subscriber from an earlier test does not carry over into the next one.
 */
package com.tordalia.app.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.app.AppFlow;
import com.tordalia.app.Screens;
import com.tordalia.app.Waits;
import com.tordalia.app.activity.BarChartActivity;
import com.tordalia.app.activity.BarSingleChartActivity;
import com.tordalia.app.activity.CostDetailActivity;
import com.tordalia.app.activity.DetailComprehensiveSticActivity;
import com.tordalia.app.activity.StatisticsAnalysisTabActivity;
import com.tordalia.app.activity.VehicleChartEngineActivity;
import com.tordalia.app.application.MyApplication;
import com.tordalia.app.base.BaseSlideMenuActivity;
import com.tordalia.app.bean.NmlsTransSummaryBean.NmlsTransSummary;
import com.tordalia.app.fragment.AbnormalCarFragment;
import com.tordalia.app.fragment.ComprehensiveSticFragment;
import com.tordalia.app.fragment.ComprehensiveSticFragment.ComprehensiveInfo;
import com.tordalia.app.fragment.LocationServiceBehindFragment;
import com.tordalia.app.fragment.MileageFuelFragment;
import com.tordalia.app.fragment.MotorcadeCostFragment;
import com.tordalia.app.view.CustomProgressBar;
import com.tordalia.app.view.TreeView;
import com.tordalia.app.view.piechartview.PieChartView;
import com.tordalia.vfleet.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import xthird.wheelview.WheelView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** The statistics screens as a manager reaches them from the home tile, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Runs before every test, because static state outlives a single test in the same JVM.
     */
    @Before
    public void freshSelectionAndBus() throws Exception {
        // The three static selection fields on MyApplication would otherwise keep a department or
        // vehicle picked in an earlier test; nulling them makes each test start from the signed-in
        // manager's own scope.
        MyApplication.tempTitle = MyApplication.tempDeptId = MyApplication.tempObjId = null;
        // EventBus keeps its default instance in a private static field; setting it to null (after
        // making the field accessible) makes the next getDefault() build a new bus, so activities
        // from earlier tests no longer receive events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    // ---- the jobs, from the home screen

    @Test
    public void homeTileOpensTheFourTabsOnTheCurrentMonth() {
        // The statistics screen must be the tab activity and must start on pager index 3, not on
        // the first page.
        Activity s = statistics();
        assertTrue(s instanceof StatisticsAnalysisTabActivity);
        assertEquals(3, ((ViewPager) s.findViewById(R.id.location_service_viewpager)).getCurrentItem());
        assertEquals("Harbour Logistics", title(s));
        // tab returns the fragment's root view, so every lookup after this searches only inside
        // that tab.
        View overview = tab(s, ComprehensiveSticFragment.class);
        assertEquals(month(0), text(overview, R.id.date));
        assertEquals("Harbour Logistics", text(overview, R.id.total_deptName));
        // Rows follow the totals row in order: departments first, then vehicles.
        assertEquals(Arrays.asList("Operations", "Logistics", "SGX 5120 E"), names(s));
        // the speeding column and its total count speeding
        AdapterView<?> list = overview.findViewById(R.id.listview);
        // Adapter position 0 is the totals row, so rows(s).get(i) is rendered at position i + 1;
        // each rendered speeding cell must equal its bean, and the cells must add up to the totals
        // row's count.
        int speeding = 0;
        for (int i = 0; i < rows(s).size(); i++) {
            assertEquals(rows(s).get(i).speedingCount, text(list.getAdapter().getView(i + 1, null, list), R.id.speedingCount));
            speeding += (int) number(rows(s).get(i).speedingCount);
        }
        // number() strips units before comparing, so a label like "7 times" compares as 7.
        assertEquals(speeding, (int) number(text(overview, R.id.total_speedingCount)));
        View costs = tab(s, MotorcadeCostFragment.class);
        // The cost tab loads after the overview, so its caption is awaited before its shape is
        // checked: a name, a colon, then a share with two decimals.
        Waits.until(() -> text(costs, R.id.tv_category_name).length() > 0);
        assertTrue(text(costs, R.id.tv_category_name).matches(".+: \\d+\\.\\d\\d% of the total"));
        // No single category can be worth more than the total.
        assertTrue(number(text(costs, R.id.tv_total_value)) >= number(text(costs, R.id.tv_category_value)));
        View mileage = tab(s, MileageFuelFragment.class);
        // A current-month chart holds one bar per day so far, today included; on the 17th each of
        // the three charts must draw 17 values.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        for (int chart : new int[] {R.id.fuelChartContainer, R.id.mileageChartContainer, R.id.timeChartContainer}) {
            assertEquals(today, bars(mileage, chart).size());
        }
        // The abnormal grid fills from its own request; it is awaited at nine cells, with the
        // first and last cells named.
        AdapterView<?> grid = tab(s, AbnormalCarFragment.class).findViewById(R.id.myGrid);
        Waits.until(() -> grid.getCount() == 9);
        assertEquals("Mileage", name(grid.getItemAtPosition(0)));
        assertEquals("Speeding", name(grid.getItemAtPosition(8)));
    }

    @Test
    public void mileageTabDrawsEmptyLineChartsForAMonthWithoutData() {
        Activity s = statistics();
        View mileage = tab(s, MileageFuelFragment.class);
        assertTrue(bars(mileage, R.id.mileageChartContainer).size() > 0);
        // January of last year is a month the server holds no data for.
        pick(mileage, Calendar.getInstance().get(Calendar.YEAR) - 1, 0);
        // the line-chart variant, drawn empty with its title (the bar charts have none)
        Waits.until(() -> {
            View chart = ((ViewGroup) mileage.findViewById(R.id.mileageChartContainer)).getChildAt(0);
            if (chart == null || chart.getWidth() == 0)
                return false;
            // Only the line-chart variant draws the kilometres unit as a title, so finding that
            // text shows which variant is on screen.
            ShadowLegacyCanvas canvas = draw(chart);
            for (int i = 0; i < canvas.getTextHistoryCount(); i++)
                if (canvas.getDrawnTextEvent(i).text.equals(s.getString(R.string.Unit_Kilometres)))
                    return true;
            return false;
        });
        // One child in the fuel container shows that the new chart replaced the old one instead of
        // being added beside it.
        assertEquals(1, ((ViewGroup) mileage.findViewById(R.id.fuelChartContainer)).getChildCount());
    }

    @Test
    public void monthBarStepsBackPicksAMonthAndRefusesTheFuture() {
        Activity s = statistics();
        View overview = tab(s, ComprehensiveSticFragment.class);
        // This month's total mileage is kept so a later wait can tell when the previous month's
        // figures have replaced it.
        String thisMonth = text(overview, R.id.total_mile);
        // Stepping past the current month is refused with a toast, and the date label does not
        // move.
        overview.findViewById(R.id.nextMonth).performClick();
        assertEquals(s.getString(R.string.beyond_month), ShadowToast.getTextOfLatestToast());
        assertEquals(month(0), text(overview, R.id.date));
        // One step back moves the label to last month, e.g. from "Mar" to "Feb" of the same year.
        overview.findViewById(R.id.preMonth).performClick();
        assertEquals(month(1), text(overview, R.id.date));
        Waits.until(() -> !text(overview, R.id.total_mile).equals(thisMonth));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Month index 0 picks January; labels are compared as "Jan " plus the year.
        pick(overview, year - 1, 0);
        assertEquals("Jan " + (year - 1), text(overview, R.id.date));
        // A month without data shows a total of "0 km".
        Waits.until(() -> text(overview, R.id.total_mile).equals("0 km"));
        // Stepping back from January wraps into December of the year before.
        overview.findViewById(R.id.preMonth).performClick();
        assertEquals("Dec " + (year - 2), text(overview, R.id.date));
        // Picking a future year adds exactly one toast and leaves the label on the December picked
        // before.
        int toasts = ShadowToast.shownToastCount();
        pick(overview, year + 1, 0);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Dec " + (year - 2), text(overview, R.id.date));
    }

    @Test
    public void slideMenuPickRetitlesAndReloadsEveryTab() {
        Activity s = statistics();
        // The company-wide cost total is awaited first so it can serve as the baseline to compare
        // the vehicle's against.
        Waits.until(() -> text(tab(s, MotorcadeCostFragment.class), R.id.tv_total_value).length() > 0);
        String companyCosts = text(tab(s, MotorcadeCostFragment.class), R.id.tv_total_value);
        pickInMenu(s, "SGX 5120 E");
        assertEquals("SGX 5120 E", title(s));
        Waits.until(() -> names(s).equals(Arrays.asList("SGX 5120 E")));
        // With a single vehicle selected, the totals block of the overview is hidden.
        assertEquals(View.GONE, tab(s, ComprehensiveSticFragment.class).findViewById(R.id.ll_total).getVisibility());
        // The reload can recreate the cost fragment, so its view is looked up again on every poll;
        // a single vehicle's costs must come out below the company's.
        Waits.until(() -> tab(s, MotorcadeCostFragment.class) != null && !text(tab(s, MotorcadeCostFragment.class), R.id.tv_total_value).isEmpty());
        assertTrue(number(text(tab(s, MotorcadeCostFragment.class), R.id.tv_total_value)) < number(companyCosts));
        // The manager has no department of its own: a department picked is the one shown.
        pickInMenu(s, "Operations");
        // A department pick lists only that department's vehicles.
        Waits.until(() -> names(s).equals(Arrays.asList("SGX 1021 A", "SGX 4402 D")));
        assertEquals("Operations", text(tab(s, ComprehensiveSticFragment.class), R.id.total_deptName));
        assertEquals("Operations", title(s));
    }

    @Test
    public void departmentRowAndItsTotalsOpenTheDepartmentsStatistics() {
        Activity s = statistics();
        View overview = tab(s, ComprehensiveSticFragment.class);
        String thisMonth = text(overview, R.id.total_mile);
        // The overview is moved to the previous month first, so the test can show that the month
        // travels with the tap.
        overview.findViewById(R.id.preMonth).performClick();
        Waits.until(() -> !text(overview, R.id.total_mile).equals(thisMonth));
        // The first department row's mileage and speeding are kept; the department screen's totals
        // must repeat them exactly.
        String mile = rows(s).get(0).mile, speeding = rows(s).get(0).speedingCount;
        tapRow(overview.findViewById(R.id.listview), "Operations");
        // Screens.next returns the activity that s started.
        Activity dept = Screens.next(s);
        assertTrue(dept instanceof DetailComprehensiveSticActivity);
        View deptOverview = tab(dept, ComprehensiveSticFragment.class);
        assertEquals(month(1), text(deptOverview, R.id.date));
        Waits.until(() -> text(deptOverview, R.id.total_deptName).equals("Operations"));
        assertEquals(mile, text(deptOverview, R.id.total_mile));
        assertEquals(speeding, text(deptOverview, R.id.total_speedingCount));
        assertEquals(Arrays.asList("SGX 1021 A", "SGX 4402 D"), names(dept));
        // The department's first vehicle row opens another tab screen that starts on page 0 and
        // keeps both the department and the month.
        tapAt(deptOverview.findViewById(R.id.listview), 0);
        Activity more = Screens.next(dept);
        assertEquals(0, ((ViewPager) more.findViewById(R.id.location_service_viewpager)).getCurrentItem());
        Waits.until(() -> text(tab(more, ComprehensiveSticFragment.class), R.id.total_deptName).equals("Operations"));
        assertEquals(month(1), text(tab(more, MotorcadeCostFragment.class), R.id.date));
    }

    @Test
    public void vehicleRowOpensItsChartsWithOneBarPerDay() {
        Activity s = statistics();
        // Index 2 is the vehicle row, after the two departments.
        ComprehensiveInfo row = rows(s).get(2);
        tapRow(tab(s, ComprehensiveSticFragment.class).findViewById(R.id.listview), "SGX 5120 E");
        Activity car = Screens.next(s);
        assertTrue(car instanceof VehicleChartEngineActivity);
        assertTrue(Screens.texts(car).contains("SGX 5120 E"));
        View charts = tab(car, MileageFuelFragment.class);
        List<Double> km = bars(charts, R.id.mileageChartContainer);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), km.size());
        // The daily bars must add up to the overview's monthly mileage within 0.05, which leaves
        // room for each bar being rounded.
        assertEquals(number(row.mile), km.stream().mapToDouble(d -> d).sum(), 0.05);
        // Last month's fuel chart must have one bar for every day of that month, e.g. 30 bars for
        // a 30-day month.
        charts.findViewById(R.id.preMonth).performClick();
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        Waits.until(() -> bars(charts, R.id.fuelChartContainer).size() == last.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void chartsKeepTheirValuesWhereTheDecimalSeparatorIsAComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity s = statistics();
            ComprehensiveInfo row = rows(s).get(2);
            tapRow(tab(s, ComprehensiveSticFragment.class).findViewById(R.id.listview), "SGX 5120 E");
            List<Double> km = bars(tab(Screens.next(s), MileageFuelFragment.class), R.id.mileageChartContainer);
            assertEquals(number(row.mile), km.stream().mapToDouble(d -> d).sum(), 0.05);
        } finally {
            // The default locale is restored even when the test fails, so later tests in the JVM
            // keep their number formats.
            Locale.setDefault(before);
        }
    }

    @Test
    public void abnormalCellsOpenTheRankedBarsOfTheirType() {
        Activity s = statistics();
        AdapterView<?> grid = tab(s, AbnormalCarFragment.class).findViewById(R.id.myGrid);
        Waits.until(() -> grid.getCount() == 9);
        tapRow(grid, "Mileage");
        Activity bar = Screens.next(s);
        assertTrue(bar instanceof BarSingleChartActivity);
        assertTrue(Screens.texts(bar).contains("Harbour Logistics"));
        // The y-axis label is read from the decor view because it is outside any fragment.
        assertEquals("Kilometres", text(bar.getWindow().getDecorView(), R.id.text_y));
        Waits.until(() -> ranking(bar).size() == 3);
        // Largest first, each bar the share of the largest (cut to whole percent): the overview's rows for the month.
        List<ComprehensiveInfo> rows = rows(s);
        // Sorting the overview rows by mileage, largest first, gives the order the ranking is
        // expected to use.
        rows.sort((a, b) -> Double.compare(number(b.mile), number(a.mile)));
        for (int i = 0; i < 3; i++) {
            String[] cells = ranking(bar).get(i).split("\\|");
            // A bar draws its name and value as separate texts; the overview shows the value with
            // " km", so that suffix is added back before comparing.
            assertEquals(rows.get(i).nameOrNo + " " + rows.get(i).mile, cells[0] + " " + cells[1] + " km");
            // Each bar's length is its mileage as a percentage of the top one, within one point:
            // 420 km against a top of 600 km gives 70.
            assertEquals(number(rows.get(i).mile) / number(rows.get(0).mile) * 100, number(cells[2]), 1);
        }
        // The ranking screen also refuses a future month with a toast.
        bar.findViewById(R.id.nextMonth).performClick();
        assertEquals(s.getString(R.string.beyond_month), ShadowToast.getTextOfLatestToast());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        pick(bar.findViewById(android.R.id.content), year - 1, 0);
        // In an empty month every row stays, each with value 0 and length 0.
        Waits.until(() -> ranking(bar).equals(Arrays.asList("Operations|0|0", "Logistics|0|0", "SGX 5120 E|0|0")));
        // A type of the server's: minutes of holiday use, ranked, adding up to what its cell shows.
        String holiday = text(grid.getAdapter().getView(index(grid, "Holiday use"), null, grid), R.id.count);
        tapRow(grid, "Holiday use");
        Activity minutes = Screens.next(s);
        assertEquals("Minutes", text(minutes.getWindow().getDecorView(), R.id.text_y));
        Waits.until(() -> ranking(minutes).size() > 0);
        // The minutes listed in the ranking add up to the cell's count.
        assertEquals(number(holiday), ranking(minutes).stream().mapToDouble(r -> number(r.split("\\|")[1])).sum(), 0.001);
    }

    @Test
    public void barChartScreenRanksAndItsMenuRetargetsTheStatistics() {
        Activity s = statistics();
        Activity bar = Screens.start(new Intent(s, BarChartActivity.class).putExtra("typeId", "2").putExtra("deptId", "")
                .putExtra("vehicleId", "").putExtra("currentMonth", new SimpleDateFormat("yyyy-MM").format(new Date())));
        Waits.until(() -> ranking(bar).size() == 3);
        List<String> ranked = ranking(bar);
        // The largest bar is always drawn at full length, 100.
        assertTrue(ranked.get(0).endsWith("|100"));
        assertTrue(number(ranked.get(0).split("\\|")[1]) >= number(ranked.get(1).split("\\|")[1]));
        // Picking a vehicle in this screen's menu narrows the ranking to that vehicle's one row.
        pickInMenu(bar, "SGX 5120 E");
        assertEquals("SGX 5120 E", title(bar));
        Waits.until(() -> ranking(bar).size() == 1 && ranking(bar).get(0).startsWith("SGX 5120 E|"));
        // ChangeDataAEvent: the statistics screen below follows the pick.
        Waits.until(() -> names(s).equals(Arrays.asList("SGX 5120 E")));
    }

    @Test
    public void pieCaptionOpensTheCostDetailOfTheSelectedCategory() {
        Activity s = statistics();
        View costs = tab(s, MotorcadeCostFragment.class);
        Waits.until(() -> text(costs, R.id.tv_category_value).length() > 0);
        PieChartView pie = costs.findViewById(R.id.parbar_view);
        // 270 degrees in tap() points straight up from the centre, and a quarter of the height out
        // keeps the tap inside the pie.
        tap(pie, 270, pie.getHeight() / 4f);
        // The caption reads "name: share% of the total"; the part before the colon is the
        // category's name.
        String category = text(costs, R.id.tv_category_name).split(":")[0];
        String value = text(costs, R.id.tv_category_value);
        Activity detail = AppFlow.tap(s, R.id.ll_category);
        assertTrue(detail instanceof CostDetailActivity);
        // The detail screen receives the month as yyyy-MM.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), detail.getIntent().getStringExtra("currentMonth"));
        // The detail's total is the category value formatted through R.string.cost_detail_total.
        Waits.until(() -> Screens.texts(detail).contains(detail.getString(R.string.cost_detail_total, value)));
        assertTrue(Screens.texts(detail).contains(category));
    }

    // ---- the rules

    @Test
    public void pieSharesAddUpToTheTotalAndAnEmptyMonthShowsOnlyTheTotal() {
        // Every slice's share must match its value, and an empty month must show only a zero
        // total.
        Activity s = statistics();
        View costs = tab(s, MotorcadeCostFragment.class);
        Waits.until(() -> text(costs, R.id.tv_category_value).length() > 0);
        PieChartView pie = costs.findViewById(R.id.parbar_view);
        double total = number(text(costs, R.id.tv_total_value));
        Map<String, String> slices = new HashMap<>();
        // Tapping every whole degree reaches every slice at least one degree wide; keying the map
        // by caption keeps one value per slice.
        for (int degree = 0; degree < 360; degree++) {
            tap(pie, degree, pie.getHeight() / 4f);
            slices.put(text(costs, R.id.tv_category_name), text(costs, R.id.tv_category_value));
        }
        double shares = 0, values = 0;
        for (Map.Entry<String, String> slice : slices.entrySet()) {
            // The share is what is left once everything up to ": " and the trailing text are
            // removed.
            double share = number(slice.getKey().replaceAll(".*: ", "").replace("% of the total", ""));
            // Each caption's share is the slice's value over the total, to two decimals: 125.00 of
            // 500.00 gives 25.00.
            assertEquals(number(slice.getValue()) / total * 100, share, 0.005);
            shares += share;
            values += number(slice.getValue());
        }
        // The shares are allowed 0.05 of rounding error in their sum to 100, and the values the
        // same against the total.
        assertEquals(100, shares, 0.05);
        assertEquals(total, values, 0.05);
        // In a month with no costs the total reads "0.00", the pie is invisible and the caption
        // row is gone.
        pick(costs, Calendar.getInstance().get(Calendar.YEAR) - 1, 0);
        Waits.until(() -> text(costs, R.id.tv_total_value).equals("0.00"));
        assertEquals(View.INVISIBLE, pie.getVisibility());
        assertEquals(View.GONE, costs.findViewById(R.id.ll_category).getVisibility());
    }

    // ---- helpers: the screen, its tabs, what a view shows

    private static String month(int back) {
        // Subtracts back months from now and formats the result as "MMM yyyy" in US English, so
        // labels do not depend on a default locale a test changes; in January, back = 1 gives
        // December of the previous year.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -back);
        return new SimpleDateFormat("MMM yyyy", Locale.US).format(c.getTime());
    }

    /** Signs in as the manager and taps the home tile "total fee statistics". */
    private static Activity statistics() {
        // Returns only once the overview lists at least one row past its totals, so callers can
        // read rows at once.
        Activity home = AppFlow.signIn(AppFlow.MANAGER, AppFlow.MANAGER_PASSWORD);
        Waits.until(() -> home.findViewById(R.id.home_total_fee_statistics) != null);
        Activity s = AppFlow.tap(home, R.id.home_total_fee_statistics);
        Waits.until(() -> rows(s).size() > 0);
        return s;
    }

    /**
     * Matches the exact class, so subclasses do not count, and skips fragments without a view;
     * null means the tab is not built yet, which is why some callers poll it.
     */
    private static View tab(Activity a, Class<?> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f.getClass() == type && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String title(Activity a) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(((AppCompatActivity) a).getSupportActionBar().getTitle());
    }

    /** The overview tab's rows below its totals: departments, then vehicles. */
    private static List<ComprehensiveInfo> rows(Activity a) {
        // Starts at position 1 to skip the totals row; an overview that is not attached yet gives
        // an empty list.
        List<ComprehensiveInfo> out = new ArrayList<>();
        View overview = tab(a, ComprehensiveSticFragment.class);
        if (overview != null) {
            AdapterView<?> list = overview.findViewById(R.id.listview);
            for (int i = 1; i < list.getCount(); i++) {
                out.add((ComprehensiveInfo) list.getItemAtPosition(i));
            }
        }
        return out;
    }

    private static List<String> names(Activity a) {
        return rows(a).stream().map(row -> row.nameOrNo).collect(Collectors.toList());
    }

    private static String name(Object item) {
        // Maps the item types these lists hold to the name they show; any other type gives null,
        // so index skips it.
        return item instanceof TreeView.Leaf ? ((TreeView.Leaf) item).getText()
                : item instanceof NmlsTransSummary ? ((NmlsTransSummary) item).nmlsTransTypeName
                : item instanceof ComprehensiveInfo ? ((ComprehensiveInfo) item).nameOrNo : null;
    }

    /**
     * Returns the first position whose item shows the name, or -1.
     */
    private static int index(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(name(list.getItemAtPosition(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row or cell showing the given name, once it is there. */
    private static void tapRow(AdapterView<?> list, String name) {
        // The index is looked up again after the wait, since the list may have changed while it
        // was polled.
        Waits.until(() -> index(list, name) >= 0);
        tapAt(list, index(list, name));
    }

    private static void tapAt(AdapterView<?> list, int i) {
        // A row view is built for the click and the position is passed as the id too, so listeners
        // reading either one get the row.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Opens the slide menu from the action bar and picks a node of its tree. */
    private static void pickInMenu(Activity a, String node) {
        // The shadow fires the action bar item; the menu must be open afterwards and closed again
        // once a node is tapped.
        shadowOf(a).clickMenuItem(R.id.action_selected_dept);
        assertTrue(((BaseSlideMenuActivity) a).slideMenu.isMenuShowing());
        // The behind fragment's root view is itself the AdapterView of nodes, which the cast
        // relies on.
        tapRow((AdapterView<?>) tab(a, LocationServiceBehindFragment.class), node);
        assertFalse(((BaseSlideMenuActivity) a).slideMenu.isMenuShowing());
    }

    /** Picks a year and month in the month bar's picker and confirms. */
    private static void pick(View monthBar, int year, int monthIndex) {
        // Tapping the month label opens the picker, so the latest dialog is that picker; the year
        // wheel's index is the year minus 1990, e.g. 2022 sits at index 32.
        monthBar.findViewById(R.id.curMonth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(year - 1990);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(monthIndex);
        picker.findViewById(R.id.of_dialog_ok).performClick();
    }

    private static ShadowLegacyCanvas draw(View v) {
        // Bitmap sizes are kept at least 1 because createBitmap rejects zero; drawing records
        // every text call on the shadow canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return Shadow.extract(canvas);
    }

    /**
     * The values a bar chart draws over its bars, once it is shown: of the texts it draws, the x labels share the lowest
     * line and the y labels the leftmost column.
     */
    private static List<Double> bars(View tab, int container) {
        // A chart that is not attached and laid out draws nothing, so the container is awaited
        // until its first child has a width.
        Waits.until(() -> {
            ViewGroup box = tab.findViewById(container);
            return box.getChildCount() > 0 && box.getChildAt(0).getWidth() > 0;
        });
        ShadowLegacyCanvas canvas = draw(((ViewGroup) tab.findViewById(container)).getChildAt(0));
        // The first pass finds the leftmost x and the lowest y of all texts; y grows downward, so
        // the lowest line has the largest y.
        float left = Float.MAX_VALUE, bottom = 0;
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            left = Math.min(left, canvas.getDrawnTextEvent(i).x);
            bottom = Math.max(bottom, canvas.getDrawnTextEvent(i).y);
        }
        List<Double> out = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // Keeps texts strictly right of the leftmost column and strictly above the lowest
            // line, leaving out both axes' labels; a value drawn exactly in that column or on that
            // line is dropped too.
            if (canvas.getDrawnTextEvent(i).x > left && canvas.getDrawnTextEvent(i).y < bottom) {
                out.add(Double.parseDouble(canvas.getDrawnTextEvent(i).text.replace(',', '.')));
            }
        }
        return out;
    }

    /** Taps the pie at an angle (degrees clockwise from the right) and a distance from its centre. */
    private static void tap(View pie, double degree, float distance) {
        // Polar to screen coordinates around the centre; y grows downward, so 0 degrees points
        // right and 90 points down.
        float x = pie.getWidth() / 2f + (float) (Math.cos(Math.toRadians(degree)) * distance);
        float y = pie.getHeight() / 2f + (float) (Math.sin(Math.toRadians(degree)) * distance);
        // A down and an up at the same point and time count as a tap.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static double number(String text) {
        // Keeps only digits and points, so units, signs and grouping commas vanish: "1,234.50 km"
        // gives 1234.5.
        return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
    }

    /** The bars of a bar list, top to bottom, as "name|value|length in %". */
    private static List<String> ranking(Activity a) {
        // Each row view is built fresh and is not attached, so the bar gets a fixed 300 by 32
        // layout before it is drawn.
        ListView list = a.findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            CustomProgressBar bar = list.getAdapter().getView(i, null, list).findViewById(R.id.detectionprogressbar);
            bar.layout(0, 0, 300, 32);
            ShadowLegacyCanvas canvas = draw(bar);
            StringBuilder row = new StringBuilder();
            for (int t = 0; t < canvas.getTextHistoryCount(); t++) {
                // Every drawn text is followed by '|', then the progress is added, so a bar
                // drawing its name and value gives "name|value|progress".
                row.append(canvas.getDrawnTextEvent(t).text).append('|');
            }
            out.add(row.append(bar.getProgress()).toString());
        }
        return out;
    }
}
