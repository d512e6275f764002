/*
 * Robolectric tests for the section-five list screen, whose rows start calculator activities
 * instead of reference pages. open() starts Razd5Activity with the oglavlRazd5arr heading array in
 * the "nazvOglav" extra. Each test then clicks list rows and reads back the intents the screen
 * started. One test walks every row and checks that the interstitial ad holds back only the first
 * calculator. The other stores the premium flag before the screen is created and checks that no ad
 * ever delays a calculator.
 */
package xyz.velronia.spravochnikis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Razd5Test {

    /**
     * Short class names in list order, so row i must start CALCS.get(i). The leading dot means the
     * class sits under the app package.
     */
    private static final List<String> CALCS = Arrays.asList(".calcs.BetonCalcActivity",
            ".calcs.OpasZonaKranaActivity", ".calcs.Calc1Activity", ".calcs.PlotnCalcActivity", ".calcs.BeamCalc1",
            ".calcs.BeamCalc2");

    private static Razd5Activity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Razd5Activity.class)
                .putExtra("nazvOglav", R.array.oglavlRazd5arr);
        return Robolectric.buildActivity(Razd5Activity.class, intent).setup().get();
    }

    @Test
    public void eachCalculatorOpensTheFirstAfterTheInterstitial() {
        Razd5Activity razd = open();
        ListView list = razd.findViewById(R.id.razd5ListView);
        List<String> opened = new ArrayList<>();
        // Rows are clicked in order, and only row 0 is expected to be held back by the ad.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shadowOf(list).performItemClick(i);
            if (i == 0) {
                // the loaded ad is showing: the calculator waits for it to close
                assertNull(shadowOf(razd).getNextStartedActivity());
                shadowOf(Looper.getMainLooper()).idle();
            }
            // getNextStartedActivity consumes the intent, so each click must start exactly one
            // activity for the list to line up with CALCS.
            opened.add(shadowOf(razd).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(CALCS, opened);
    }

    @Test
    public void premiumOpensTheCalculatorAtOnceAlsoWhenAdsAreForcedLater() {
        // commit() writes synchronously, so the flag is stored before open() builds the screen
        // that reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("premium", true).commit();
        Razd5Activity razd = open();
        shadowOf((ListView) razd.findViewById(R.id.razd5ListView)).performItemClick(5);
        assertEquals(CALCS.get(5), shadowOf(razd).getNextStartedActivity().getComponent().getShortClassName());

        // ads switched back on in the options while this screen stays open: no interstitial was made
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("ads_overdrive", true).commit();
        // A later click on another row must still start at once, because the screen decided on its
        // ads when it was built.
        shadowOf((ListView) razd.findViewById(R.id.razd5ListView)).performItemClick(4);
        assertEquals(CALCS.get(4), shadowOf(razd).getNextStartedActivity().getComponent().getShortClassName());
    }
}
