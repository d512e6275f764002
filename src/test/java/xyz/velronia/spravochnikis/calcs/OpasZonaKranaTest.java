/*
 * Robolectric tests of OpasZonaKranaActivity. They type into its numbered fields, click calculate,
 * idle the main looper, then read the result text and the latest toast. The result is the sum of
 * typed terms plus a term chosen by the value in et3_2. An emptied field turns red and blocks
 * calculation, leaving the last result on screen.
 */
package xyz.velronia.spravochnikis.calcs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xyz.velronia.spravochnikis.R;

@RunWith(RobolectricTestRunner.class)
public class OpasZonaKranaTest {

    private final OpasZonaKranaActivity a = Robolectric.setupActivity(OpasZonaKranaActivity.class);

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks, runs the queued looper work, then returns the result text, so each call reflects the
     * current field values.
     */
    private String calculate() {
        a.findViewById(R.id.opasn_zona_krana_btn_calc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(R.id.opasn_zona_krana_tv_result)).getText().toString();
    }

    @Test
    public void computesZoneFromTypedValuesAndTogglesLegend() {
        View legend = a.findViewById(R.id.opasn_zona_krana_legend_ll);
        assertEquals(View.GONE, legend.getVisibility());
        // Each legend click flips the panel between GONE and VISIBLE.
        a.findViewById(R.id.opasn_zona_krana_btn_legend).performClick();
        assertEquals(View.VISIBLE, legend.getVisibility());
        a.findViewById(R.id.opasn_zona_krana_btn_legend).performClick();
        assertEquals(View.GONE, legend.getVisibility());

        type(R.id.opasn_zona_krana_et2_2, "20");
        type(R.id.opasn_zona_krana_et3_2, "15");
        type(R.id.opasn_zona_krana_et5_2, "2");
        type(R.id.opasn_zona_krana_et6_2, "6");
        // 20 + 0.5 * 2 + (4 + 5 * 3 / 10) + 6
        assertEquals("32.5", calculate());
        assertEquals("Расчёт выполнен", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offsetFollowsLiftHeightBands() {
        // With the other fields at their starting values the result is the height term alone, so
        // each pair maps a value of et3_2 to that term.
        String[][] cases = {{"5", "4"}, {"10", "4"}, {"20", "7"}, {"45", "8.5"}, {"100", "13"},
                {"160", "17.5"}, {"250", "22.5"}, {"375", "27.5"}, {"500", "30"}};
        for (String[] c : cases) {
            type(R.id.opasn_zona_krana_et3_2, c[0]);
            assertEquals("height " + c[0], c[1], calculate());
        }
    }

    @Test
    public void emptiedFieldTurnsRedAndRefusesToCalculate() {
        EditText lStr = a.findViewById(R.id.opasn_zona_krana_et2_2);
        type(R.id.opasn_zona_krana_et2_2, "20");
        // 20 plus 4 from the fields left at their start values.
        assertEquals("24", calculate());
        type(R.id.opasn_zona_krana_et2_2, "");
        // Emptying the field recolours it by itself, with no click needed.
        assertEquals(a.getResources().getColor(R.color.colorRed), lStr.getCurrentTextColor());
        // The refused run leaves the previous 24 in place and warns instead.
        assertEquals("24", calculate());
        assertEquals("Проверьте введённые значения", ShadowToast.getTextOfLatestToast());
        type(R.id.opasn_zona_krana_et2_2, "7");
        assertEquals(a.getResources().getColor(R.color.colorBlack), lStr.getCurrentTextColor());
        // 7 + 4 = 11 once the field is readable again.
        assertEquals("11", calculate());
    }

    @Test
    public void anEmptiedFieldStillRefusesAfterAnotherFieldIsEdited() {
        type(R.id.opasn_zona_krana_et2_2, "20");
        assertEquals("24", calculate());
        type(R.id.opasn_zona_krana_et2_2, "");
        // Editing another, valid field must not clear the refusal caused by the empty one.
        type(R.id.opasn_zona_krana_et6_2, "6");
        assertEquals("24", calculate());
        assertEquals("Проверьте введённые значения", ShadowToast.getTextOfLatestToast());
    }
}
