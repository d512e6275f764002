/*
 * Computes the mass of a bar with a rectangular section from its sides shir and vis, the length
 * dln, the multiplier kol and a density, or computes dln back from a typed mass. From shir, vis
 * and kol it also shows the section area and four section values. Each number field has a
 * TextWatcher that parses partial typing only once it looks like a number, stores it in a float
 * field, and calls updateMass, updateDln or updatePlosh; those methods check the raw field texts
 * again before writing a result. Mass and dln feed each other, so each update method detaches the
 * watcher of the field it writes, which stops the two fields from rewriting each other in a loop.
 * onCreate must create the views, adapters and watchers before any listener is attached.
 */
package xyz.velronia.spravochnikis.calcs.sortament;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import xyz.velronia.spravochnikis.R;
import xyz.velronia.spravochnikis.calcs.MyNumberFormatter;

/**
 * Every entered value is cached in a float field that the watchers, the spinner listeners and the
 * calculate methods all share. A result therefore uses the last value that passed parsing, which
 * is not always the current text of the field.
 */
public class SortamentCustom extends AppCompatActivity {
    /**
     * The material spinner plus one spinner per unit; each unit spinner drives one koef_ed_ factor
     * below.
     */
    private Spinner spin_mat;
    private Spinner spin_ed_pltn;
    private Spinner spin_ed_dln;
    private Spinner spin_ed_mass;
    private Spinner spin_ed_plosh;
    private Spinner spin_ed_shir;
    private Spinner spin_ed_vis;

    private EditText edtxt_pltn;
    private EditText edtxt_dln;
    private EditText edtxt_kol;
    private EditText edtxt_mass;
    private EditText edtxt_vis;
    private EditText edtxt_shir;
    /**
     * Output views; txt_pltn is shown and hidden together with the custom density field.
     */
    private TextView txt_pltn;
    private TextView txt_ix;
    private TextView txt_wx;
    private TextView txt_iy;
    private TextView txt_wy;
    private TextView txt_plosh;

    /**
     * Unit factors multiplied into the formulas so that values can stay as typed. A length factor
     * turns the selected unit into metres, the density factor turns g/cm³ into kg/m³, and the mass
     * factor turns kilograms into the selected mass unit. The area factor is the size of the
     * selected area unit in m² and is divided out. The initial values of 1 are replaced in
     * populateSpinners to match the default selections.
     */
    private float koef_ed_pltn = 1f;
    private float koef_ed_dln = 1f;
    private float koef_ed_shir = 1f;
    private float koef_ed_vis = 1f;
    private float koef_ed_mass = 1f;
    private float koef_ed_plosh = 1f;

    /**
     * Density as typed or as taken from the material list; multiplied by koef_ed_pltn it is in
     * kg/m³. 7850 matches position 0, which the material spinner starts on.
     */
    private float pltn = 7850f;
    /**
     * shir, vis, kol, dln and mass as last parsed, in the units their spinners show. A watcher
     * writes one of these only when the text passes its filter, so clearing a field leaves the old
     * number here; the update methods guard against that by checking the field text itself.
     */
    private float shir;
    private float vis;
    private float kol;
    private float dln;
    private float mass;
    /**
     * The last area from calculatePlosh, in the selected area unit and multiplied by kol.
     */
    private float plosh_a;


    /**
     * Kept as fields so the update methods can detach and reattach the same instance around a
     * setText made by the code.
     */
    private TextWatcher pltn_tw;
    private TextWatcher dln_tw;
    private TextWatcher vis_tw;
    private TextWatcher shir_tw;
    private TextWatcher mass_tw;
    private TextWatcher kol_tw;


