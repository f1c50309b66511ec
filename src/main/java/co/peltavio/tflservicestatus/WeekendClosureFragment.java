/*
 * Shows the weekend closures list, with either a banner ad or a promo image above it. It owns no
 * data of its own: LiveStatusFragment's background task fills the static listViewWeekend once
 * weekend data arrives, and reads the ad flag and promo link from that fragment's static fields.
 * The list view has to exist before the task finishes for the data to appear, and onDestroyView
 * clears it.
 */
package co.peltavio.tflservicestatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import co.peltavio.tflservicestatus.LiveStatus.LiveStatusFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class WeekendClosureFragment extends Fragment {

    private AdRequest adRequest;
    private AdView mAdView;

    static ListView listViewWeekend;

    private boolean displayGoogleAdsWeekendClosures;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_weekend_closures_details, container, false);

        mAdView = (AdView) rootView.findViewById(R.id.adView);

        ImageView uberImageView = (ImageView) rootView.findViewById(R.id.uber);

        MobileAds.initialize(getActivity(), getString(R.string.admob_app_id));

        // Until LiveStatusFragment has created its view the config is null, so the flag stays
        // false and the promo image is shown.
        if (LiveStatusFragment.firebaseRemoteConfig != null) {
            displayGoogleAdsWeekendClosures = LiveStatusFragment.firebaseRemoteConfig.getBoolean(LiveStatusFragment.DISPLAY_ADS_WEEKEND_CLOSURES);
        }

        // The ad view is made visible here explicitly, because the layout may hide it and the load
        // listener shows it only once an ad arrives.
        if (displayGoogleAdsWeekendClosures){

            mAdView.setVisibility(View.VISIBLE);
            uberImageView.setVisibility(View.GONE);

            adRequest = new AdRequest.Builder().build();
            Util.adsListeners(mAdView, adRequest);
            mAdView.loadAd(adRequest);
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
                bundle.putString("uberWeekendClosures", "uberWeekendClosuresClicked");
                MainActivity.mFirebaseAnalytics.logEvent("uberWeekendClosuresClicked",bundle);

                // Opens whichever link LiveStatusFragment last read from remote config, or its
                // built-in default.
                Uri uri = Uri.parse(LiveStatusFragment.uberPromoURL);
                Intent intent= new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // LiveStatusFragment fills this static list when weekend data arrives, so it has to be set
        // before that happens. It is cleared again when the view goes, so it holds no old screen.
        listViewWeekend = (ListView) rootView.findViewById(R.id.list);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listViewWeekend = null;
    }

    // start or resume banner ad
    @Override
    public void onResume(){
        super.onResume();

        // Shares Util's visibility flag with LiveStatusFragment, so failed ad loads keep retrying
        // while either screen is resumed.
        if (displayGoogleAdsWeekendClosures){
            Util.isActivityVisible = true;
            Util.adsListeners(mAdView, adRequest);
            mAdView.loadAd(adRequest);
        }
    }

    // stop banner ad
    @Override
    public void onPause(){
        super.onPause();

        if (displayGoogleAdsWeekendClosures){
            Util.isActivityVisible = false;
        }
    }
}
