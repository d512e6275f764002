/*
 * Robolectric tests of the BeamCalc2 activity. Each test picks a load case on the type spinner,
 * types into that case's fragment fields, presses its button and checks the results through the
 * shared helpers of BeamCalc1Test. The three load cases get the same inputs (L 2, P 10, a 1, I
 * 100, W 20), so their numbers can be compared with one another. Later tests cover unit
 * conversion, recreation and input warnings.
 */
package xyz.velronia.spravochnikis.calcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static xyz.velronia.spravochnikis.calcs.BeamCalc1Test.idle;
import static xyz.velronia.spravochnikis.calcs.BeamCalc1Test.keptOnRecreate;
import static xyz.velronia.spravochnikis.calcs.BeamCalc1Test.pick;
import static xyz.velronia.spravochnikis.calcs.BeamCalc1Test.press;
import static xyz.velronia.spravochnikis.calcs.BeamCalc1Test.text;
import static xyz.velronia.spravochnikis.calcs.BeamCalc1Test.type;
import static xyz.velronia.spravochnikis.calcs.BeamCalc1Test.typeAndLeave;
import static xyz.velronia.spravochnikis.calcs.BeamCalc1Test.value;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import xyz.velronia.spravochnikis.R;

@RunWith(RobolectricTestRunner.class)
public class BeamCalc2Test {

    /**
     * Builds and resumes the activity and runs the main looper so pending work is done, then picks
     * the load case by its visible label. Fields are typed only after this pick, since each case
     * has its own field ids.
     */
    static BeamCalc2 open(String loadCase) {
        BeamCalc2 a = Robolectric.setupActivity(BeamCalc2.class);
        idle();
        pick(a, R.id.beamCalc2TypeSpinner, loadCase);
        return a;
    }

    @Test
    public void forceOnCantilever() {
        BeamCalc2 a = open("Сосредоточенная сила");
        type(a, R.id.beamCalc2ForceFragmentLedtxt, "2");
        type(a, R.id.beamCalc2ForceFragmentPedtxt, "10");
        type(a, R.id.beamCalc2ForceFragmentAedtxt, "1");
        type(a, R.id.beamCalc2ForceFragmentXedtxt, "0.5");
        type(a, R.id.beamCalc2ForceFragmentIedtxt, "100");
        type(a, R.id.beamCalc2ForceFragmentWedtxt, "20");
        press(a, R.id.beamCalc2ForceFragmentButton, R.string.beamCalc1doneCalc3);
        value(a, R.id.beamCalc2ForceFragmentMMaxEdtxt, 10);          // P a
        value(a, R.id.beamCalc2ForceFragmentMXEdtxt, 5);             // P (a - x)
        // Both stresses are the moment over W scaled by 1000: 10 / 20 · 1000 = 500 and 5 / 20 ·
        // 1000 = 250.
        value(a, R.id.beamCalc2ForceFragmentSigmaMaxEdtxt, 500);
        value(a, R.id.beamCalc2ForceFragmentSigmaXEdtxt, 250);
        value(a, R.id.beamCalc2ForceFragmentFMaxEdtxt, 41.667);      // P a² (3L - a) / 6EI, mm
        // The two deflections differ only in the bracket: a²(3L − a) = 5 against x²(3a − x) =
        // 0.625. That is a ratio of 8, as 41.667 / 5.2083 shows.
        value(a, R.id.beamCalc2ForceFragmentFXEdtxt, 5.2083);        // P x² (3a - x) / 6EI, mm
    }

    @Test
    public void spreadLoadFromTheClamp() {
        BeamCalc2 a = open("Равномерно распределённая нагрузка");
        type(a, R.id.beamCalc2SpreadForceFragmentLedtxt, "2");
        type(a, R.id.beamCalc2SpreadForceFragmentPedtxt, "10");
        type(a, R.id.beamCalc2SpreadForceFragmentAedtxt, "1");
        type(a, R.id.beamCalc2SpreadForceFragmentXedtxt, "0.5");
        type(a, R.id.beamCalc2SpreadForceFragmentIedtxt, "100");
        type(a, R.id.beamCalc2SpreadForceFragmentWedtxt, "20");
        press(a, R.id.beamCalc2SpreadForceFragmentButton, R.string.beamCalc1doneCalc3);
        // The load q = P is spread over a from the clamp, so M max = q a² / 2 = 5 and M at x = q
        // (a − x)² / 2 = 10 · 0.25 / 2 = 1.25. The stresses again are M / W · 1000.
        value(a, R.id.beamCalc2SpreadForceFragmentMMaxEdtxt, 5);
        value(a, R.id.beamCalc2SpreadForceFragmentMXEdtxt, 1.25);
        value(a, R.id.beamCalc2SpreadForceFragmentSigmaMaxEdtxt, 250);
        value(a, R.id.beamCalc2SpreadForceFragmentSigmaXEdtxt, 62.5);
        // Deflections follow q a³(4L − a) / 24EI = 70 / 24EI and q x²(6a² − 4ax + x²) / 24EI =
        // 10.625 / 24EI. Against the point load's 200 / 24EI this gives 41.667 · 70 / 200 =
        // 14.583, then 14.583 · 10.625 / 70 = 2.2135.
        value(a, R.id.beamCalc2SpreadForceFragmentFMaxEdtxt, 14.583);
        value(a, R.id.beamCalc2SpreadForceFragmentFXEdtxt, 2.2135);
    }