    /**
     * Applies the saved theme, inflates the layout and wires everything in a fixed order: views,
     * then adapters and unit factors, then the watcher objects, then the listeners that refer to
     * them. Last, it hides the custom density row, because the material spinner starts on position
     * 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // themeId 1 to 3 picks one of three background styles; 0, a missing key and any other
        // value keep the activity's declared theme. setTheme runs before setContentView so that
        // the layout is inflated with the chosen theme.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int themeId = sp.getInt("themeId", 0);

        switch (themeId) {
            case 1: setTheme(R.style.Background_steel);
                break;
            case 2: setTheme(R.style.Background_concrete);
                break;
            case 3: setTheme(R.style.Background_wood);
                break;
            default: //nothing
        }

        setContentView(R.layout.activity_sortament_custom);


        initViews();

        populateSpinners();

        // The watchers must exist before matsListener and editTextListener attach them, because
        // those calls pass the fields as they stand at that moment.
        initTextWatchers();

        matsListener();

        unitsListener();

        editTextListener();

        myMatsUISetVisibility(false);

    }

    /**
     * Binds each field to its view by id; the later methods use these fields directly, so this
     * must run first.
     */
    private void initViews() {
        spin_mat = (Spinner) findViewById(R.id.scust_spin_r2);
        spin_ed_pltn = (Spinner) findViewById(R.id.scust_spin_r3);
        spin_ed_dln = (Spinner) findViewById(R.id.scust_spin_r4);
        spin_ed_mass = (Spinner) findViewById(R.id.scust_spin_r6);
        spin_ed_plosh = (Spinner) findViewById(R.id.scust_spin_r4_3);
        spin_ed_shir = (Spinner) findViewById(R.id.scust_spin_r4_1);
        spin_ed_vis = (Spinner) findViewById(R.id.scust_spin_r4_2);

        edtxt_pltn = (EditText) findViewById(R.id.scust_edittext_r3);
        edtxt_dln = (EditText) findViewById(R.id.scust_edittext_r4);
        edtxt_kol = (EditText) findViewById(R.id.scust_edittext_r5);
        // kol starts at 1, so a mass appears as soon as the other inputs are given. No watcher is
        // attached yet, so kol is set by hand to match the text.
        edtxt_kol.setText("1");
        kol = 1f;
        edtxt_mass = (EditText) findViewById(R.id.scust_edittext_r6);
        edtxt_shir = (EditText) findViewById(R.id.scust_edittext_r4_1);
        edtxt_vis = (EditText) findViewById(R.id.scust_edittext_r4_2);

        txt_pltn = (TextView) findViewById(R.id.scust_textview_r3);
        txt_plosh = (TextView) findViewById(R.id.scust_textview_r4_3_1);
        txt_ix = (TextView) findViewById(R.id.scust_textView_bot_pos1_2);
        txt_wx = (TextView) findViewById(R.id.scust_textView_bot_pos2_2);
        txt_iy = (TextView) findViewById(R.id.scust_textView_bot_pos3_2);
        txt_wy = (TextView) findViewById(R.id.scust_textView_bot_pos4_2);
    }

    /**
     * Multiplies all sides, kol and density by their unit factors. Example: shir 10 cm and vis 20
     * cm (factors 0.01), dln 1 m, kol 1, density 7850, mass unit kg: 0.1 × 0.2 × 1 × 7850 = 157.
     * With the mass unit in tonnes, the factor 1/1000 gives 0.157; in grams, 157000.
     */
    private String calculateMass() {
        mass = (koef_ed_pltn * koef_ed_mass) * koef_ed_dln * koef_ed_shir * koef_ed_vis * vis * shir * dln * kol * pltn;
        return MyNumberFormatter.reformatMyNumber(mass);
    }

    /**
     * Solves the mass formula for dln by dividing the entered mass by every other factor, so the
     * result is in the selected length unit. Example: mass 157 with the section above gives 157 /
     * (0.0001 × 200 × 7850) = 1. With the dln unit in cm (factor 0.01), the divisor is 1.57 and
     * the result is 100. updateDln calls this only when kol, vis and shir are non-zero.
     */
    private String calculateDln() {
        dln = (mass) / ((koef_ed_pltn * koef_ed_dln) * koef_ed_shir * koef_ed_vis * vis * shir * kol * pltn * koef_ed_mass );
        return MyNumberFormatter.reformatMyNumber(dln);
    }

