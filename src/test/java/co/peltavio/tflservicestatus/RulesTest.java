/*
 * Checks parsing and display rules on inputs built for each case: JsonParser on raw strings, the
 * weekend feed through the running app, and CustomAdapter on hand-made Line objects. The adapter
 * test passes one row view back in for several positions, so each style must be reset when a
 * recycled row shows another status.
 */
package co.peltavio.tflservicestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

public class RulesTest extends FeedTest {

    private static boolean bold(TextView view) {
        // A row with no typeface counts as not bold, so the test does not fail on null.
        return view.getTypeface() != null && view.getTypeface().getStyle() == Typeface.BOLD;
    }

    @Test
    public void jsonParserJoinsStatusesSkipsRepeatsAndNeedsItsKeys() throws JSONException {
        // The repeated Minor Delays with the same reason is kept once, and the third status has no
        // reason, so status becomes two lines and description holds only Signal failure.
        Line line = JsonParser.jsonParser("[{\"name\":\"Central\",\"lineStatuses\":["
                + "{\"statusSeverityDescription\":\"Minor Delays\",\"reason\":\"Signal failure.\"},"
                + "{\"statusSeverityDescription\":\"Minor Delays\",\"reason\":\"Signal failure.\"},"
                + "{\"statusSeverityDescription\":\"Part Closure\"}]}]").get(0);
        assertEquals("Central", line.name);
        assertEquals("Minor Delays\nPart Closure", line.status);
        assertEquals("Signal failure.", line.description);

        // No lineStatuses, a status with no statusSeverityDescription, and the empty string that
        // NetworkUtils.run returns on failure; each must throw JSONException, and fail names the
        // input that did not.
        for (String broken : new String[] {"[{\"name\":\"Central\"}]",
                "[{\"name\":\"Central\",\"lineStatuses\":[{\"reason\":\"x\"}]}]", ""}) {
            try {
                JsonParser.jsonParser(broken);
                fail(broken);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void weekendFeedKeepsTheFirstColoursAndTextsAndOnlyLinesWithAMessage() {
        // Circle has two Colour and BgColour pairs and two message texts, Jubilee has no Message,
        // and District has blank colours.
        feeds.bodies.put(FeedServer.WEEKEND, "<Lines>"
                + "<Line><Name>Circle</Name><Colour>FFF</Colour><BgColour>F8D42D</BgColour>"
                + "<Colour>000000</Colour><BgColour>000000</BgColour><Status><Text>Part Closure</Text>"
                + "<Message><Text>No trains. \nUse buses. </Text><Text>Ignored.</Text></Message></Status></Line>"
                + "<Line><Name>Jubilee</Name><Colour>FFF</Colour><BgColour>686E72</BgColour>"
                + "<Status><Text>Good Service</Text></Status></Line>"
                + "<Line><Name>District</Name><Colour> </Colour><BgColour></BgColour><Status><Text>Closed</Text>"
                + "<Message><Text>Closed all weekend.</Text></Message></Status></Line></Lines>");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        finishFetches();

        ListView weekend = list(activity, R.id.weekend);
        // Two rows, because Jubilee has no Message and is dropped.
        assertEquals(2, weekend.getAdapter().getCount());
        TextView circle = row(weekend, 0, R.id.lineName);
        assertEquals("Circle - Part Closure", circle.getText().toString());
        // Only the first Colour, FFF, is used, so the text is white and the later 000000 is
        // ignored.
        assertEquals(Color.WHITE, circle.getCurrentTextColor());
        assertEquals(Color.parseColor("#F8D42D"), background(circle));
        // Only the first message text is kept, and each full stop followed by a space ends its
        // line, so No trains. newline Use buses. becomes No trains., a blank line, Use buses. and
        // a final newline.
        assertEquals("No trains.\n\nUse buses.\n", row(weekend, 0, R.id.description).getText().toString());
        TextView district = row(weekend, 1, R.id.lineName);
        assertEquals("District - Closed", district.getText().toString());
        // Blank colours fall back to white text on #66CC00.
        assertEquals(Color.WHITE, district.getCurrentTextColor());
        assertEquals(Color.parseColor("#66CC00"), background(district));
    }

    @Test
    public void statusesOtherThanGoodServiceAreHighlightedAndOnlySevereDelaysIsBold() {
        // Positions: 0 Northern good, 1 Central minor, 2 Circle severe, 3 District severe and
        // minor on two lines, 4 Liberty good.
        List<Line> lines = Arrays.asList(line("Northern", "Good Service"), line("Central", "Minor Delays"),
                line("Circle", "Severe Delays"), line("District", "Severe Delays\nMinor Delays"),
                line("Liberty", "Good Service"));
        CustomAdapter adapter = new CustomAdapter(RuntimeEnvironment.getApplication(), lines);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());

        // Severe Delays alone gets bold text, the #FAF5E1 background, #2070b0 status text and
        // #113B92 for the name.
        View row = adapter.getView(2, null, parent);
        TextView status = row.findViewById(R.id.description);
        assertTrue(bold(status));
        assertEquals(Color.parseColor("#FAF5E1"), background(status));
        assertEquals(Color.parseColor("#2070b0"), status.getCurrentTextColor());
        assertEquals(Color.parseColor("#113B92"), ((TextView) row.findViewById(R.id.lineName)).getCurrentTextColor());

        // The same row reused for District stays highlighted but drops the bold, since its status
        // is not exactly Severe Delays.
        adapter.getView(3, row, parent);
        assertFalse(bold(status));
        assertEquals(Color.parseColor("#FAF5E1"), background(status));

        // Good Service resets the status to a white background, black text and normal weight.
        adapter.getView(0, row, parent);
        assertFalse(bold(status));
        assertEquals(Color.WHITE, background(status));
        assertEquals(Color.BLACK, status.getCurrentTextColor());

        adapter.getView(2, row, parent);
        // Moving straight from Circle's row to Liberty's must clear Circle's styling, leaving a
        // white name background and a plain status.
        adapter.getView(4, row, parent);
        assertEquals(Color.WHITE, background(row.findViewById(R.id.lineName)));
        assertFalse(bold(status));
        assertEquals(Color.WHITE, background(status));
    }

    /**
     * Only name and status are set; the adapter must cope with every other field left at its
     * default.
     */
    private static Line line(String name, String status) {
        Line line = new Line();
        line.name = name;
        line.status = status;
        return line;
    }
}
