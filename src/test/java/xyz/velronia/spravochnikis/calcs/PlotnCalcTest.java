/*
 * Robolectric tests of PlotnCalcActivity. It keeps a volume field and a mass field in step through
 * the chosen material's density, unit spinners and a compaction choice. It also splits the mass
 * into container loads. The tests type text or pick spinner positions, then read both fields, the
 * container count and the mass per container.
 */
package xyz.velronia.spravochnikis.calcs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xyz.velronia.spravochnikis.R;

@RunWith(RobolectricTestRunner.class)
public class PlotnCalcTest {

    private final PlotnCalcActivity a = Robolectric.setupActivity(PlotnCalcActivity.class);

    private void type(int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // as a pick in the drop-down does: the spinner lays out again and tells its listener once
    private void select(int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertTara(String count, String massEach) {
        // Checks the displayed container count and the mass each container carries.
        assertEquals(count, text(R.id.plotn_calc_tv_tara1));
        assertEquals(massEach, text(R.id.plotn_calc_tv_tara_mass1));
    }

    @Test
    public void massFollowsVolumeAndMaterial() {
        // 1 m3 of granite 20-40 (1385 kg/m3) in tonnes, one 11 m3 dump truck
        assertEquals("1", text(R.id.plotn_calc_et_volume));
        assertEquals("1.385", text(R.id.plotn_calc_et_mass));
        assertTara("1", "1385");

        type(R.id.plotn_calc_et_volume, "22");
        // 22 · 1.385 = 30.47 t. That needs two 11 m³ trucks carrying 30470 / 2 = 15235 each.
        assertEquals("30.47", text(R.id.plotn_calc_et_mass));
        assertTara("2", "15235");

        // A new category resets the material to its first entry, at 1.5 per m³: 22 · 1.5 = 33. The
        // third material gives 41.8 / 22 = 1.9.
        select(R.id.plotn_calc_spin_category, 1);
        assertEquals("Речной", ((Spinner) a.findViewById(R.id.plotn_calc_spin_material)).getSelectedItem());
        assertEquals("33", text(R.id.plotn_calc_et_mass));
        select(R.id.plotn_calc_spin_material, 2);
        assertEquals("41.8", text(R.id.plotn_calc_et_mass));

        // Typing the mass works backwards: 19 / 1.9 = 10.
        type(R.id.plotn_calc_et_mass, "19");
        assertEquals("10", text(R.id.plotn_calc_et_volume));
        // An emptied volume computes nothing, so the mass stays 19.
        type(R.id.plotn_calc_et_volume, "");
        assertEquals("19", text(R.id.plotn_calc_et_mass));
    }

    @Test
    public void unitFactorsCompactionAndContainer() {
        // Mass unit 1 multiplies the shown mass by 1000 (1.385 to 1385). Volume unit 1 does the
        // same for the volume.
        select(R.id.plotn_calc_spin_unit_mass, 1);
        assertEquals("1385", text(R.id.plotn_calc_et_mass));
        select(R.id.plotn_calc_spin_unit_volume, 1);
        assertEquals("1000", text(R.id.plotn_calc_et_volume));
        assertTara("1", "1385");

        // crushed stone compacts by 1.1: the same mass takes less loose volume
        a.findViewById(R.id.plotn_calc_rb_g1_yes).performClick();
        // The mass stays fixed, so the volume becomes 1000 / 1.1 = 909.1; picking No restores
        // 1000.
        assertEquals("909.1", text(R.id.plotn_calc_et_volume));
        a.findViewById(R.id.plotn_calc_rb_g1_no).performClick();
        assertEquals("1000", text(R.id.plotn_calc_et_volume));

        select(R.id.plotn_calc_spin_tara, 5);
        assertEquals("Тачка (120 л)", ((Spinner) a.findViewById(R.id.plotn_calc_spin_tara)).getSelectedItem());
        // 1000 / 120 = 8.33, which rounds up to 9 trips, each carrying 1385 / 9 = 153.9.
        assertTara("9", "153.9");
    }

    @Test
    public void ownContainerVolumeShowsItsFieldAndCounts() {
        View custom = a.findViewById(R.id.plotn_calc_ll_tara_custom);
        assertEquals(View.GONE, custom.getVisibility());
        type(R.id.plotn_calc_et_volume, "2");
        select(R.id.plotn_calc_spin_tara, 1);
        // Container position 1 is the own-volume option and reveals its input row.
        assertEquals(View.VISIBLE, custom.getVisibility());

        type(R.id.plotn_calc_et_custom_volume, "0.3");
        // 2 / 0.3 = 6.67, which rounds up to 7 containers of 2770 / 7 = 395.7 each.
        assertTara("7", "395.7");

        select(R.id.plotn_calc_spin_tara, 0);
        assertEquals(View.GONE, custom.getVisibility());
    }

    @Test
    public void ownContainerIsReadInItsUnitAndKeptWhenPickedAgain() {
        // 7 m3 of quarry sand, 1400 kg/m3, in own containers of 0.5 m3
        select(R.id.plotn_calc_spin_category, 1);
        select(R.id.plotn_calc_spin_material, 1);
        type(R.id.plotn_calc_et_volume, "7");
        select(R.id.plotn_calc_spin_tara, 1);
        type(R.id.plotn_calc_et_custom_volume, "0.5");
        // 7 · 1400 = 9800 spread over 7 / 0.5 = 14 containers of 700.
        assertTara("14", "700");
        select(R.id.plotn_calc_spin_unit_custom_volume, 1);
        // Changing the unit converts the typed 0.5 to 500 in place, so the count holds.
        assertEquals("500", text(R.id.plotn_calc_et_custom_volume));
        assertTara("14", "700");
        type(R.id.plotn_calc_et_custom_volume, "250");
        // 250 in that unit halves each container, giving 28 of 350.
        assertTara("28", "350");

        select(R.id.plotn_calc_spin_tara, 0);
        select(R.id.plotn_calc_spin_tara, 1);
        // Leaving the own-volume option and picking it again keeps the typed value and its unit.
        assertEquals("250", text(R.id.plotn_calc_et_custom_volume));
        assertTara("28", "350");
    }
}
