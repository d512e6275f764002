/*
 * Robolectric tests of BetonCalcActivity. They type γ, H and V, click radio buttons and the
 * calculate button, then read the Pmax and Hmax texts, the latest toast, row visibility and the
 * picture's resource id. Header 1 Yes switches to a γ·H path that hides V, Hmax and header 2. A
 * header 2 Yes choice keeps its shortened form after header 1 is toggled back.
 */
package xyz.velronia.spravochnikis.calcs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xyz.velronia.spravochnikis.R;

@RunWith(RobolectricTestRunner.class)
public class BetonCalcTest {

    /**
     * Built when JUnit creates the test instance, so each test starts from a fresh activity with
     * default inputs.
     */
    private final BetonCalcActivity a = Robolectric.setupActivity(BetonCalcActivity.class);

    private void click(int id) {
        a.findViewById(id).performClick();
        // Runs what the click queued on the main looper, so results, visibility and toasts are set
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int image() {
        // Returns the resource id the current drawable was created from, for comparison against
        // the two picture mipmaps.
        return shadowOf(((ImageView) a.findViewById(R.id.betonCalcEpImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void computesPressureAndHeightFromTypedValues() {
        // defaults 2500 kg/m3, 1 m, 1 m/h: 6269.25 is capped at gamma * h
        click(R.id.betonCalcCalculateButton);
        assertEquals("2500", text(R.id.betonCalcPmaxResultText));
        // Hmax is Pmax / γ: 2500 / 2500 = 1, shown without decimals.
        assertEquals("1", text(R.id.betonCalcHmaxResultText));

        type(R.id.betonCalcGammaEdText, "2400");
        type(R.id.betonCalcHEdText, "3");
        type(R.id.betonCalcVEdText, "2");
        // These select non-default options in headers 4 to 7, which feed the factors in the
        // formula below.
        click(R.id.betonCalcHeader4RadioButton2);
        click(R.id.betonCalcHeader5RadioButton2);
        click(R.id.betonCalcHeader6RadioButtonYes);
        click(R.id.betonCalcHeader7RadioButton1);
        click(R.id.betonCalcCalculateButton);
        // 2400 * (0.27 * 2 + 0.78) * 1.0 * 1.0 * 1.5 + 520 + 400 * 1.3 = 5792; 5792 / 2400
        assertEquals("5792", text(R.id.betonCalcPmaxResultText));
        // 5792 / 2400 = 2.4133, shown to three decimals.
        assertEquals("2.413", text(R.id.betonCalcHmaxResultText));
        assertEquals("Расчёт выполнен", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void header1YesGivesGammaTimesHAndIgnoresV() {
        assertEquals(R.mipmap.beton_calc_ep2, image());
        click(R.id.betonCalcHeader1RadioButtonYes);
        assertEquals(View.GONE, a.findViewById(R.id.betonCalcHeader2RG).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.betonCalcVLinearLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.betonCalcHmaxLinearLayout).getVisibility());
        assertEquals(R.mipmap.beton_calc_ep1, image());
        // V is emptied to show it is not read on this path; 2500 · 2 = 5000 uses the default γ.
        type(R.id.betonCalcVEdText, "");
        type(R.id.betonCalcHEdText, "2");
        click(R.id.betonCalcCalculateButton);
        assertEquals("5000", text(R.id.betonCalcPmaxResultText));

        click(R.id.betonCalcHeader1RadioButtonNo);
        assertEquals(View.VISIBLE, a.findViewById(R.id.betonCalcHeader7RG).getVisibility());
        // Back on the full path V is still empty, so both results fall back to "-" and the toast
        // names all three inputs.
        click(R.id.betonCalcCalculateButton);
        assertEquals("-", text(R.id.betonCalcPmaxResultText));
        assertEquals("-", text(R.id.betonCalcHmaxResultText));
        assertEquals("Проверьте значения γ, H и V", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void header2YesStaysSimpleAfterHeader1ReturnsAndEmptyHWarns() {
        click(R.id.betonCalcHeader2RadioButtonYes);
        click(R.id.betonCalcHeader1RadioButtonYes);
        click(R.id.betonCalcHeader1RadioButtonNo);
        // The header 2 Yes choice outlives the header 1 round trip, and header 4 stays hidden
        // along with it.
        assertEquals(View.VISIBLE, a.findViewById(R.id.betonCalcHeader2RG).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.betonCalcHeader4RG).getVisibility());
        type(R.id.betonCalcHEdText, "");
        click(R.id.betonCalcCalculateButton);
        assertEquals("-", text(R.id.betonCalcPmaxResultText));
        // This path reads only γ and H, so the toast for the empty H leaves V out.
        assertEquals("Проверьте значения γ и H", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableTextInAnyFieldWarnsInsteadOfCrashing() {
        for (int id : new int[]{R.id.betonCalcGammaEdText, R.id.betonCalcHEdText, R.id.betonCalcVEdText}) {
            // "1..2" does not parse as a number. Each field gets it in turn while the others hold
            // valid values.
            type(id, "1..2");
            click(R.id.betonCalcCalculateButton);
            assertEquals("-", text(R.id.betonCalcPmaxResultText));
            assertEquals("Проверьте значения γ, H и V", ShadowToast.getTextOfLatestToast());
            // Restores the field so the next pass has only one unreadable input.
            type(id, "2");
        }
    }
}