    /**
     * Area of one section times kol, turned from m² into the selected unit by dividing by that
     * unit's size. Example: 10 cm by 20 cm, kol 1, area unit cm² (1/10000): 0.02 / 0.0001 = 200.
     */
    private String calculatePlosh() {
        plosh_a = vis * shir *koef_ed_vis * koef_ed_shir * kol / koef_ed_plosh;
        return MyNumberFormatter.reformatMyNumber(plosh_a);
    }

    //for rectangular sections - from 0 to 3
    // 0 is ix, 1 is wx, 2 is iy, 3 is wy
    private String calculateGeometry(int key) {
        // Each formula first brings shir and vis to metres, then scales the result. 1e8 turns m⁴
        // into cm⁴ for shir·vis³/12 and vis·shir³/12, and 1e6 turns m³ into cm³ for shir·vis²/6
        // and vis·shir²/6. The area unit spinner has no effect on these values. A key outside 0 to
        // 3 gives a formatted 0.
        float result = 0f;
        // Example: shir 10 cm, vis 20 cm, kol 1: ix = 1e8 × 0.1 × 0.2³ / 12 ≈ 6666.7; likewise wx
        // ≈ 666.7, iy ≈ 1666.7 and wy ≈ 333.3.
        if (key == 0) { result = kol * 100000000f * (koef_ed_shir * koef_ed_vis * koef_ed_vis * koef_ed_vis) * (shir * vis * vis * vis) / 12; }
        if (key == 1) { result = kol * 1000000f * (koef_ed_shir * koef_ed_vis * koef_ed_vis) * (shir * vis * vis) / 6; }
        if (key == 2) { result = kol * 100000000f * (koef_ed_shir * koef_ed_shir * koef_ed_shir * koef_ed_vis) * (shir * shir * shir * vis) / 12; }
        if (key == 3) { result = kol * 1000000f * (koef_ed_shir * koef_ed_shir * koef_ed_vis) * (shir * shir * vis) / 6; }
        return MyNumberFormatter.reformatMyNumber(result);
    }


    /**
     * Called only from the mass watcher, so a typed mass rewrites the dln field. The checks read
     * the field texts rather than the cached floats, because a cleared field keeps its old float.
     */
    private void updateDln() {
        try {
            // Recompute length only when every input it divides by is non-empty and non-zero. A
            // non-numeric string such as "." is not a number yet, so the length is left as it is.
            if (!(edtxt_kol.getText().toString().equals(""))
                    && !(edtxt_mass.getText().toString().equals("")) &&
                    !(edtxt_vis.getText().toString().equals(""))  &&
                    !(edtxt_shir.getText().toString().equals("")) &&
                    !(Float.valueOf(edtxt_kol.getText().toString()) == 0) &&
                    !(Float.valueOf(edtxt_mass.getText().toString()) == 0) &&
                    !(Float.valueOf(edtxt_vis.getText().toString()) == 0) &&
                    !(Float.valueOf(edtxt_shir.getText().toString()) == 0)
                ) {
                // dln_tw is detached around setText. Otherwise it would call updateMass, which
                // would overwrite the mass field the user is typing in, and the two fields could
                // keep rewriting each other.
                edtxt_dln.removeTextChangedListener(dln_tw);
                edtxt_dln.setText(calculateDln());
                edtxt_dln.addTextChangedListener(dln_tw);
            }
        } catch (NumberFormatException e) { /* a field such as "." is not a number yet */ }
    }


    /**
     * Computes mass only when length, count, height and width are all present, numbers and
     * non-zero; otherwise the last mass stays.
     * Density is not checked, because it always holds a value from the material list or from the
     * density field.
     */
    private void updateMass() {
        try {
            if (!(edtxt_dln.getText().toString().equals(""))  &&
                    !(edtxt_kol.getText().toString().equals("")) &&
                    !(edtxt_vis.getText().toString().equals("")) &&
                    !(edtxt_shir.getText().toString().equals("")) &&
                    !(Float.valueOf(edtxt_dln.getText().toString()) == 0) &&
                    !(Float.valueOf(edtxt_kol.getText().toString()) == 0) &&
                    !(Float.valueOf(edtxt_vis.getText().toString()) == 0) &&
                    !(Float.valueOf(edtxt_shir.getText().toString()) == 0)
                ) {
                // Detaching mass_tw keeps this write from reaching updateDln. A change of dln,
                // density or a unit therefore recomputes mass without rewriting dln afterwards.
                edtxt_mass.removeTextChangedListener(mass_tw);
                edtxt_mass.setText(calculateMass());
                edtxt_mass.addTextChangedListener(mass_tw);
            }
        } catch (NumberFormatException e) { /* a field such as "." is not a number yet */ }
    }


