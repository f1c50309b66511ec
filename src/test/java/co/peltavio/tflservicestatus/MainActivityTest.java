/*
 * Runs MainActivity against the FeedServer feeds: placeholders that give way to both lists, pull
 * to refresh, no connection, and feeds that fail. Each test decides with finishFetches when queued
 * fetches run, so it can read the screen before and after them.
 */
package co.peltavio.tflservicestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class MainActivityTest extends FeedTest {

    @Test
    public void startShowsPlaceholdersThenFillsBothListsFromTheFeeds() {
        // The controller is kept so the test can destroy the activity at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView live = list(activity, R.id.container);
        // Before any fetch the live list shows 15 placeholder rows, with Hammersmith & City at
        // position 5.
        assertEquals(15, live.getAdapter().getCount());
        assertEquals("Hammersmith & City", row(live, 5, R.id.lineName).getText().toString());
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Updating status", snackbar.getText().toString());
        // One queued task at start, yet both lists fill after finishFetches, so that single fetch
        // feeds the weekend list as well.
        assertEquals(1, fetches.size());

        finishFetches();

        // Two rows, one for each line in STATUS_JSON.
        assertEquals(2, live.getAdapter().getCount());
        TextView name = row(live, 0, R.id.lineName);
        assertEquals("Central", name.getText().toString());
        // #E41F1F is the background expected behind Central's name.
        assertEquals(Color.parseColor("#E41F1F"), background(name));
        assertEquals("Minor Delays\nPart Closure", row(live, 0, R.id.description).getText().toString());
        ListView weekend = list(activity, R.id.weekend);
        assertEquals(1, weekend.getAdapter().getCount());
        // The weekend row reads the line name, a dash and the status text from WEEKEND_XML.
        assertEquals("District - Part Closure", row(weekend, 0, R.id.lineName).getText().toString());
        TextView updateDate = (TextView) activity.findViewById(R.id.updateDate);
        // Matched by pattern because the time depends on when the test runs.
        assertTrue(updateDate.getText().toString().matches("Last update: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));

        controller.destroy();
        // Destroying the activity must drop the static weekend list, so no view outlives its
        // activity.
        assertNull(WeekendClosureFragment.listViewWeekend);
    }

    @Test
    public void pullingDownFetchesAgainAndStopsTheSpinner() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        finishFetches();
        // A body with only Victoria shows in row 0 whether the refresh fetch filled the list.
        feeds.bodies.put(FeedServer.STATUS, "[{\"name\":\"Victoria\",\"lineStatuses\":[{\"statusSeverityDescription\":\"Good Service\"}]}]");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The listener the app gave SwipeRefreshLayout is private, so reflection reads it and
        // calls onRefresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);

        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // The spinner stays on while the fetch waits in the queue and must stop once it has run.
        assertTrue(swipe.isRefreshing());
        assertEquals(1, fetches.size());
        finishFetches();
        assertFalse(swipe.isRefreshing());
        assertEquals("Victoria", row(list(activity, R.id.container), 0, R.id.lineName).getText().toString());
    }

    @Test
    public void offlineShowsTheConnectionDialogAndFetchesNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network info for wifi and mobile the device reads as offline.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        finishFetches();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry", shadowOf(dialog).getTitle().toString());
        assertEquals("Unable to connect - please check your connection or signal strength before you retry.",
                shadowOf(dialog).getMessage().toString());
        // No request reached the server, so the app checks the connection before fetching
        // anything.
        assertEquals(0, feeds.requests.get());
        // The placeholders stay, since no fetch replaced them.
        assertEquals(15, list(activity, R.id.container).getAdapter().getCount());
    }

    @Test
    public void eachFailingFeedGivesItsOwnDialogAndTheOtherListStillFills() {
        // With no status body the server answers 500, so NetworkUtils.run returns an empty string,
        // which JsonParser rejects.
        feeds.bodies.remove(FeedServer.STATUS);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        finishFetches();
        assertEquals("The TfL server is facing technical difficulties and is unable to process live status requests. Please check again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(15, list(activity, R.id.container).getAdapter().getCount());
        // The weekend list still fills to one row even though the live status fetch failed.
        assertEquals(1, list(activity, R.id.weekend).getAdapter().getCount());

        feeds.bodies.put(FeedServer.STATUS, STATUS_JSON);
        // Cut-off XML makes only the weekend part fail this time.
        feeds.bodies.put(FeedServer.WEEKEND, "<Lines><Line>");
        // Called directly to start another fetch without a pull to refresh.
        LiveStatus.LiveStatusFragment.getServiceStatus();
        finishFetches();
        assertEquals("The TfL server is facing technical difficulties and is unable to process weekend closures requests. Please check again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The live list fills to two rows even though the weekend feed failed.
        assertEquals(2, list(activity, R.id.container).getAdapter().getCount());
    }
}
