/*
 * Covers LiveStatus started on its own, without MainActivity, and the two toast lengths of
 * DisplayToast.
 */
package co.peltavio.tflservicestatus;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LiveStatusAndToastTest extends FeedTest {

    @Test
    public void liveStatusOnItsOwnShowsTheLiveStatus() {
        // Clears the static weekend list so none is left from an activity started in an earlier
        // test.
        WeekendClosureFragment.listViewWeekend = null;
        LiveStatus activity = Robolectric.setupActivity(LiveStatus.class);
        finishFetches();

        assertEquals("Central", row(list(activity, R.id.container), 0, R.id.lineName).getText().toString());
    }

    @Test
    public void toastsShowTheirMessageLongAndShort() {
        DisplayToast toast = new DisplayToast(RuntimeEnvironment.getApplication());

        // Each call is checked against the latest toast, so the long one must use LENGTH_LONG and
        // the short one LENGTH_SHORT.
        toast.LongToast("Long one");
        assertEquals("Long one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        toast.ShortToast("Short one");
        assertEquals("Short one", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