    @Test
    public void momentOnCantilever() {
        BeamCalc2 a = open("Сосредоточенный момент");
        type(a, R.id.beamCalc2MomentFragmentLedtxt, "2");
        type(a, R.id.beamCalc2MomentFragmentPedtxt, "10");
        type(a, R.id.beamCalc2MomentFragmentAedtxt, "1");
        type(a, R.id.beamCalc2MomentFragmentXedtxt, "1.5");
        type(a, R.id.beamCalc2MomentFragmentIedtxt, "100");
        type(a, R.id.beamCalc2MomentFragmentWedtxt, "20");
        press(a, R.id.beamCalc2MomentFragmentButton, R.string.beamCalc1doneCalc3);
        // Here x = 1.5 lies past a, where the moment is zero; only the clamp side carries M = 10
        // and σ = 500.
        value(a, R.id.beamCalc2MomentFragmentMMaxEdtxt, 10);
        value(a, R.id.beamCalc2MomentFragmentMXEdtxt, 0);
        value(a, R.id.beamCalc2MomentFragmentSigmaMaxEdtxt, 500);
        value(a, R.id.beamCalc2MomentFragmentSigmaXEdtxt, 0);
        // The point-load case fixes the scale: 50 / 6EI gave 41.667, so 1 / EI reads as 5. Then M
        // a (2L − a) / 2EI = 15 / EI = 75, and past a, M a (2x − a) / 2EI = 10 / EI = 50.
        value(a, R.id.beamCalc2MomentFragmentFMaxEdtxt, 75);
        value(a, R.id.beamCalc2MomentFragmentFXEdtxt, 50);
        // Changing the moment unit converts the typed value in place, by a factor of 100 here.
        pick(a, R.id.beamCalc2MomentFragmentPunitSpin, "кН·см");
        assertEquals("1000", text(a, R.id.beamCalc2MomentFragmentPedtxt));

        // The modulus unit is changed while own E is chosen, then the material goes to steel and
        // back. The own-value field ends up with steel's modulus in the unit picked earlier.
        pick(a, R.id.beamCalc2MomentFragmentMatSpinner, "Своё значение E");
        pick(a, R.id.beamCalc2MomentFragmentEunitSpin, "кгс/см²");
        pick(a, R.id.beamCalc2MomentFragmentMatSpinner, "Сталь");
        pick(a, R.id.beamCalc2MomentFragmentMatSpinner, "Своё значение E");
        value(a, R.id.beamCalc2MomentFragmentEedtxt, 2040000);   // steel's E in kgf/cm²
    }

    @Test
    public void inputsInTheirUnitsAndOwnModulusAreKeptOnRecreate() {
        // Runs the shared recreate check once per load case, passing the case's label and its
        // fragment's id prefix.
        keptOnRecreate(BeamCalc2.class, R.id.beamCalc2TypeSpinner, "Сосредоточенная сила", "beamCalc2ForceFragment");
        keptOnRecreate(BeamCalc2.class, R.id.beamCalc2TypeSpinner, "Равномерно распределённая нагрузка", "beamCalc2SpreadForceFragment");
        keptOnRecreate(BeamCalc2.class, R.id.beamCalc2TypeSpinner, "Сосредоточенный момент", "beamCalc2MomentFragment");
    }

    @Test
    public void sectionBeyondSpanIsWarnedAndMissingSectionPropertiesStopTheCalculation() {
        BeamCalc2 a = open("Сосредоточенная сила");
        a.findViewById(R.id.beamCalc2ForceFragmentAedtxt).requestFocus();
        type(a, R.id.beamCalc2ForceFragmentAedtxt, "3");   // still in its field when Calculate is pressed
        press(a, R.id.beamCalc2ForceFragmentButton, R.string.beamCalc1doneCalc3);
        // The warning for a beyond the span is raised at Calculate, even though the field never
        // lost focus.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.beamCalc1aWarning)));

        // An x past the span is checked as focus leaves its field for L, and its warning becomes
        // the latest toast.
        typeAndLeave(a, R.id.beamCalc2ForceFragmentXedtxt, "3", R.id.beamCalc2ForceFragmentLedtxt);
        assertEquals(a.getString(R.string.beamCalc1xWarning), ShadowToast.getTextOfLatestToast());

        type(a, R.id.beamCalc2ForceFragmentIedtxt, "0");
        press(a, R.id.beamCalc2ForceFragmentButton, R.string.beamCalc1doneCalc1);
        value(a, R.id.beamCalc2ForceFragmentMXEdtxt, 0.5);           // x stayed 0
        type(a, R.id.beamCalc2ForceFragmentWedtxt, "0");
        press(a, R.id.beamCalc2ForceFragmentButton, R.string.beamCalc1doneCalc2);
        type(a, R.id.beamCalc2ForceFragmentLedtxt, "0");
        press(a, R.id.beamCalc2ForceFragmentButton, R.string.beamCalc1doneCalc0);
    }
}
