/*
 * Shows live line statuses and weekend closures for the London transit network. The activity only
 * hosts LiveStatusFragment, which builds a placeholder list, picks ads or a promo image from
 * remote config, and then calls getServiceStatus. That method checks connectivity and starts
 * TflAsyncTask, which fetches a JSON status feed and an XML weekend feed off the main thread and
 * returns them in masterList. onPostExecute fills the status list with rows that open Details, and
 * hands weekend data to WeekendClosureFragment's static list view, showing a dialog for each
 * missing part. Static fields carry the context, views and config between instances, so
 * onCreateView must set them before any refresh, including swipe-to-refresh.
 */
package co.peltavio.tflservicestatus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Hosts LiveStatusFragment in R.id.container; all fetching and display happen in the fragment.
 */
public class LiveStatus extends ActionBarActivity {

    private static final String LOG_TAG = "TfLServiceStatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_status_details);

        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new LiveStatusFragment())
                    .commit();
        }
    }


    /**
     * A fragment containing a simple view.
     */
    public static class LiveStatusFragment extends Fragment {

        private static final String TFL_URL = "http://cloud.tfl.gov.uk/TrackerNet/LineStatus";

        private static final String NO_TFL_DATA = "The TfL server is facing technical difficulties and is unable to process live status requests. Please check again later.";
        private static final String NO_WEEKEND_CLOSURES_DATA = "The TfL server is facing technical difficulties and is unable to process weekend closures requests. Please check again later.";

        private static final String NO_INTERNET_CONNECTIVITY_MSG = "Unable to connect - please check your connection or signal strength before you retry.";

        private static final String WEEKEND_CLOSURES = "https://data.tfl.gov.uk/tfl/syndication/feeds/TubeThisWeekend_v1.xml?app_id=YOUR_APP_ID&app_key=YOUR_APP_KEY";

        static CoordinatorLayout coordinatorLayout;

        private AdRequest adRequest;
        private AdView mAdView;

        /**
         * Written by whichever instance runs the task, which for refreshes is the throwaway
         * instance made in getServiceStatus, not the one on screen.
         */
        public String jsonResponseString;

        /**
         * Names only, used to show the list before any live data arrives.
         */
        List<Line> linesList;

        /**
         * Static so static methods and tasks on other instances can reach it; it stays null until
         * the first onCreateView assigns it.
         */
        static Context cont;

        static ListView listView;

        static ConnectivityManager connMgr;

        static SwipeRefreshLayout mSwipeRefreshLayout;

        CustomAdapterWeekendClosures customAdapterWeekend;

        static TextView tv;

        /**
         * Chooses between the banner ad and the promo image, and gates the ad work in onResume and
         * onPause.
         */
        boolean displayGoogleAds;
        private static final String DISPLAY_ADS = "displayGoogleAds";
        static final String DISPLAY_ADS_WEEKEND_CLOSURES = "displayGoogleAdsInWeekendClosures";
        private static final String UBER_PROMO_URL = "uberPromoURL";

        /**
         * Static so WeekendClosureFragment can read its ad flag from the same config.
         */
        static FirebaseRemoteConfig firebaseRemoteConfig;

        /**
         * Formats the refresh time as day/month/year with a 24-hour clock.
         */
        static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        static Calendar calendar;
        static CustomAdapter customAdapter;
        /**
         * Index 0 holds the parsed line statuses and index 1 the weekend closures; onPostExecute
         * reads only these two slots.
         */
        static List<List> masterList;

        static SharedPreferences prefs;

        /**
         * Serves as the remote config default and is replaced by the active remote value in
         * onCreateView; WeekendClosureFragment opens the same link.
         */
        static String uberPromoURL = "https://get.uber.com/invite/PROMOCODE";

        /**
         * Resolves the address through NetworkUtils.feedAddress, downloads the whole body, and
         * returns a parser positioned at START_DOCUMENT over the in-memory bytes.
         */
        private static XmlPullParser getXmlFromUrl(String url) throws IOException, XmlPullParserException {
            URL url_obj = null;
            try {
                url_obj = new URL(NetworkUtils.feedAddress(url));
            } catch (MalformedURLException e) {
                Log.d(LOG_TAG, "3"+e.getMessage());
            }
            HttpURLConnection conn = (HttpURLConnection) url_obj.openConnection();
            // The whole body is read and the connection closed here, before parsing can fail.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads 8 KB at a time until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; )
                    body.write(buffer, 0, n);
            } finally {
                conn.disconnect();
            }
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // Set on the parser after creation, so tag names come back as written, prefix
            // included, and the Name/Colour/Text checks compare against those.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the document itself.
            parser.setInput(new ByteArrayInputStream(body.toByteArray()), null);
            return parser;
        }

        /**
         * Fills WeekendClosureFragment's static list once that fragment has created its view; the
         * LiveStatus activity on its own has no such list.
         */
        private void populateListViewWithCustomAdapterWeekendClosure(List weekendLines){
            customAdapterWeekend = new CustomAdapterWeekendClosures(cont, weekendLines);
            if (WeekendClosureFragment.listViewWeekend != null)
                WeekendClosureFragment.listViewWeekend.setAdapter(customAdapterWeekend);
        }

        public void populateListViewWithCustomAdapter(final List<Line> result){

            customAdapter = new CustomAdapter(cont, result);
            listView.setAdapter(customAdapter);

            // The position indexes the same list given to the adapter, so the tapped row and the
            // extras sent to Details always describe the same line.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent openDetails = new Intent(cont,Details.class);
                    openDetails.putExtra("name", result.get(position).name);
                    openDetails.putExtra("status", result.get(position).status);
                    openDetails.putExtra("description", result.get(position).description);
                    cont.startActivity(openDetails);

                }
            });
        }

        /**
         * Static so the swipe listener can call it. It needs cont and coordinatorLayout, so
         * onCreateView assigns them before its first call. A throwaway fragment instance exists
         * only to own the inner task, whose results go through the static fields.
         */
        public static void getServiceStatus() {



            if (isOnline()){
                new LiveStatusFragment().new TflAsyncTask().execute();


                // Shown as soon as the task starts, not when it finishes; completion is signalled
                // by the spinner stopping and the timestamp changing.
                Snackbar.make(coordinatorLayout, "Updating status", Snackbar.LENGTH_LONG).show();
            }
            else{
                // The dialog also stops the refresh spinner that the swipe listener started.
                showConnectivityIssueDialog(NO_INTERNET_CONNECTIVITY_MSG);
            }
        }

        /**
         * Counts as online only when the Wi-Fi or mobile network reports connected; no other
         * network type is consulted.
         */
        public static boolean isOnline() {
            connMgr = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isWifiConn = false;
            boolean isMobileConn = false;
            NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                isWifiConn = networkInfo.isConnected();
            }
            networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                isMobileConn = networkInfo.isConnected();
            }
            return isWifiConn || isMobileConn;
        }

        /**
         * Not cancelable, so it closes only through OK, whose handler does nothing beyond the
         * default dismiss.
         */
        private static void showConnectivityIssueDialog(String msg){
            AlertDialog.Builder builder = new AlertDialog.Builder(cont);
            builder.setTitle("Sorry");
            builder.setMessage(msg).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int id){
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            // Every failure path ends here, so stopping the spinner here keeps it from spinning
            // forever after an error.
            mSwipeRefreshLayout.setRefreshing(false);
        }

        /**
         * Returns null when the parser is null; otherwise the list is created at START_DOCUMENT
         * and only lines with a non-empty message are kept.
         */
        private List<WeekendLine> parseXMLForWeekend(XmlPullParser parser) throws XmlPullParserException,IOException
        {
            List<WeekendLine> weekLines = null;
            if (parser==null) return weekLines;
            int eventType = parser.getEventType();
            WeekendLine weekendLine = null;
            // Each counter lets only the first Colour, bgColour or first two Text tags of a Line
            // be read; the END_TAG of Line resets them to 1.
            int colourDepth=1;
            int bgColourDepth=1;
            int msgDepth=1;

            while (eventType != XmlPullParser.END_DOCUMENT){
                String name = null;
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        weekLines = new ArrayList();
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // A Name tag begins a new record, so the fields that follow attach to the
                        // line named last.
                        if (name.equalsIgnoreCase("Name")){
                            weekendLine = new WeekendLine();
                            weekendLine.name = parser.nextText();
                        } else if (name.equalsIgnoreCase("Colour") && colourDepth==1){
                            weekendLine.colour = parser.nextText();

                            // some colours are sent by TfL with only three hexadecimals, which need to be expanded to 6
                            if (weekendLine.colour.equals("FFF"))
                                weekendLine.colour = "FFFFFF";

                            colourDepth++;
                        }
                        else if (name.equalsIgnoreCase("bgColour") && bgColourDepth==1){
                            weekendLine.bgColour = parser.nextText();
                            bgColourDepth++;
                        }
                        else if (name.equalsIgnoreCase("Text") && msgDepth==1 && weekendLine != null) {
                            weekendLine.status = parser.nextText();
                            msgDepth++;
                        }
                        else if (name.equalsIgnoreCase("Text") && msgDepth==2 && weekendLine != null) {
                            String tmp = parser.nextText();

                            // Newlines are dropped, each ". " starts a paragraph, and the text is
                            // cut at its last newline, e.g. "Closed. Use buses. " becomes
                            // "Closed.\n\nUse buses.\n\n" and then "Closed.\n\nUse buses.\n".
                            if (tmp.length() > 0) {
                                tmp = tmp.replaceAll("\n", "");
                                tmp = tmp.replaceAll("\\. ", ".\n\n");
                                int idx = tmp.lastIndexOf("\n");
                                if (idx > -1)
                                    tmp = tmp.substring(0, idx);
                            }
                            weekendLine.message = tmp;
                            msgDepth++;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("Line") && weekendLine != null){
                            colourDepth=1;
                            bgColourDepth=1;
                            msgDepth=1;
                            // A line with no message text keeps WeekendLine's empty default and is
                            // skipped.
                            if (!weekendLine.message.isEmpty())
                                weekLines.add(weekendLine);
                        }
                        break;
                }
                // After nextText the parser sits on that element's END_TAG, so next() steps past
                // it; only END_TAGs of unread elements such as Line reach the END_TAG case.
                eventType = parser.next();
            }

            return weekLines;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_live_status_details, container, false);

            prefs = getActivity().getSharedPreferences("TfLServiceStatus", getActivity().MODE_PRIVATE);

            displayGoogleAds = prefs.getBoolean(DISPLAY_ADS, true);

            MobileAds.initialize(getActivity(), getString(R.string.admob_app_id));

            mAdView = (AdView) rootView.findViewById(R.id.adView);

            ImageView uberImageView = (ImageView) rootView.findViewById(R.id.uber);

            // remote configs configuration goes here

            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // Leaving developer mode off means fetch uses the library's normal cache interval.
            firebaseRemoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());

            final HashMap<String, Object> firebaseDefaultMap = new HashMap<>();
            firebaseDefaultMap.put(DISPLAY_ADS, true);
            firebaseDefaultMap.put(DISPLAY_ADS_WEEKEND_CLOSURES, true);
            firebaseDefaultMap.put(UBER_PROMO_URL, uberPromoURL);

            firebaseRemoteConfig.setDefaults(firebaseDefaultMap);

            // fetch runs asynchronously and activates new values only on success, so the reads
            // below see defaults or values activated earlier, and a new fetch takes effect on a
            // later onCreateView.
            firebaseRemoteConfig.fetch()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            firebaseRemoteConfig.activateFetched();
                        }
                    });

            displayGoogleAds = firebaseRemoteConfig.getBoolean(DISPLAY_ADS);

            uberPromoURL = firebaseRemoteConfig.getString(UBER_PROMO_URL);

            // The banner ad and the promo image are never shown together.
            if (displayGoogleAds){

                adRequest = new AdRequest.Builder().build();
                Util.adsListeners(mAdView, adRequest);
                mAdView.loadAd(adRequest);
                uberImageView.setVisibility(View.GONE);
            }
            else {
                mAdView.setVisibility(View.GONE);
                uberImageView.setVisibility(View.VISIBLE);
            }

            uberImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Log Uber promotion to Firebase
                    Bundle bundle = new Bundle();
                    bundle.putString("uberLiveStatus", "uberLiveStatusClicked");
                    MainActivity.mFirebaseAnalytics.logEvent("uberLiveStatusClicked",bundle);

                    Uri uri = Uri.parse(uberPromoURL);
                    Intent intent= new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            // The snackbar anchor and the refresh layout must be set before getServiceStatus,
            // because it and the dialog use them.
            coordinatorLayout = (CoordinatorLayout)rootView.findViewById(R.id.snackbarlocation);

            mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);

            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Kept on until onPostExecute or the connectivity dialog turns it off.
                            mSwipeRefreshLayout.setRefreshing(true);
                            getServiceStatus();
                        }
                    }
            );

            // Fifteen placeholder rows shown by name only until populateListViewWithCustomAdapter
            // swaps in the parsed statuses.
            String lines[] = {"Bakerloo", "Central", "Circle", "District", "DLR", "Hammersmith & City", "Jubilee", "London Overground", "Metropolitan", "Northern", "Piccadilly", "TfL Rail", "Tram", "Victoria", "Waterloo & City"};
            linesList = new ArrayList<>();
            for (String item : lines) {
                Line line = new Line();
                line.name = item;
                linesList.add(line);
            }

            listView = (ListView) rootView.findViewById(R.id.list);

            customAdapter = new CustomAdapter(getActivity(), linesList);

            listView.setAdapter(customAdapter);

            tv = (TextView) rootView.findViewById(R.id.updateDate);

            cont = getActivity();

            // Runs last, after cont, listView, tv and the layouts are assigned, because the check,
            // the dialog and onPostExecute all read those static fields.
            getServiceStatus();

            return rootView;
        }

        // start or resume banner ad
        @Override
        public void onResume(){
            super.onResume();

            // Each resume reloads the banner with the same request; setting the shared visibility
            // flag lets failed loads retry while the screen is shown.
            if (displayGoogleAds){
                Util.isActivityVisible = true;
                Util.adsListeners(mAdView, adRequest);
                mAdView.loadAd(adRequest);
            }
        }

        // stop banner ad
        @Override
        public void onPause(){
            super.onPause();

            // Clearing the flag stops the retry loop in Util's listener while this screen is
            // paused.
            if (displayGoogleAds){
                Util.isActivityVisible = false;
            }
        }

        /**
         * Runs the network work on a background thread and returns masterList to onPostExecute on
         * the main thread.
         */
        class TflAsyncTask extends AsyncTask<Void, Integer, List<List>> {

            @Override
            protected List<List> doInBackground(Void... params) {

                NetworkUtils networkUtils = new NetworkUtils();
                // One request fetches statuses for the tube, overground, DLR, TfL Rail and tram
                // modes.
                jsonResponseString = networkUtils.run("https://api.tfl.gov.uk/line/mode/tube,overground,dlr,tflrail,tram/status");

                List weekendLines = null;
                XmlPullParser weekendParser;
                masterList = new ArrayList<>();

                // The two nulls make slots 0 and 1 exist even if a step fails; add inserts rather
                // than replaces, so full success gives [statuses, weekend, null, null] and a JSON
                // failure gives [null, weekend, null].
                masterList.add(0,null);
                masterList.add(1,null);

                try {
                    masterList.add(0,JsonParser.jsonParser(jsonResponseString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Any download or parse error leaves slot 1 null, which onPostExecute reports
                    // as missing weekend data.
                    weekendParser = getXmlFromUrl(WEEKEND_CLOSURES);
                    weekendLines = parseXMLForWeekend(weekendParser);
                    masterList.add(1,weekendLines);
                } catch (XmlPullParserException xme) {
                        Log.d(LOG_TAG, "1b: "+ xme.getMessage());
                } catch (IOException ioe) {
                        Log.d(LOG_TAG, "2b: "+ ioe.getMessage());
                }

                 return masterList;
            }

            protected void onPostExecute(final List<List> result){
                mSwipeRefreshLayout.setRefreshing(false);
                if (result != null) {
                    // A null or empty status list counts as a failure and shows the dialog
                    // instead.
                    if (result.get(0) != null && !result.get(0).isEmpty()) {
                        populateListViewWithCustomAdapter(result.get(0));
                    } else {
                        showConnectivityIssueDialog(NO_TFL_DATA);
                    }
                    // adding weekend closure data to the list
                    if (result.get(1)!=null && !result.get(1).isEmpty())
                        populateListViewWithCustomAdapterWeekendClosure(result.get(1));
                    else showConnectivityIssueDialog(NO_WEEKEND_CLOSURES_DATA);

                    // Set whenever a result arrives, even when both parts failed and dialogs were
                    // shown.
                    calendar = Calendar.getInstance();
                    tv.setText("Last update: " + dateFormat.format(calendar.getTime()));
                } else {
                    Log.d(LOG_TAG, "got here");
                    showConnectivityIssueDialog(NO_TFL_DATA);
                }
            }

        }
    }
}
