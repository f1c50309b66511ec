package co.peltavio.tflservicestatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its host does: MainActivity under Robolectric, with the feeds read from
 * tfl.server (http://127.0.0.1:8089 unless set), then prints what the two lists show once the
 * fetch is in. Not part of the test run; the README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws InterruptedException {
        if (System.getProperty("tfl.server") == null) {
            System.setProperty("tfl.server", "http://127.0.0.1:8089");
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView updateDate = (TextView) activity.findViewById(R.id.updateDate);
        for (int i = 0; i < 300 && updateDate.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print("Live status", FeedTest.list(activity, R.id.container));
        print("Weekend closures", FeedTest.list(activity, R.id.weekend));
        System.out.println(updateDate.getText());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
    }

    private static void print(String title, ListView list) {
        System.out.println("== " + title);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.lineName);
            TextView description = row.findViewById(R.id.description);
            System.out.println(name.getText() + ": " + description.getText().toString().replace("\n", " "));
        }
    }
}
