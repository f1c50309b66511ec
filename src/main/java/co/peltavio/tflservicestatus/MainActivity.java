package co.peltavio.tflservicestatus;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The launcher: the live status above the weekend closures. Both fragments are needed at once,
 * because the live-status fetch fills the weekend list.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * Both fragments log their promo taps here.
     */
    static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // LiveStatusFragment goes first, since WeekendClosureFragment reads the remote config that
        // it creates. As in LiveStatus, the fragments are added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new LiveStatus.LiveStatusFragment())
                    .add(R.id.weekend, new WeekendClosureFragment())
                    .commit();
        }
    }
}
