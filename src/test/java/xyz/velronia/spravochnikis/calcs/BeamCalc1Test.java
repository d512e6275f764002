package xyz.velronia.spravochnikis.calcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import xyz.velronia.spravochnikis.R;

@RunWith(RobolectricTestRunner.class)
public class BeamCalc1Test {

    /**
     * Runs tasks queued on the main looper, such as spinner-selection and focus callbacks, so
     * their effects are visible to the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the spinner entry that reads {@code label}, as a user would. */
    static void pick(Activity a, int spinnerId, String label) {
        // Entries are matched on toString(). setSelection followed by idle fires the selection
        // listener before returning, and a label that is not found fails with an AssertionError
        // naming it.
        Spinner s = a.findViewById(spinnerId);
        for (int i = 0; i < s.getCount(); i++) {
            if (label.equals(s.getItemAtPosition(i).toString())) {
                s.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void value(Activity a, int id, double expected) {
        // The tolerance is 0.1% of the expected value, so an expected 0 needs an exact 0.
        assertEquals(expected, Double.parseDouble(text(a, id)), Math.abs(expected) * 1e-3);   // the screen rounds to about four digits
    }

    static void press(Activity a, int id, int doneText) {
        a.findViewById(id).performClick();
        idle();
        // Only the latest toast is compared. A warning shown earlier in the same press is still
        // found with ShadowToast.showedToast, as the last test does.
        assertEquals(a.getString(doneText), ShadowToast.getTextOfLatestToast());
    }

    /** Types a value into a field and moves the focus on, so the field's focus check runs. */
    static void typeAndLeave(Activity a, int id, String text, int nextId) {
        // Focus moves in and out because the range check runs when the field loses focus, not
        // while text is typed.
        a.findViewById(id).requestFocus();
        type(a, id, text);
        a.findViewById(nextId).requestFocus();
        idle();
    }

    static BeamCalc1 open(String loadCase) {
        // Idling before the pick lets the screen's initial fragment be in place before the load
        // case is chosen.
        BeamCalc1 a = Robolectric.setupActivity(BeamCalc1.class);
        idle();
        pick(a, R.id.beamCalc1TypeSpinner, loadCase);
        return a;
    }

    @Test
    public void singleForceGivesMomentsStressesAndDeflectionUnderIt() {
        BeamCalc1 a = open("Сосредоточенная сила");
        // Worked case: L=2 m, P=10 kN at a=0.5 m, section x=1 m. Mmax = 10·0.5·1.5/2 = 3.75, and
        // at x the moment is P·a·(L−x)/L = 2.5. Stresses are M/W: 3.75 kN·m over 20 cm³ gives
        // 187.5 MPa. The deflection under the load is P·a²·b²/(3·E·I·L) =
        // 10000·0.25·2.25/(3·2e11·1e-6·2) m = 4.6875 mm, with E = 200000 MPa.
        type(a, R.id.beamCalc1ForceFragmentLedtxt, "2");
        type(a, R.id.beamCalc1ForceFragmentPedtxt, "10");
        type(a, R.id.beamCalc1ForceFragmentAedtxt, "0.5");
        type(a, R.id.beamCalc1ForceFragmentXedtxt, "1");
        type(a, R.id.beamCalc1ForceFragmentIedtxt, "100");
        type(a, R.id.beamCalc1ForceFragmentWedtxt, "20");
        press(a, R.id.beamCalc1ForceFragmentButton, R.string.beamCalc1doneCalc3);
        value(a, R.id.beamCalc1ForceFragmentMMaxEdtxt, 3.75);     // P a (L-a) / L
        value(a, R.id.beamCalc1ForceFragmentMXEdtxt, 2.5);        // right of the load
        value(a, R.id.beamCalc1ForceFragmentSigmaMaxEdtxt, 187.5);
        value(a, R.id.beamCalc1ForceFragmentSigmaXEdtxt, 125);
        value(a, R.id.beamCalc1ForceFragmentFMaxEdtxt, 4.6875);   // mm
    }

    @Test
    public void twoForcesTakeTheLargerMoment() {
        BeamCalc1 a = open("Две равные сосредоточенные силы");
        type(a, R.id.beamCalc1Force2FragmentLedtxt, "2");
        type(a, R.id.beamCalc1Force2FragmentPedtxt, "10");
        type(a, R.id.beamCalc1Force2FragmentAedtxt, "0.4");
        type(a, R.id.beamCalc1Force2FragmentXedtxt, "0.6");
        type(a, R.id.beamCalc1Force2FragmentIedtxt, "100");
        type(a, R.id.beamCalc1Force2FragmentWedtxt, "20");
        press(a, R.id.beamCalc1Force2FragmentButton, R.string.beamCalc1doneCalc3);
        // The stress follows the same M/W rule: 5.4 kN·m over 20 cm³ gives 270 MPa.
        value(a, R.id.beamCalc1Force2FragmentMMaxEdtxt, 5.4);
        value(a, R.id.beamCalc1Force2FragmentSigmaMaxEdtxt, 270);
        value(a, R.id.beamCalc1Force2FragmentFMaxEdtxt, 13.2);
    }

    @Test
    public void spreadLoadOverPartOfTheSpan() {
        BeamCalc1 a = open("Равномерно распределённая нагрузка");
        type(a, R.id.beamCalc1SpreadForceFragmentLedtxt, "2");
        type(a, R.id.beamCalc1SpreadForceFragmentPedtxt, "10");
        type(a, R.id.beamCalc1SpreadForceFragmentAedtxt, "1");
        type(a, R.id.beamCalc1SpreadForceFragmentXedtxt, "0.5");
        type(a, R.id.beamCalc1SpreadForceFragmentIedtxt, "100");
        type(a, R.id.beamCalc1SpreadForceFragmentWedtxt, "20");
        press(a, R.id.beamCalc1SpreadForceFragmentButton, R.string.beamCalc1doneCalc3);
        // Load q=10 kN/m over a=1 m from the left support. The reaction is q·a·(L−a/2)/L = 7.5 kN
        // and shear is zero at 0.75 m, so Mmax = 7.5²/(2·10) = 2.8125. At x=0.5 the moment is
        // 7.5·0.5 − 10·0.5²/2 = 2.5.
        value(a, R.id.beamCalc1SpreadForceFragmentMMaxEdtxt, 2.8125);
        value(a, R.id.beamCalc1SpreadForceFragmentMXEdtxt, 2.5);
        value(a, R.id.beamCalc1SpreadForceFragmentSigmaMaxEdtxt, 140.625);
        value(a, R.id.beamCalc1SpreadForceFragmentSigmaXEdtxt, 125);
        value(a, R.id.beamCalc1SpreadForceFragmentFMaxEdtxt, 5.2507);   // largest deflection, within the load
        // Only a changes; the other inputs stay from the first press.
        type(a, R.id.beamCalc1SpreadForceFragmentAedtxt, "0.4");
        press(a, R.id.beamCalc1SpreadForceFragmentButton, R.string.beamCalc1doneCalc3);
        value(a, R.id.beamCalc1SpreadForceFragmentFMaxEdtxt, 0.99576);  // past a short load
    }

    @Test
    public void momentInTheSpan() {
        BeamCalc1 a = open("Сосредоточенный момент");
        type(a, R.id.beamCalc1MomentFragmentLedtxt, "2");
        type(a, R.id.beamCalc1MomentFragmentPedtxt, "10");
        type(a, R.id.beamCalc1MomentFragmentAedtxt, "0.5");
        type(a, R.id.beamCalc1MomentFragmentXedtxt, "1");
        type(a, R.id.beamCalc1MomentFragmentIedtxt, "100");
        type(a, R.id.beamCalc1MomentFragmentWedtxt, "20");
        press(a, R.id.beamCalc1MomentFragmentButton, R.string.beamCalc1doneCalc3);
        // A moment of 10 kN·m at a=0.5 m gives reactions of 10/2 = 5 kN. Just right of the moment
        // M = 5·1.5 = 7.5, and at x=1 M = 5·1 = 5. The stresses are 7.5/20 → 375 MPa and 5/20 →
        // 250 MPa.
        value(a, R.id.beamCalc1MomentFragmentMMaxEdtxt, 7.5);
        value(a, R.id.beamCalc1MomentFragmentMXEdtxt, 5);
        value(a, R.id.beamCalc1MomentFragmentSigmaMaxEdtxt, 375);
        value(a, R.id.beamCalc1MomentFragmentSigmaXEdtxt, 250);
        value(a, R.id.beamCalc1MomentFragmentFMaxEdtxt, 7.2225);
    }

    @Test
    public void unitChangesConvertInputsAndResults() {
        BeamCalc1 a = open("Сосредоточенная сила");
        pick(a, R.id.beamCalc1ForceFragmentLunitSpin, "см");
        // The converted texts show the defaults L=1 m and P=1 kN. Typing 200 cm and 10000 N then
        // matches the first test's 2 m and 10 kN, hence Mmax is 3.75 again.
        assertEquals("100", text(a, R.id.beamCalc1ForceFragmentLedtxt));
        type(a, R.id.beamCalc1ForceFragmentLedtxt, "200");
        pick(a, R.id.beamCalc1ForceFragmentPunitSpin, "Н");
        assertEquals("1000", text(a, R.id.beamCalc1ForceFragmentPedtxt));
        type(a, R.id.beamCalc1ForceFragmentPedtxt, "10000");
        press(a, R.id.beamCalc1ForceFragmentButton, R.string.beamCalc1doneCalc3);
        value(a, R.id.beamCalc1ForceFragmentMMaxEdtxt, 3.75);
        // Results convert in place: 3.75 kN·m × 102 = 382.5 kgf·m. The stress unit is 10.2 kgf/cm²
        // per MPa, so 19125 is 1875 MPa with the screen's default W. 23.4375 cm is 234.375 mm.
        pick(a, R.id.beamCalc1ForceFragmentMMaxunitSpin, "кгс·м");
        value(a, R.id.beamCalc1ForceFragmentMMaxEdtxt, 382.5);
        pick(a, R.id.beamCalc1ForceFragmentSigmaMaxunitSpin, "кгс/см²");
        value(a, R.id.beamCalc1ForceFragmentSigmaMaxEdtxt, 19125);
        pick(a, R.id.beamCalc1ForceFragmentFMaxunitSpin, "см");
        value(a, R.id.beamCalc1ForceFragmentFMaxEdtxt, 23.4375);

        pick(a, R.id.beamCalc1TypeSpinner, "Равномерно распределённая нагрузка");
        pick(a, R.id.beamCalc1SpreadForceFragmentPunitSpin, "кгс/см");
        // The default q of 1 kN/m is 10 N/cm, shown as 1.02 kgf/cm.
        assertEquals("1.02", text(a, R.id.beamCalc1SpreadForceFragmentPedtxt));
    }

    @Test
    public void loadPointOrSectionBeyondItsRangeIsWarnedAndNotUsed() {
        BeamCalc1 a = open("Сосредоточенная сила");
        // With the default L=1 m, a=3 and x=5 both lie outside the span; each draws its warning
        // when focus leaves the field, and a turns red.
        typeAndLeave(a, R.id.beamCalc1ForceFragmentAedtxt, "3", R.id.beamCalc1ForceFragmentLedtxt);
        assertEquals(a.getString(R.string.beamCalc1aWarning), ShadowToast.getTextOfLatestToast());
        assertEquals(a.getResources().getColor(R.color.colorRed),
                ((TextView) a.findViewById(R.id.beamCalc1ForceFragmentAedtxt)).getCurrentTextColor());
        typeAndLeave(a, R.id.beamCalc1ForceFragmentXedtxt, "5", R.id.beamCalc1ForceFragmentLedtxt);
        assertEquals(a.getString(R.string.beamCalc1xWarning), ShadowToast.getTextOfLatestToast());
        press(a, R.id.beamCalc1ForceFragmentButton, R.string.beamCalc1doneCalc3);
        // After calculate, a reads its default 0.5 again and Mmax = 1·0.5·0.5/1 = 0.25, so neither
        // out-of-range value was used.
        assertEquals("0.5", text(a, R.id.beamCalc1ForceFragmentAedtxt));
        value(a, R.id.beamCalc1ForceFragmentMMaxEdtxt, 0.25);

        pick(a, R.id.beamCalc1TypeSpinner, "Две равные сосредоточенные силы");
        // For two forces in the 1 m span, a=0.6 draws a2Warning and x=0 draws bWarning.
        typeAndLeave(a, R.id.beamCalc1Force2FragmentAedtxt, "0.6", R.id.beamCalc1Force2FragmentLedtxt);
        assertEquals(a.getString(R.string.beamCalc1a2Warning), ShadowToast.getTextOfLatestToast());
        typeAndLeave(a, R.id.beamCalc1Force2FragmentXedtxt, "0", R.id.beamCalc1Force2FragmentLedtxt);
        assertEquals(a.getString(R.string.beamCalc1bWarning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownModulusIsTypedInEitherUnitAndWoodHasItsOwn() {
        BeamCalc1 a = open("Сосредоточенная сила");
        pick(a, R.id.beamCalc1ForceFragmentMatSpinner, "Своё значение E");
        assertEquals(View.VISIBLE, a.findViewById(R.id.beamCalc1ForceFragmentEedtxt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.beamCalc1ForceFragmentEmainTxt).getVisibility());
        // The own-E field starts at 200000 MPa; switching its unit to kgf/cm² converts it by ×10.2
        // to 2040000.
        assertEquals("200000", text(a, R.id.beamCalc1ForceFragmentEedtxt));
        pick(a, R.id.beamCalc1ForceFragmentEunitSpin, "кгс/см²");
        assertEquals("2040000", text(a, R.id.beamCalc1ForceFragmentEedtxt));
        type(a, R.id.beamCalc1ForceFragmentEedtxt, "1020000");
        press(a, R.id.beamCalc1ForceFragmentButton, R.string.beamCalc1doneCalc3);
        value(a, R.id.beamCalc1ForceFragmentFMaxEdtxt, 10.4167);   // E = 100000 МПа

        // Wood hides the input field and shows its fixed modulus in the main text instead.
        pick(a, R.id.beamCalc1ForceFragmentMatSpinner, "Дерево");
        assertEquals(View.GONE, a.findViewById(R.id.beamCalc1ForceFragmentEedtxt).getVisibility());
        assertEquals("E= 10000.0 МПа", text(a, R.id.beamCalc1ForceFragmentEmainTxt));
    }

    /** Back first pops the fragment back stack; Robolectric's onBackPressed only finishes, so the pop is called. */
    @Test
    public void backFromTheFirstCalculatorLeavesTheScreen() {
        BeamCalc1 a = Robolectric.setupActivity(BeamCalc1.class);
        idle();
        // A freshly opened screen has an empty back stack. Picking another load case must add one
        // entry, and popping it brings the force fragment back.
        assertFalse(a.getFragmentManager().popBackStackImmediate());
        pick(a, R.id.beamCalc1TypeSpinner, "Сосредоточенный момент");
        assertTrue(a.getFragmentManager().popBackStackImmediate());
        assertNotNull(a.findViewById(R.id.beamCalc1ForceFragmentButton));
    }

    /** L in mm and an own E in kgf/cm² in each calculator, then the screen is recreated, as on rotation. */
    @Test
    public void inputsInOtherUnitsAndOwnModulusSurviveRecreate() {
        // Each load case gets its own freshly built activity, so a value kept in one case cannot
        // hide a loss in another.
        keptOnRecreate(BeamCalc1.class, R.id.beamCalc1TypeSpinner, "Сосредоточенная сила", "beamCalc1ForceFragment");
        keptOnRecreate(BeamCalc1.class, R.id.beamCalc1TypeSpinner, "Две равные сосредоточенные силы", "beamCalc1Force2Fragment");
        keptOnRecreate(BeamCalc1.class, R.id.beamCalc1TypeSpinner, "Равномерно распределённая нагрузка", "beamCalc1SpreadForceFragment");
        keptOnRecreate(BeamCalc1.class, R.id.beamCalc1TypeSpinner, "Сосредоточенный момент", "beamCalc1MomentFragment");
    }

    /** A length typed in mm and an own modulus typed in kgf/cm² read the same after the screen is recreated. */
    static void keptOnRecreate(Class<? extends Activity> screen, int typeSpinner, String loadCase, String f) {
        // The controller is kept so that recreate() can rebuild the same activity, saving and
        // restoring its state as on a configuration change.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
        idle();
        Activity a = c.get();
        pick(a, typeSpinner, loadCase);
        pick(a, id(a, f, "LunitSpin"), "мм");
        type(a, id(a, f, "Ledtxt"), "1500");
        pick(a, id(a, f, "MatSpinner"), "Своё значение E");
        pick(a, id(a, f, "EunitSpin"), "кгс/см²");
        type(a, id(a, f, "Eedtxt"), "1020000");
        a = c.recreate().get();
        idle();
        // L must keep its mm text exactly. E is compared as a number, so a text such as 1020000.0
        // also passes.
        assertEquals(f, "1500", text(a, id(a, f, "Ledtxt")));
        value(a, id(a, f, "Eedtxt"), 1020000);
    }

    /** The view id {@code f + name}, e.g. beamCalc1MomentFragment + Ledtxt. */
    private static int id(Activity a, String f, String name) {
        // getIdentifier returns 0 for an unknown name, so a mistyped prefix or suffix fails later
        // on a null view.
        return a.getResources().getIdentifier(f + name, "id", a.getPackageName());
    }

    @Test
    public void ownModulusComesBackInItsUnitAfterAnotherMaterial() {
        // The own E is set in kgf/cm², then the material switches to steel and back. The field
        // must show 2040000, the default 200000 MPa in kgf/cm², so the unit choice survives the
        // material change.
        BeamCalc1 a = open("Равномерно распределённая нагрузка");
        pick(a, R.id.beamCalc1SpreadForceFragmentMatSpinner, "Своё значение E");
        pick(a, R.id.beamCalc1SpreadForceFragmentEunitSpin, "кгс/см²");
        pick(a, R.id.beamCalc1SpreadForceFragmentMatSpinner, "Сталь");
        pick(a, R.id.beamCalc1SpreadForceFragmentMatSpinner, "Своё значение E");
        assertEquals("2040000", text(a, R.id.beamCalc1SpreadForceFragmentEedtxt));
    }

    @Test
    public void pointsBeyondTheSpanAreWarnedOfOnCalculate() {
        BeamCalc1 a = open("Сосредоточенный момент");
        // Focus is placed on a but never moved, so the focus check does not run; the warning must
        // come from the calculate press itself.
        a.findViewById(R.id.beamCalc1MomentFragmentAedtxt).requestFocus();
        type(a, R.id.beamCalc1MomentFragmentAedtxt, "3");
        press(a, R.id.beamCalc1MomentFragmentButton, R.string.beamCalc1doneCalc3);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.beamCalc1aWarning)));

        pick(a, R.id.beamCalc1TypeSpinner, "Равномерно распределённая нагрузка");
        // x=0.8 is typed before L=0.5, leaving x past the span with no focus checks. On calculate
        // the xWarning is shown and MX reads 0.
        type(a, R.id.beamCalc1SpreadForceFragmentXedtxt, "0.8");
        type(a, R.id.beamCalc1SpreadForceFragmentLedtxt, "0.5");
        press(a, R.id.beamCalc1SpreadForceFragmentButton, R.string.beamCalc1doneCalc3);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.beamCalc1xWarning)));
        assertEquals("0", text(a, R.id.beamCalc1SpreadForceFragmentMXEdtxt));
    }
}
