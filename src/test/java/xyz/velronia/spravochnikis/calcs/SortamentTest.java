/*
 * Robolectric tests of the sortament screens. They cover Calc1Activity's three-page pager
 * (standard with picture, profile row spinners, mass of a length), the own-section screens
 * SortamentCustom and SortamentCustom2, and DataBaseHelper's copy of sortament.db. The helpers
 * idle the main looper after every typed text or spinner pick, so listeners and posted work finish
 * before an assert. Real spinner selection is switched on before each test and off after it.
 */
package xyz.velronia.spravochnikis.calcs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.PagerTabStrip;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import xyz.velronia.spravochnikis.R;
import xyz.velronia.spravochnikis.calcs.sortament.DataBaseHelper;
import xyz.velronia.spravochnikis.calcs.sortament.SortamentCustom;
import xyz.velronia.spravochnikis.calcs.sortament.SortamentCustom2;

@RunWith(RobolectricTestRunner.class)
public class SortamentTest {

    // The pages rely on Android's rule that a spinner reports a selection only when it changes
    // (the second page's nine spinners set each other); Robolectric's shadow reports every call.
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinners() {
        // System properties are JVM-wide, so clearing this one leaves later test classes with the
        // shadow behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        idle();
    }

    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        idle();
    }

    private static String selected(Activity a, int id) {
        return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
    }

    /** Taps the title of the next page on the strip. */
    private static void nextPage(Activity a) {
        ((PagerTabStrip) a.findViewById(R.id.sortament_tab_strip)).getChildAt(2).performClick();
        idle();
    }

    @Test
    public void pickedStandardShowsItsProfilesOnTheSecondPage() {
        Calc1Activity calc = Robolectric.setupActivity(Calc1Activity.class);
        // Runs work posted during setup before any view is looked up.
        idle();
        PagerTabStrip strip = calc.findViewById(R.id.sortament_tab_strip);
        // Child 1 is the current page's title and child 2 the next one, which is why nextPage taps
        // index 2.
        assertEquals("Профиль", ((TextView) strip.getChildAt(1)).getText().toString());
        assertEquals("Характеристики", ((TextView) strip.getChildAt(2)).getText().toString());

        select(calc, R.id.sortament_spinner_type, 1);
        ImageView image = calc.findViewById(R.id.sort_fr1_img);
        assertEquals(R.mipmap.shveller, shadowOf(image.getDrawable()).getCreatedFromResId());

        nextPage(calc);
        Spinner nomer = calc.findViewById(R.id.sort_fr2_spin);
        // The second page lists eight profile numbers for standard 1, starting at 5У.
        assertEquals(8, nomer.getCount());
        assertEquals("5У", nomer.getItemAtPosition(0));
        // Picking a number moves the other column spinners to the same row, read here in columns
        // 2, 4, 6 and 9.
        select(calc, R.id.sort_fr2_spin, 3);
        assertEquals("10У", selected(calc, R.id.sort_fr2_spin));
        assertEquals("100", selected(calc, R.id.sort_fr2_spin2));
        assertEquals("10.9", selected(calc, R.id.sort_fr2_spin4));
        assertEquals("174", selected(calc, R.id.sort_fr2_spin6));
        assertEquals("6.46", selected(calc, R.id.sort_fr2_spin9));
    }

    @Test
    public void thirdPageGivesTheMassOfTheChosenProfile() {
        Calc1Activity calc = Robolectric.setupActivity(Calc1Activity.class);
        idle();
        nextPage(calc);
        // Any column spinner drives the row too: position 5 of column 5 brings the number spinner
        // to 20.
        select(calc, R.id.sort_fr2_spin5, 5);
        assertEquals("20", selected(calc, R.id.sort_fr2_spin));
        nextPage(calc);

        type(calc, R.id.fr3_edittext_r4, "2");
        type(calc, R.id.fr3_edittext_r5, "3");
        // With 2 in r4 and 3 in r5 the mass is 126.2. Density position 2 scales it to 43.42, a
        // ratio of about 2.906.
        assertEquals("126.2", text(calc, R.id.fr3_edittext_r6));
        select(calc, R.id.fr3_spin_r2, 2);
        assertEquals("43.42", text(calc, R.id.fr3_edittext_r6));
        select(calc, R.id.fr3_spin_r6, 1);
        // Mass unit 1 divides the shown mass by 1000.
        assertEquals("0.04342", text(calc, R.id.fr3_edittext_r6));
        select(calc, R.id.fr3_spin_r6, 0);
        type(calc, R.id.fr3_edittext_r6, "86.832");
        // Typing the mass solves for r4 with r5 held: 86.832 is about twice 43.42, so 2 becomes 4.
        assertEquals("4", text(calc, R.id.fr3_edittext_r4));
    }

    @Test
    public void thirdPageKeepsItsMassOnAPartialQuantityAndShowsTheDensityInUse() {
        Calc1Activity calc = Robolectric.setupActivity(Calc1Activity.class);
        idle();
        nextPage(calc);
        nextPage(calc);
        type(calc, R.id.fr3_edittext_r4, "2");
        String steel = text(calc, R.id.fr3_edittext_r6);
        // "." is not a number yet, so the mass is not recalculated.
        type(calc, R.id.fr3_edittext_r5, ".");
        type(calc, R.id.fr3_edittext_r4, "3");
        assertEquals(steel, text(calc, R.id.fr3_edittext_r6));
        // A typed mass cannot be solved for r4 while r5 is unreadable, so r4 stays 3.
        type(calc, R.id.fr3_edittext_r6, "100");
        assertEquals("3", text(calc, R.id.fr3_edittext_r4));

        select(calc, R.id.fr3_spin_r2, 1);
        type(calc, R.id.fr3_edittext_r3, "8000");
        select(calc, R.id.fr3_spin_r2, 2);
        select(calc, R.id.fr3_spin_r2, 1);
        // Picking density position 1 again refills its field with 7850.0, dropping the typed 8000.
        assertEquals("7850.0", text(calc, R.id.fr3_edittext_r3));
    }

    @Test
    public void rowPickedOnTheSecondPageSurvivesRotation() {
        ActivityController<Calc1Activity> controller = Robolectric.buildActivity(Calc1Activity.class).setup();
        idle();
        nextPage(controller.get());
        select(controller.get(), R.id.sort_fr2_spin, 3);
        // The controller rebuilds the activity, and the pick must survive: position 3 of the
        // default list is 16.
        Calc1Activity calc = controller.recreate().get();
        idle();
        assertEquals("16", selected(calc, R.id.sort_fr2_spin));
    }

    @Test
    public void ownSectionsOpenTheirScreensOnce() {
        Calc1Activity calc = Robolectric.setupActivity(Calc1Activity.class);
        idle();
        select(calc, R.id.sortament_spinner_type, 9);
        // Each pick starts its screen exactly once; the null check shows no second start was
        // queued.
        assertEquals(SortamentCustom.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(calc).getNextStartedActivity());
        select(calc, R.id.sortament_spinner_type, 10);
        assertEquals(SortamentCustom2.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(calc).getNextStartedActivity());
    }

    @Test
    public void ownRectangularSection() {
        SortamentCustom rect = Robolectric.setupActivity(SortamentCustom.class);
        idle();
        type(rect, R.id.scust_edittext_r4_1, "10");
        type(rect, R.id.scust_edittext_r4_2, "20");
        type(rect, R.id.scust_edittext_r4, "1");
        // With 10 in r4_1 and 20 in r4_2 the area is 200 and the mass 200 · 7850 / 10000 · 1 =
        // 157. The moments are 10 · 20³ / 12 = 6667, 10 · 20² / 6 = 666.7, 20 · 10³ / 12 = 1667
        // and 20 · 10² / 6 = 333.3.
        assertEquals("157", text(rect, R.id.scust_edittext_r6));
        assertEquals("200", text(rect, R.id.scust_textview_r4_3_1));
        assertEquals("6667", text(rect, R.id.scust_textView_bot_pos1_2));
        assertEquals("666.7", text(rect, R.id.scust_textView_bot_pos2_2));
        assertEquals("1667", text(rect, R.id.scust_textView_bot_pos3_2));
        assertEquals("333.3", text(rect, R.id.scust_textView_bot_pos4_2));
    }

    @Test
    public void ownRoundSection() {
        SortamentCustom2 rod = Robolectric.setupActivity(SortamentCustom2.class);
        idle();
        type(rod, R.id.scust2_edittext_r4_1, "1");
        // r4_2 follows r4_1 at twice its value, and the reverse holds below, where 4 gives 2.
        assertEquals("2", text(rod, R.id.scust2_edittext_r4_2));
        type(rod, R.id.scust2_edittext_r4, "1");
        // The area is π · 1² = 3.142, the mass 3.142 · 7850 / 10000 = 2.466, and π · 1⁴ / 4 =
        // 0.7854 for both axes.
        assertEquals("2.466", text(rod, R.id.scust2_edittext_r6));
        assertEquals("3.142", text(rod, R.id.scust2_textview_r4_3_1));
        assertEquals("0.7854", text(rod, R.id.scust2_textView_bot_pos1_2));
        assertEquals("0.7854", text(rod, R.id.scust2_textView_bot_pos2_2));
        type(rod, R.id.scust2_edittext_r4_2, "4");
        assertEquals("2", text(rod, R.id.scust2_edittext_r4_1));
        // π · 2² = 12.57.
        assertEquals("12.57", text(rod, R.id.scust2_textview_r4_3_1));
        String mass = text(rod, R.id.scust2_edittext_r6);
        type(rod, R.id.scust2_edittext_r4, ".");   // a length still being typed keeps the last mass
        type(rod, R.id.scust2_edittext_r4_1, "1");
        assertEquals(mass, text(rod, R.id.scust2_edittext_r6));
        // The area still follows the size, while the unreadable length keeps the last mass.
        assertEquals("3.142", text(rod, R.id.scust2_textview_r4_3_1));
        select(rod, R.id.scust2_spin_r2, 1);
        type(rod, R.id.scust2_edittext_r3, "8000");
        select(rod, R.id.scust2_spin_r2, 2);
        select(rod, R.id.scust2_spin_r2, 1);
        // As on the third page, reselecting density 1 restores 7850, shown here without a decimal
        // part.
        assertEquals("7850", text(rod, R.id.scust2_edittext_r3));
    }

    @Test
    public void unitFactorsOfTheRectangularSection() {
        SortamentCustom rect = Robolectric.setupActivity(SortamentCustom.class);
        idle();
        type(rect, R.id.scust_edittext_r4_1, "10");
        type(rect, R.id.scust_edittext_r4_2, "20");
        select(rect, R.id.scust_spin_r4, 4);
        type(rect, R.id.scust_edittext_r4, "1000");
        // Length unit 4 with 1000 gives the same 157 as 1 in the default unit.
        assertEquals("157", text(rect, R.id.scust_edittext_r6));
        select(rect, R.id.scust_spin_r4_3, 3);
        // Area unit 3 shows the 200 multiplied by 100.
        assertEquals("20000", text(rect, R.id.scust_textview_r4_3_1));
        select(rect, R.id.scust_spin_r2, 1);
        select(rect, R.id.scust_spin_r3, 1);
        type(rect, R.id.scust_edittext_r3, "2.7");
        // 157 · 2700 / 7850 = 54, with the density entered as 2.7 in its spinner's unit 1.
        assertEquals("54", text(rect, R.id.scust_edittext_r6));
        select(rect, R.id.scust_spin_r6, 1);
        // Mass unit 1 divides the shown mass by 1000.
        assertEquals("0.054", text(rect, R.id.scust_edittext_r6));
    }

    @Test
    public void emptyPartialOrZeroFieldKeepsTheLastResult() {
        SortamentCustom rect = Robolectric.setupActivity(SortamentCustom.class);
        idle();
        type(rect, R.id.scust_edittext_r4_1, "10");
        type(rect, R.id.scust_edittext_r4, "1");
        // With r4_2 still empty there is no mass yet.
        assertEquals("", text(rect, R.id.scust_edittext_r6));
        type(rect, R.id.scust_edittext_r4_2, "20");
        assertEquals("157", text(rect, R.id.scust_edittext_r6));
        // Empty text, a lone sign or point, a cut-off exponent and zero must each leave mass and
        // area as they were.
        for (String s : new String[]{"", ".", "-", "2e", "0"}) {
            type(rect, R.id.scust_edittext_r4_2, s);
            assertEquals("157", text(rect, R.id.scust_edittext_r6));
            assertEquals("200", text(rect, R.id.scust_textview_r4_3_1));
        }
        type(rect, R.id.scust_edittext_r4_2, ".");
        type(rect, R.id.scust_edittext_r4, "2");
        // A new length does not recalculate while r4_2 is unreadable.
        assertEquals("157", text(rect, R.id.scust_edittext_r6));
        type(rect, R.id.scust_edittext_r6, "300");
        // Nor can a typed mass be solved back into the length.
        assertEquals("2", text(rect, R.id.scust_edittext_r4));
        type(rect, R.id.scust_edittext_r4_1, "5");
        // The area also keeps 200 while r4_1 changes alone.
        assertEquals("200", text(rect, R.id.scust_textview_r4_3_1));
    }

    @Test
    public void databaseIsCopiedOnceAndReadInRowOrder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataBaseHelper helper = new DataBaseHelper(context);
        // createDataBase puts the database at sortament.db in the context's database path, and
        // getDataArray returns one column in row order.
        helper.createDataBase();
        helper.openDataBase();
        assertArrayEquals(new String[]{"10", "12", "14", "16", "18", "20", "22", "24"}, helper.getDataArray("gost8239", "nomer"));
        assertArrayEquals(new String[]{"6", "8", "10", "12", "14", "16", "20", "25"}, helper.getDataArray("gost5781", "razm_h"));
        helper.close();

        SQLiteDatabase copy = SQLiteDatabase.openDatabase(context.getDatabasePath("sortament.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Emptying a table in the copy marks the file, so the second createDataBase can be seen to
        // keep an existing file instead of copying again.
        copy.delete("gost8239", null, null);
        copy.close();
        helper.createDataBase();
        helper.openDataBase();
        assertEquals(0, helper.getDataArray("gost8239", "nomer").length);
        helper.close();
    }
}
