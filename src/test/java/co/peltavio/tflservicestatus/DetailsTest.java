/*
 * Opens the Details screen, either from a tap on the live list or from a hand-built intent with
 * the extras name, status and description, and checks its text, colours, map link, share intent
 * and up button. The open(String) helper fixes the status at Good Service and leaves the
 * description empty, for tests where only the line name matters.
 */
package co.peltavio.tflservicestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailsTest extends FeedTest {

    private static Details open(Intent intent) {
        // setup runs create, start and resume, so the views and the options menu exist when the
        // test reads them.
        return Robolectric.buildActivity(Details.class, intent).setup().get();
    }

    private static Details open(String name) {
        return open(new Intent().putExtra("name", name).putExtra("status", "Good Service").putExtra("description", ""));
    }

    @Test
    public void tappingALineOpensItsDetailsWithItsColoursAndMap() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Without finishing the fetches the list would hold placeholder rows; afterwards row 0 is
        // Central from STATUS_JSON.
        finishFetches();
        ListView live = list(main, R.id.container);
        live.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // Robolectric records the intent but does not start the activity, so the test reopens
        // Details with that same intent below.
        assertEquals(Details.class.getName(), opened.getComponent().getClassName());

        Details details = open(opened);

        TextView nameAndDescription = (TextView) details.findViewById(R.id.nameAndDescription);
        // Name, a space and a newline, then Central's two statuses from STATUS_JSON joined by
        // newlines; the two reasons below are joined by a blank line instead.
        assertEquals("Central \nMinor Delays\nPart Closure", nameAndDescription.getText().toString());
        assertEquals("Signal failure.\n\nNo service to Epping.", ((TextView) details.findViewById(R.id.status)).getText().toString());
        View root = details.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals(details.getResources().getColor(R.color.central), background(root));
        // 0xFFFFFFFF is opaque white, the text colour expected on Central's red.
        assertEquals(0xFFFFFFFF, nameAndDescription.getCurrentTextColor());
        Button map = (Button) details.findViewById(R.id.mapLink);
        assertEquals("Underground map", map.getText().toString());

        map.performClick();
        Intent viewer = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("https://tfl.gov.uk/cdn/static/cms/images/tube-map.gif", viewer.getDataString());
    }

    @Test
    public void lightLinesSwitchTheTextColour() {
        // These three names must take special_foreground on both the name and the status text,
        // unlike Central's white.
        for (String name : new String[] {"Circle", "Hammersmith & City", "Waterloo & City"}) {
            Details details = open(name);
            int special = details.getResources().getColor(R.color.special_foreground);
            assertEquals(name, special, ((TextView) details.findViewById(R.id.nameAndDescription)).getCurrentTextColor());
            assertEquals(name, special, ((TextView) details.findViewById(R.id.status)).getCurrentTextColor());
        }
    }

    @Test
    public void eachNetworkHasItsOwnMap() {
        // Each row holds the line name, the expected button text and the image file that follows
        // the common map path.
        String[][] maps = {
                {"London Overground", "Overground map", "london-overground-network-map.gif"},
                {"DLR", "DLR map", "dlr-route-map.gif"},
                {"TfL Rail", "TfL Rail map", "tfl-rail-map.gif"},
                {"Tram", "Trams map", "tram-service-map.jpg"}};
        for (String[] map : maps) {
            Details details = open(map[0]);
            Button link = (Button) details.findViewById(R.id.mapLink);
            assertEquals(map[1], link.getText().toString());
            link.performClick();
            assertEquals("https://tfl.gov.uk/cdn/static/cms/images/" + map[2],
                    shadowOf(details).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void shareActionSharesTheLine() {
        // The share text is built as name, a space, a blank line, status, a blank line,
        // description, a blank line, the hashtag, a blank line and the store link.
        Details details = open(new Intent().putExtra("name", "Jubilee").putExtra("status", "Severe Delays").putExtra("description", "A train fault."));

        Toolbar bar = (Toolbar) details.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(MenuItemCompat.getActionProvider(bar.getMenu().findItem(R.id.action_share)) instanceof ShareActionProvider);
        // mShareIntent is a static field on Details, so it is read straight from the class.
        assertEquals(Intent.ACTION_SEND, Details.mShareIntent.getAction());
        assertEquals("Jubilee \n\nSevere Delays\n\nA train fault.\n\n#TfLServiceStatus\n\n"
                        + "Get the app from: https://play.google.com/store/apps/details?id=co.peltavio.tflservicestatus",
                Details.mShareIntent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upClosesDetails() {
        Details details = open("Bakerloo");
        assertTrue((details.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Clicking android.R.id.home is the up arrow; Details must finish in response.
        shadowOf(details).clickMenuItem(android.R.id.home);

        assertTrue(details.isFinishing());
    }
}
