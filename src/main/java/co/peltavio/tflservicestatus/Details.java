/*
 * Shows the full status of one transport line, passed in through the starting intent's name,
 * status and description extras. The activity adds the fragment only on first creation, because
 * after recreation the fragment manager restores it. The fragment fills the views, colours the
 * background by line name, wires a button that opens that network's map image, and stores a
 * plain-text share intent in a static field. onCreateOptionsMenu hands that field to the share
 * action, so sharing carries the current line only if the fragment built its view first.
 */
package co.peltavio.tflservicestatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class Details extends ActionBarActivity {
    /**
     * The fragment writes this field and the menu reads it. It is static so the nested static
     * fragment can reach it, and it keeps the last line viewed until it is replaced.
     */
    static Intent mShareIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details, menu);
        MenuItem shareItem = menu.findItem(R.id.action_share);
        // Assumes the share item in the details menu is backed by a ShareActionProvider; any other
        // provider makes this cast fail.
        ShareActionProvider myShareActionProvider =  (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        // Set the Share Intent using the convenience method provided by ShareActionProvider
        myShareActionProvider.setShareIntent(mShareIntent);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag;
        // The home button in the action bar closes this screen, returning to whatever started it;
        // other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            flag = true;

        }else {
            flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_details, container, false);
            // All three extras come from the intent that opened the activity; name is used in
            // every branch below, so it must be present.
            Intent intent = getActivity().getIntent();
            String name = intent.getStringExtra("name");
            String status = intent.getStringExtra("status");
            String description = intent.getStringExtra("description");

            mShareIntent = new Intent();
            mShareIntent.setAction(Intent.ACTION_SEND);
            mShareIntent.setType("text/plain");
            // The share text puts name, status and description in separate paragraphs, followed by
            // a hashtag and a store link to the app.
            mShareIntent.putExtra(Intent.EXTRA_TEXT, name + " \n\n" + status + "\n\n" + description + "\n\n#TfLServiceStatus\n\nGet the app from: https://play.google.com/store/apps/details?id=co.peltavio.tflservicestatus");

            TextView tvNameDescription = (TextView) rootView.findViewById(R.id.nameAndDescription);
            tvNameDescription.setText(name + " \n" + status);

            TextView tvStatusDetails = (TextView) rootView.findViewById(R.id.status);
            tvStatusDetails.setMovementMethod(new ScrollingMovementMethod()); //make textview scrollable

            tvStatusDetails.setText(description);
            Button link = (Button) rootView.findViewById(R.id.mapLink);
            // The button label here and the link target below test the same exact names, so both
            // must be changed together; any other name falls through to the underground map.
            if (name.equals("London Overground")){
                link.setText("Overground map");
            }else if (name.equals("DLR")){
                link.setText("DLR map");
            }else if (name.equals("TfL Rail")){
                link.setText("TfL Rail map");
            }else if ( name.equals("Tram")) {
                link.setText("Trams map");
            }else{
                link.setText("Underground map");
            }
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses the map image with the same name checks as the label, then hands the
                    // address to whichever app handles ACTION_VIEW for it.
                    Uri url;
                    if (name.equals("London Overground")) {
                        url = Uri.parse("https://tfl.gov.uk/cdn/static/cms/images/london-overground-network-map.gif");
                    } else if (name.equals("DLR")){
                        url = Uri.parse("https://tfl.gov.uk/cdn/static/cms/images/dlr-route-map.gif");
                    }else if (name.equals("TfL Rail")){
                        url = Uri.parse("https://tfl.gov.uk/cdn/static/cms/images/tfl-rail-map.gif");
                    }else if (name.equals("Tram")) {
                        url = Uri.parse("https://tfl.gov.uk/cdn/static/cms/images/tram-service-map.jpg");
                    }else {
                        url = Uri.parse("https://tfl.gov.uk/cdn/static/cms/images/tube-map.gif");
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(intent);
                }
            });

            // Branches are tried in order, and some use contains rather than equals: any name
            // containing Hammersmith, Waterloo, Overground or Tram matches, so "London Overground"
            // is caught by the contains test. Names matching no branch keep the layout's own
            // background.
            if (name.equals("Bakerloo")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.bakerloo));
            }else if (name.equals("Central")){
                rootView.setBackgroundColor(getResources().getColor(R.color.central));
            }else if (name.equals("Circle")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.circle));
                // Circle, Hammersmith & City and Waterloo & City also switch both text views to
                // the special foreground colour; the other lines keep the layout's text colour.
                tvNameDescription.setTextColor(getResources().getColor(R.color.special_foreground));
                tvStatusDetails.setTextColor(getResources().getColor(R.color.special_foreground));
            } else if (name.equals("District")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.district));
            } else if (name.contains("Hammersmith")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.hsmith_city));
                tvNameDescription.setTextColor(getResources().getColor(R.color.special_foreground));
                tvStatusDetails.setTextColor(getResources().getColor(R.color.special_foreground));
            } else if (name.equals("Jubilee")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.jubilee));
            } else if (name.equals("Metropolitan")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.metropolitan));
            } else if (name.equals("Northern")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.northern));
            } else if (name.equals("Piccadilly")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.picadilly));
            } else if (name.equals("Victoria")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.victoria));
            } else if (name.contains("Waterloo")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.waterloo_city));
                tvNameDescription.setTextColor(getResources().getColor(R.color.special_foreground));
                tvStatusDetails.setTextColor(getResources().getColor(R.color.special_foreground));
            } else if (name.contains("Overground")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.overground));
            } else if (name.equals("TfL Rail")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.tfl_rail));
            } else if (name.equals("DLR")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.dlr));
            }else if(name.contains("Tram")) {
                rootView.setBackgroundColor(getResources().getColor(R.color.trams));
            }

            return rootView;
        }
    }
}
