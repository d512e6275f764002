/*
 * Displays one bundled HTML form from the assets in a zoomable WebView, with a banner ad unless
 * the saved preferences turn ads off. The caller must pass a "name" extra, which becomes a file
 * name under blanks/ with .html added.
 */
package xyz.velronia.spravochnikis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BlankProsmotActivity extends AppCompatActivity {

    private AdView mAdView;

    /**
     * All three flags are overwritten by loadPaymentData from the default preferences before they
     * are read.
     */
    private Boolean payment_status = false;
    private Boolean ads_overdrive = false;
    private Boolean adsDisabledFromReferrals = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blank_prosmot);

        loadPaymentData();
        // Ads are dropped for premium or referral users, unless ads_overdrive forces them back:
        // premium true with overdrive true still loads the banner.
        if ((payment_status || adsDisabledFromReferrals) && !ads_overdrive) {
            RelativeLayout ads_container = (RelativeLayout) findViewById(R.id.bannerAds);
            View admobAds = findViewById(R.id.adView);
            // The AdView is removed from its container rather than hidden, so it never requests an
            // ad.
            ads_container.removeView(admobAds);
        } else {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        WebView webView = (WebView)findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        Intent intent = getIntent();
        // getExtras returns null when the activity is started without extras, and the getString
        // call below would then throw.
        Bundle extras = intent.getExtras();
        String resName = "file:///android_asset/blanks/" + extras.getString("name") + ".html";

        webView.loadUrl(resName);
    }

    private void loadPaymentData() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

        payment_status = sp.getBoolean("premium", false);
        ads_overdrive = sp.getBoolean("ads_overdrive", false);

        adsDisabledFromReferrals = sp.getBoolean("AdsDisabledFromReferrals", false);
    }
}
