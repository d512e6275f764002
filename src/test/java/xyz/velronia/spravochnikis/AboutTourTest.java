/*
 * Robolectric tests of the about and tour screens. The about test reads the title and version
 * label, then starts the mail, store and tour actions one after another, checking each started
 * intent in turn. The tour test checks the loaded page, that the page is bundled, and that opening
 * the tour sets the tourShowed preference.
 */
package xyz.velronia.spravochnikis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutTourTest {

    @Test
    public void aboutShowsVersionAndStartsMailStoreAndTour() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("О приложении", about.getTitle().toString());
        assertEquals("Версия: 1.3", ((TextView) about.findViewById(R.id.aboutPageVer)).getText().toString());

        about.OnClickSendMail(null);
        // getNextStartedActivity takes started intents in order, so each check reads the intent
        // from the call just before it.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside the chooser under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());

        about.OnClickRateApp(null);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals("market://details?id=xyz.velronia.spravochnikis", store.getDataString());

        about.OnTourClick(null);
        assertEquals(TourActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tourLoadsItsPageAndMarksTourShowed() throws Exception {
        TourActivity tour = Robolectric.setupActivity(TourActivity.class);
        WebView webView = tour.findViewById(R.id.tourWebView);
        assertEquals("file:///android_asset/pages/tour.html", shadowOf(webView).getLastLoadedUrl());
        // open throws when the asset is missing, so this also proves the page is packaged.
        tour.getAssets().open("pages/tour.html").close();
        // Just setting up the tour is expected to have set the flag.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("tourShowed", false));
    }
}
