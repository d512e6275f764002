/*
 * Robolectric tests of the reference part: section lists, the search list, the page viewer
 * ProsmotActivity, its bookmarks and its ad banner. Section and search screens are expected to
 * list headings sorted and to pass the chosen heading as the "name" extra. ProsmotActivity loads
 * assets/pages/<name>.html for that name, and its bookmark button saves the page under an editable
 * name. Preferences written with commit() before a page is built decide which banner that page
 * shows, so each banner case opens a fresh page.
 */
package xyz.velronia.spravochnikis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {

    /**
     * Heading arrays whose entries each need an asset page. Section five's array is not here: its
     * rows open calculators, which Razd5Test checks.
     */
    private static final int[] SECTIONS = {R.array.oglavlRazd1arr, R.array.oglavlRazd2arr,
            R.array.oglavlRazd3arr, R.array.oglavlRazd4arr, R.array.oglavlRazd6arr};

    /**
     * Reads adapter items as strings in adapter order, so comparing with a sorted list checks the
     * order as well as the contents.
     */
    private static List<String> items(ListAdapter adapter) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) result.add((String) adapter.getItem(i));
        return result;
    }

    private static ProsmotActivity openPage(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProsmotActivity.class).putExtra("name", name);
        return Robolectric.buildActivity(ProsmotActivity.class, intent).setup().get();
    }

    @Test
    public void sectionListsSortedHeadingsAndOpensThePage() {
        // "zagolovok" carries the title resource and "nazvOglav" the heading array; the title
        // assertion shows that the screen takes its title from the first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Razd1Activity.class)
                .putExtra("zagolovok", R.string.razdel3).putExtra("nazvOglav", R.array.oglavlRazd3arr);
        Razd1Activity razd = Robolectric.buildActivity(Razd1Activity.class, intent).setup().get();
        assertEquals("Земляные работы и основания", razd.getTitle().toString());

        ListView list = razd.findViewById(R.id.razd1ListView);
        // Sorting a copy gives the order the list should show. Row 1 must then carry expected[1],
        // not the unsorted array's second entry.
        String[] expected = razd.getResources().getStringArray(R.array.oglavlRazd3arr);
        Arrays.sort(expected);
        assertEquals(Arrays.asList(expected), items(list.getAdapter()));

        shadowOf(list).performItemClick(1);
        Intent page = shadowOf(razd).getNextStartedActivity();
        assertEquals(ProsmotActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(expected[1], page.getStringExtra("name"));
    }

    @Test
    public void everyHeadingHasItsPage() throws Exception {
        for (int section : SECTIONS) {
            for (String heading : RuntimeEnvironment.getApplication().getResources().getStringArray(section)) {
                // AssetManager.open throws IOException for a missing file, which fails the test.
                // The stream is closed at once because only the file's existence matters.
                RuntimeEnvironment.getApplication().getAssets().open("pages/" + heading + ".html").close();
            }
        }
    }

    @Test
    public void searchListsEveryHeadingSorted() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        List<String> expected = new ArrayList<>();
        for (int section : SECTIONS) {
            expected.addAll(Arrays.asList(search.getResources().getStringArray(section)));
        }
        // Headings of all listed sections are merged before sorting, so search must show one list
        // ordered across sections, not section by section.
        String[] sorted = expected.toArray(new String[0]);
        Arrays.sort(sorted);
        ListView list = search.findViewById(R.id.SearchListView);
        assertEquals(Arrays.asList(sorted), items(list.getAdapter()));

        shadowOf(list).performItemClick(0);
        assertEquals(sorted[0], shadowOf(search).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void pageLoadsItsAssetAndSavesABookmarkOncePerName() {
        ProsmotActivity page = openPage("Сварные швы");
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/pages/Сварные швы.html", shadowOf(webView).getLastLoadedUrl());

        // The same name is saved twice. The first click must add the bookmark; the second must be
        // refused with the duplicate-name toast, leaving one row in the database.
        for (int attempt = 0; attempt < 2; attempt++) {
            page.findViewById(R.id.button_bookmark).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Сварные швы", ((EditText) dialog.findViewById(R.id.bookmarkAlertEditText)).getText().toString());
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            // Idling lets work posted by the dialog button run before the toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(attempt == 0 ? "Закладка добавлена" : "Закладка с таким названием уже есть, выберите другое",
                    ShadowToast.getTextOfLatestToast());
        }
        // A new helper on the same context reads the stored rows, so the count reflects what was
        // written to the database, not screen state.
        BookmarksDBHelper db = new BookmarksDBHelper(page);
        assertEquals(1, db.loadBookmarks().size());
        assertFalse(db.checkNameIsOk("Сварные швы"));
        db.close();
    }

    @Test
    public void bookmarkedPageScrollsToItsOffsetOnceLoaded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProsmotActivity.class)
                .putExtra("name", "Сварные швы").putExtra("scroll", 420);
        WebView webView = Robolectric.buildActivity(ProsmotActivity.class, intent).setup().get().findViewById(R.id.webView);
        webView.scrollTo(0, 0);   // a page that is still loading shows its top
        // The "scroll" extra of 420 is expected to apply only after the page-load callbacks and
        // the queued main-looper tasks have run, not while the page is still at its top.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("file:///android_asset/pages/Сварные швы.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(420, webView.getScrollY());
    }

    @Test
    public void bannerFollowsPaymentReferralsAndOverdrive() {
        // Four cases, each on a freshly opened page so the flags are read at creation. No flags
        // shows the ad view. Premium empties the banner. ads_overdrive brings the ad back despite
        // premium. AdsDisabledFromReferrals alone removes it.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("Реклама", ((TextView) openPage("Сварные швы").findViewById(R.id.adView)).getText().toString());

        sp.edit().putBoolean("premium", true).commit();
        RelativeLayout banner = openPage("Сварные швы").findViewById(R.id.bannerAds);
        assertEquals(0, banner.getChildCount());

        sp.edit().putBoolean("ads_overdrive", true).commit();
        View adView = openPage("Сварные швы").findViewById(R.id.adView);
        assertNotNull(adView);
        assertEquals("Реклама", ((TextView) adView).getText().toString());

        sp.edit().putBoolean("premium", false).putBoolean("ads_overdrive", false)
                .putBoolean("AdsDisabledFromReferrals", true).commit();
        assertTrue(openPage("Сварные швы").findViewById(R.id.adView) == null);
    }
}