    /**
     * Refreshes the area and the four section values from vis, shir and kol; neither dln nor
     * density is needed. The results go to TextViews, which have no watchers, so nothing is
     * detached. An empty, zero or unparseable input leaves the values last shown.
     */
    private void updatePlosh() {
        try {
            if (!(edtxt_vis.getText().toString().equals(""))  &&
                    !(edtxt_shir.getText().toString().equals("")) &&
                    !(edtxt_kol.getText().toString().equals("")) &&
                    !(Float.valueOf(edtxt_vis.getText().toString()) == 0) &&
                    !(Float.valueOf(edtxt_shir.getText().toString()) == 0) &&
                    !(Float.valueOf(edtxt_kol.getText().toString()) == 0)
                ) {
                txt_plosh.setText(calculatePlosh());
                txt_ix.setText(calculateGeometry(0));
                txt_wx.setText(calculateGeometry(1));
                txt_iy.setText(calculateGeometry(2));
                txt_wy.setText(calculateGeometry(3));
            }
        } catch (NumberFormatException e) { /* a field such as "." is not a number yet */ }

    }

    /**
     * Loads each spinner's entries and selects its starting position. It sets the matching unit
     * factor directly, so the formulas agree with the displayed units even before any selection
     * callback has run.
     */
    private void populateSpinners() {
        ArrayAdapter<CharSequence> adapter_mat = ArrayAdapter.createFromResource(this,
                R.array.sortament_material, R.layout.support_simple_spinner_dropdown_item);
        spin_mat.setAdapter(adapter_mat);
        spin_mat.setSelection(0);
        pltn = 7850f;
        koef_ed_pltn = 1f;

        ArrayAdapter<CharSequence> adapter_ed_pltn = ArrayAdapter.createFromResource(this,
                R.array.sortament_ed_plotn, R.layout.my_spinner_dropdown_item);
        spin_ed_pltn.setAdapter(adapter_ed_pltn);
        spin_ed_pltn.setSelection(0);
        koef_ed_pltn = 1f;

        ArrayAdapter<CharSequence> adapter_ed_dln = ArrayAdapter.createFromResource(this,
                R.array.sortament_ed_dlini, R.layout.my_spinner_dropdown_item);
        spin_ed_dln.setAdapter(adapter_ed_dln);
        spin_ed_dln.setSelection(0);
        koef_ed_dln = 1f;

        // One adapter serves three spinners. Each spinner keeps its own selection, so vis and shir
        // start at position 3 while dln starts at 0.
        spin_ed_vis.setAdapter(adapter_ed_dln); //using the same adapter with different position selection
        // Position 3 in the shared list is cm, matching the factor 1/100 that the vis and shir
        // listeners set for case 3.
        spin_ed_vis.setSelection(3);
        koef_ed_vis = 1/100f;

        spin_ed_shir.setAdapter(adapter_ed_dln); //using the same adapter with different position selection
        spin_ed_shir.setSelection(3);
        koef_ed_shir = 1/100f;

        ArrayAdapter<CharSequence> adapter_ed_mass = ArrayAdapter.createFromResource(this,
                R.array.sortament_ed_massi, R.layout.my_spinner_dropdown_item);
        spin_ed_mass.setAdapter(adapter_ed_mass);
        spin_ed_mass.setSelection(0);
        koef_ed_mass = 1f;

        ArrayAdapter<CharSequence> adapter_ed_plosh = ArrayAdapter.createFromResource(this,
                R.array.sortament_ed_plosh, R.layout.my_spinner_dropdown_item);
        spin_ed_plosh.setAdapter(adapter_ed_plosh);
        // Position 2 is cm², whose factor 1/10000 matches case 2 of the area listener.
        spin_ed_plosh.setSelection(2);
        koef_ed_plosh = 1/10000f;
    }


