/*
 * Base for the app tests: before each test it starts a FeedServer holding STATUS_JSON and
 * WEEKEND_XML and sends AsyncTask background work to fetches instead of another thread. A test can
 * count the queued fetches first, then call finishFetches to run them on the test thread and idle
 * the main looper so their results reach the screen. The list, row and background helpers read
 * what the screens show.
 */
package co.peltavio.tflservicestatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app on feeds served from 127.0.0.1. The fetches that the app starts wait in fetches
 * until a test calls finishFetches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTest {

    /**
     * Central has two statuses, each with a reason, and Circle has one status with no reason, so
     * the live list fills to two rows.
     */
    static final String STATUS_JSON = "[{\"name\":\"Central\",\"lineStatuses\":["
            + "{\"statusSeverityDescription\":\"Minor Delays\",\"reason\":\"Signal failure.\"},"
            + "{\"statusSeverityDescription\":\"Part Closure\",\"reason\":\"No service to Epping.\"}]},"
            + "{\"name\":\"Circle\",\"lineStatuses\":[{\"statusSeverityDescription\":\"Good Service\"}]}]";
    /**
     * A single District line with a message, so the weekend list fills to one row.
     */
    static final String WEEKEND_XML = "<Lines><Line><Name>District</Name><Colour>FFF</Colour>"
            + "<BgColour>007229</BgColour><Status><Text>Part Closure</Text><Message>"
            + "<Text>No trains to Upminster. Use buses. </Text></Message></Status></Line></Lines>";

    FeedServer feeds;
    final List<Runnable> fetches = new ArrayList<>();

    @Before
    public void startFeeds() throws IOException {
        feeds = new FeedServer();
        feeds.bodies.put(FeedServer.STATUS, STATUS_JSON);
        feeds.bodies.put(FeedServer.WEEKEND, WEEKEND_XML);
        // Queueing each task instead of running it lets a test check, for example, that exactly
        // one fetch started before any request is made.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
    }

    @After
    public void stopFeeds() {
        feeds.stop();
    }

    void finishFetches() {
        // The loop checks the list again after each task, so a task queued while another runs is
        // run too.
        while (!fetches.isEmpty()) {
            fetches.remove(0).run();
        }
        // Results posted to the main looper only reach the views once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView list(Activity activity, int container) {
        return activity.findViewById(container).findViewById(R.id.list);
    }

    static TextView row(ListView list, int position, int id) {
        // Asks the adapter for a new row with no recycled view, so nothing from an earlier row
        // affects the result.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    static int background(View view) {
        // Works only when the background was set as a plain colour; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
