package co.peltavio.tflservicestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends FeedTest {

    @Test
    public void startShowsPlaceholdersThenFillsBothListsFromTheFeeds() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView live = list(activity, R.id.container);
        assertEquals(15, live.getAdapter().getCount());
        assertEquals("Hammersmith & City", row(live, 5, R.id.lineName).getText().toString());
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Updating status", snackbar.getText().toString());
        assertEquals(1, fetches.size());

        finishFetches();

        assertEquals(2, live.getAdapter().getCount());
        TextView name = row(live, 0, R.id.lineName);
        assertEquals("Central", name.getText().toString());
        assertEquals(Color.parseColor("#E41F1F"), ((ColorDrawable) name.getBackground()).getColor());
        assertEquals("Minor Delays\nPart Closure", row(live, 0, R.id.description).getText().toString());
        ListView weekend = list(activity, R.id.weekend);
        assertEquals(1, weekend.getAdapter().getCount());
        assertEquals("District - Part Closure", row(weekend, 0, R.id.lineName).getText().toString());
        TextView updateDate = (TextView) activity.findViewById(R.id.updateDate);
        assertTrue(updateDate.getText().toString().matches("Last update: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
    }
}