    /**
     * Creates the six watchers without attaching them. Each one acts only in onTextChanged: it
     * applies the same filter, stores the parsed value and starts the recalculation that depends
     * on it.
     */
    private void initTextWatchers() {
        pltn_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Skips text that is empty or a lone dot, that starts with E, e, - or +, or that
                // ends with -, +, E or e; this covers partial exponent input while typing.
                // Example: typing 2e5 parses 2, skips 2e, then parses 2e5 as 200000. The empty
                // check comes first, so charAt is never reached on empty text.
                if (!charSequence.toString().equals("")
                        && !charSequence.toString().equals(".")
                        && charSequence.toString().charAt(0) != 'E'
                        && charSequence.toString().charAt(0) != 'e'
                        && charSequence.toString().charAt(0) != '-'
                        && charSequence.toString().charAt(0) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != '-'
                        && charSequence.toString().charAt(charSequence.length()-1) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'E'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'e') {
                    try {
                        // A density change affects only mass; updateMass detaches mass_tw, so dln
                        // is not recomputed from here.
                        pltn = Float.valueOf(charSequence.toString());
                        updateMass();
                    } catch (NumberFormatException e) { throw e;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        dln_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!charSequence.toString().equals("")
                        && !charSequence.toString().equals(".")
                        && charSequence.toString().charAt(0) != 'E'
                        && charSequence.toString().charAt(0) != 'e'
                        && charSequence.toString().charAt(0) != '-'
                        && charSequence.toString().charAt(0) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != '-'
                        && charSequence.toString().charAt(charSequence.length()-1) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'E'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'e') {
                    try {
                        // A typed dln recomputes mass. updateDln detaches this watcher while it
                        // writes, so a computed dln does not come back here.
                        dln = Float.valueOf(charSequence.toString());
                        updateMass();
                    } catch (NumberFormatException e) { throw e;
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        vis_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!charSequence.toString().equals("")
                        && !charSequence.toString().equals(".")
                        && charSequence.toString().charAt(0) != 'E'
                        && charSequence.toString().charAt(0) != 'e'
                        && charSequence.toString().charAt(0) != '-'
                        && charSequence.toString().charAt(0) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != '-'
                        && charSequence.toString().charAt(charSequence.length()-1) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'E'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'e') {
                    try {
                        vis = Float.valueOf(charSequence.toString());
                        updateMass();
                        // vis enters both the mass and the section values, so both are refreshed.
                        updatePlosh();
                    } catch (NumberFormatException e) { throw e;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        };

        shir_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!charSequence.toString().equals("")
                        && !charSequence.toString().equals(".")
                        && charSequence.toString().charAt(0) != 'E'
                        && charSequence.toString().charAt(0) != 'e'
                        && charSequence.toString().charAt(0) != '-'
                        && charSequence.toString().charAt(0) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != '-'
                        && charSequence.toString().charAt(charSequence.length()-1) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'E'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'e') {
                    try {
                        shir = Float.valueOf(charSequence.toString());
                        updateMass();
                        // Same path as vis: mass first, then the area and section values.
                        updatePlosh();
                    } catch (NumberFormatException e) { throw e;}
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        kol_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!charSequence.toString().equals("")
                        && !charSequence.toString().equals(".")
                        && charSequence.toString().charAt(0) != 'E'
                        && charSequence.toString().charAt(0) != 'e'
                        && charSequence.toString().charAt(0) != '-'
                        && charSequence.toString().charAt(0) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != '-'
                        && charSequence.toString().charAt(charSequence.length()-1) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'E'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'e') {
                    try {
                        // kol multiplies the mass, the area and all four section values.
                        kol = Float.valueOf(charSequence.toString());
                        updateMass();
                        updatePlosh();
                    } catch (NumberFormatException e) { throw e;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };

        mass_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!charSequence.toString().equals("")
                        && !charSequence.toString().equals(".")
                        && charSequence.toString().charAt(0) != 'E'
                        && charSequence.toString().charAt(0) != 'e'
                        && charSequence.toString().charAt(0) != '-'
                        && charSequence.toString().charAt(0) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != '-'
                        && charSequence.toString().charAt(charSequence.length()-1) != '+'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'E'
                        && charSequence.toString().charAt(charSequence.length()-1) != 'e') {
                    try {
                        // A typed mass drives dln instead; mass itself is not recomputed here.
                        mass = Float.valueOf(charSequence.toString());
                        updateDln();
                    } catch (NumberFormatException e) { throw e; }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    /**
     * Maps each material position to a fixed density in kg/m³ and resets the density factor to 1
     * to match. It then hides the custom density row and recomputes mass. Positions outside 0 to
     * 15 fall to the default, which repeats position 0.
     */
    private void matsListener() {
        spin_mat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0: //сталь
                        pltn = 7850f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    // Index 1 is the user-defined material. It shows the density input and resets
                    // pltn to 7850 until something is typed, and writes 7850 into the text field so
                    // the field shows the density in use. setSelection(0) sets the density unit back
                    // to kg/m^3; the unit listener then sets koef_ed_pltn, and it only runs if the
                    // selection actually changes.
                    case 1:
                        myMatsUISetVisibility(true);

                        pltn = 7850f;
                        edtxt_pltn.setText("7850");
                        spin_ed_pltn.setSelection(0);
                        updateMass();
                        break;
                    case 2:
                        pltn = 2700f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 3:
                        pltn = 8940f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 4:
                        pltn = 8900f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 5:
                        pltn = 7300f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 6:
                        pltn = 4500f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 7:
                        pltn = 7130f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 8:
                        pltn = 7100f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 9:
                        pltn = 7300f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 10:
                        pltn = 19320f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 11:
                        pltn = 21350f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 12:
                        pltn = 10500f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();

                        break;
                    case 13:
                        pltn = 520f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 14:
                        pltn = 650f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 15:
                        pltn = 2500f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    default: //also case 0
                        pltn = 7850f;
                        koef_ed_pltn = 1f;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The density watcher is attached here rather than in editTextListener. Once position 1 is
        // selected, its setText("7850") passes through this watcher into pltn and updateMass.
        edtxt_pltn.addTextChangedListener(pltn_tw);
    }

    /**
     * Each unit spinner stores its factor and recomputes whatever depends on it; the typed numbers
     * stay and are read in the new unit. Example: with dln showing 100 and the example section,
     * switching the dln unit from m to cm recomputes mass for 1 m instead of 100 m, so 15700
     * becomes 157.
     */
    private void unitsListener() {
        spin_ed_dln.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0: // m
                        koef_ed_dln = 1f;
                        updateMass();
                        break;
                    case 1: // km
                        koef_ed_dln = 1000f;
                        updateMass();
                        break;
                    case 2: // dm
                        koef_ed_dln = 1/10f;
                        updateMass();
                        break;
                    case 3: // cm
                        koef_ed_dln = 1/100f;
                        updateMass();
                        break;
                    case 4: // mm
                        koef_ed_dln = 1/1000f;
                        updateMass();
                        break;
                    default: // also case 0
                        koef_ed_dln = 1f;
                        updateMass();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //making spinner_ed_vis and spinner_ed_shir listen to coordinate units changes
        spin_ed_vis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A change in the vis or shir unit alters the area, the section values and the mass,
            // so all are refreshed. dln stays unchanged, because updateMass detaches the mass
            // watcher.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0: // m
                        koef_ed_vis = 1f;
                        updatePlosh();
                        updateMass();
                        break;
                    case 1: // km
                        koef_ed_vis = 1000f;
                        updatePlosh();
                        updateMass();
                        break;
                    case 2: // dm
                        koef_ed_vis = 1/10f;
                        updatePlosh();
                        updateMass();
                        break;
                    case 3: // cm
                        koef_ed_vis = 1/100f;
                        updatePlosh();
                        updateMass();
                        break;
                    case 4: // mm
                        koef_ed_vis = 1/1000f;
                        updatePlosh();
                        updateMass();
                        break;
                    default: // also case 0
                        koef_ed_vis = 1f;
                        updatePlosh();
                        updateMass();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spin_ed_shir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0: // m
                        koef_ed_shir = 1f;
                        updatePlosh();
                        updateMass();
                        break;
                    case 1: // km
                        koef_ed_shir = 1000f;
                        updatePlosh();
                        updateMass();
                        break;
                    case 2: // dm
                        koef_ed_shir = 1/10f;
                        updatePlosh();
                        updateMass();
                        break;
                    case 3: // cm
                        koef_ed_shir = 1/100f;
                        updatePlosh();
                        updateMass();
                        break;
                    case 4: // mm
                        koef_ed_shir = 1/1000f;
                        updatePlosh();
                        updateMass();
                        break;
                    default: // also case 0
                        koef_ed_shir = 1f;
                        updatePlosh();
                        updateMass();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spin_ed_mass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The mass factor turns kilograms into the chosen unit: t is 1/1000 and g is 1000,
                // so 157 kg reads as 0.157 t or 157000 g. Changing this unit recomputes mass from
                // dln and leaves dln alone.
                switch (i) {
                    case 0: // kg
                        koef_ed_mass = 1f;
                        updateMass();
                        break;
                    case 1: // t
                        koef_ed_mass = 1/1000f;
                        updateMass();
                        break;
                    case 2: // g
                        koef_ed_mass = 1000f;
                        updateMass();
                        break;
                    default: // also case 0
                        koef_ed_mass = 1f;
                        updateMass();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spin_ed_pltn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // g/cm³ uses the factor 1000, so a typed 7.85 counts as 7850 kg/m³. This spinner
                // is visible only for the custom material, and the listed materials reset the
                // factor to 1 themselves.
                switch (i) {
                    case 0: //kg/m^3
                        koef_ed_pltn = 1f;
                        updateMass();
                        break;
                    case 1: //g/cm^3
                        koef_ed_pltn = 1000f;
                        updateMass();
                        break;
                    default: // also case 0
                        koef_ed_pltn = 1f;
                        updateMass();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spin_ed_plosh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The factor is the unit's size in m² and is divided out in calculatePlosh. Only
                // the area output depends on it, since the section values are always in cm⁴ and
                // cm³.
                switch (i) {
                    case 0: //m^2
                        koef_ed_plosh = 1f;
                        updatePlosh();
                        break;
                    case 1: //dm^2 / dm²
                        koef_ed_plosh = 1/100f;
                        updatePlosh();
                        break;
                    case 2: //cm^2 / cm²
                        koef_ed_plosh = 1/10000f;
                        updatePlosh();
                        break;
                    case 3: //mm^2 / mm²
                        koef_ed_plosh = 1/1000000f;
                        updatePlosh();
                        break;
                    default: // also case 0
                        koef_ed_plosh = 1f;
                        updatePlosh();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Attaches the watchers for dln, vis, shir, kol and mass once all spinner listeners are set;
     * the density watcher is attached in matsListener.
     */
    private void editTextListener() {
        edtxt_dln.addTextChangedListener(dln_tw);
        edtxt_vis.addTextChangedListener(vis_tw);
        edtxt_shir.addTextChangedListener(shir_tw);
        edtxt_kol.addTextChangedListener(kol_tw);
        edtxt_mass.addTextChangedListener(mass_tw);
    }


    /**
     * Shows or hides txt_pltn, the density field and the density unit spinner together; GONE also
     * frees their space in the layout.
     */
    private void myMatsUISetVisibility(Boolean b) {
        if (b == true) {
            txt_pltn.setVisibility(View.VISIBLE);
            edtxt_pltn.setVisibility(View.VISIBLE);
            spin_ed_pltn.setVisibility(View.VISIBLE);
        } else {
            txt_pltn.setVisibility(View.GONE);
            edtxt_pltn.setVisibility(View.GONE);
            spin_ed_pltn.setVisibility(View.GONE);
        }
    }

}
