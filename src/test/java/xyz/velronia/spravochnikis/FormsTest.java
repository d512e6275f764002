/*
 * Robolectric tests of the forms section, Razd7Activity, and its page BlankProsmotActivity. The
 * tests check that the list follows the string-array resource, that every entry has an html page
 * and a docx asset, that a tap opens the page, and that the ad banner depends on three
 * preferences. They also check that the copy button writes the docx into a folder on external
 * storage and reports it in a toast, and that the mail button copies the file and offers it
 * through a content provider. A heading with no form asset gets failure toasts and starts nothing.
 * Storage permission is granted before each test, because both buttons write files.
 */
package xyz.velronia.spravochnikis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * Folder under external storage where the copy and mail buttons put the docx files.
     */
    private static final String DIR = "/Справочник Инженера Строителя/Бланки/";

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Starts the list with the title resource and the string-array resource it shows, the same
     * extras the main page passes.
     */
    private Razd7Activity open(int array) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Razd7Activity.class)
                .putExtra("zagolovok", R.string.razdel7).putExtra("nazvOglav", array);
        return Robolectric.buildActivity(Razd7Activity.class, intent).setup().get();
    }

    /**
     * populateItems is needed before getChildAt can return a row.
     */
    private View row(Razd7Activity activity, int position) {
        ListView lv = activity.findViewById(R.id.razd7ListView);
        shadowOf(lv).populateItems();
        return lv.getChildAt(position);
    }

    /**
     * Reads a stream fully and closes it, so copied files can be compared byte for byte with their
     * assets.
     */
    private static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    @Test
    public void listInResourceOrderAndTapOpensTheFormPage() throws Exception {
        Razd7Activity activity = open(R.array.oglavlRazd7arr);
        assertEquals("Бланки документов", activity.getTitle().toString());
        String[] names = activity.getResources().getStringArray(R.array.oglavlRazd7arr);
        ListView lv = activity.findViewById(R.id.razd7ListView);
        String[] shown = new String[lv.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((TextView) row(activity, i).findViewById(R.id.list_item_text)).getText().toString();
            // every entry has its page and a Word file (a zip whose first part is there)
            read(activity.getAssets().open("blanks/" + names[i] + ".html"));
            // A docx is a zip archive, so reading a first entry shows the asset exists and is not
            // empty.
            try (ZipInputStream zip = new ZipInputStream(activity.getAssets().open("blanks/" + names[i] + ".docx"))) {
                assertNotNull(zip.getNextEntry());
            }
        }
        // The shown titles must equal the resource array in both content and order.
        assertArrayEquals(names, shown);

        shadowOf(lv).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlankProsmotActivity.class.getName(), started.getComponent().getClassName());
        // Position 1 opens the page named by names[1], which is the page the next lines load.
        assertEquals(names[1], started.getStringExtra("name"));

        BlankProsmotActivity blank = Robolectric.buildActivity(BlankProsmotActivity.class, started).setup().get();
        WebView webView = blank.findViewById(R.id.webView);
        assertEquals("file:///android_asset/blanks/" + names[1] + ".html", shadowOf(webView).getLastLoadedUrl());
        // With default preferences the page carries the banner view.
        assertEquals("Реклама", ((TextView) blank.findViewById(R.id.adView)).getText().toString());
    }

    @Test
    public void bannerFollowsPremiumReferralsAndOverdrive() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlankProsmotActivity.class)
                .putExtra("name", "Общий журнал работ");
        // Each case turns on only its listed preferences: premium alone or the referral flag alone
        // removes the banner, and premium plus ads_overdrive brings it back.
        String[][] cases = {{"premium"}, {"AdsDisabledFromReferrals"}, {"premium", "ads_overdrive"}};
        boolean[] banner = {false, false, true};
        for (int c = 0; c < cases.length; c++) {
            SharedPreferences.Editor e = PreferenceManager
                    .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear();
            for (String key : cases[c]) e.putBoolean(key, true);
            e.commit();
            BlankProsmotActivity blank = Robolectric.buildActivity(BlankProsmotActivity.class, intent).setup().get();
            // The failure message is the case joined with "+", for example
            // "premium+ads_overdrive".
            assertEquals(String.join("+", cases[c]), banner[c], blank.findViewById(R.id.adView) != null);
        }
    }

    @Test
    public void copyWritesTheDocxIntoTheFolderAndSaysSo() throws Exception {
        Razd7Activity activity = open(R.array.oglavlRazd7arr);
        String name = activity.getResources().getStringArray(R.array.oglavlRazd7arr)[0];
        row(activity, 0).findViewById(R.id.list_item_btn_sd).performClick();

        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + DIR;
        File copied = new File(dir, name + ".docx");
        // The copy must match the asset byte for byte, not just exist.
        assertArrayEquals(read(activity.getAssets().open("blanks/" + name + ".docx")), Files.readAllBytes(copied.toPath()));
        // The toast names the full target folder, with DIR's trailing slash.
        assertEquals("Бланк скопирован в " + dir, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mailStartsChooserWithTheFileFromTheProvider() throws Exception {
        Razd7Activity activity = open(R.array.oglavlRazd7arr);
        // Row 2 is used so the check does not lean on the same entry as the copy test.
        String name = activity.getResources().getStringArray(R.array.oglavlRazd7arr)[2] + ".docx";
        row(activity, 2).findViewById(R.id.list_item_btn_mail).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(name, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        Uri stream = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI from the com.myfileprovider authority, ending in the
        // file name.
        assertEquals("content", stream.getScheme());
        assertEquals("com.myfileprovider", stream.getAuthority());
        assertEquals(name, stream.getLastPathSegment());
        // Mailing also leaves a full copy of the file in the forms folder.
        File copied = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + DIR, name);
        assertArrayEquals(read(activity.getAssets().open("blanks/" + name)), Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void missingAssetReportsFailureAndSendsNothing() {
        // section 1 headings have pages but no forms under assets/blanks
        Razd7Activity activity = open(R.array.oglavlRazd1arr);
        View row = row(activity, 0);
        row.findViewById(R.id.list_item_btn_sd).performClick();
        assertEquals("Не удалось скопировать бланк", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.list_item_btn_mail).performClick();
        // Pending main-looper work runs first, so the mail attempt has finished before its toast
        // and any started activity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Не удалось отправить (возможно нет места на карте памяти)", ShadowToast.getTextOfLatestToast());
        // A failed send starts no chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
