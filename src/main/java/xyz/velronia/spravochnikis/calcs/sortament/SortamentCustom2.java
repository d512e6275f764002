/*
 * Runs an on-screen calculator for round bars that links density, length, radius, diameter, count
 * and mass, and shows cross-section area plus two section values. The number fields and unit
 * spinners write into shared float fields: the typed numbers, a density, and one multiplier per
 * unit that converts an entry to base units. Each field's TextWatcher parses the text, stores it,
 * and calls update methods that check the other fields and write derived results back. Radius and
 * diameter are kept in sync, a typed mass drives the length, and every other input drives the
 * mass. Before writing a field, the code detaches that field's watcher so the write does not start
 * another round of recalculation.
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
 * rods
 */

public class SortamentCustom2 extends AppCompatActivity {

    /**
     * Held as a float so every formula below stays in float arithmetic.
     */
    private final float pi = (float) Math.PI;
    /**
     * pltn is the density used in every mass formula; its starting value 7850 matches material
     * position 0. dln, rad, diam and kol hold the numbers as typed, in the units their spinners
     * select. mass and plosh_a hold the latest results; mass is also overwritten when the user
     * types a mass.
     */
    private float pltn = 7850, dln, rad, diam, mass, kol, plosh_a;

    /**
     * Each multiplier turns an entered number into base units and must match its spinner's
     * selection. koef_ed_plosh works the other way: the area is divided by it to turn the base
     * value into the selected display unit.
     */
    private float koef_ed_pltn = 1, koef_ed_dln = 1, koef_ed_diam = 1, koef_ed_rad = 1, koef_ed_mass = 1, koef_ed_plosh = 1;

    private Spinner spin_mat, spin_ed_pltn, spin_ed_dln, spin_ed_mass, spin_ed_plosh, spin_ed_diam, spin_ed_rad;
    private EditText edtxt_pltn, edtxt_dln, edtxt_kol, edtxt_mass, edtxt_diam, edtxt_rad;
    private TextView txt_plosh, txt_ix, txt_wx, txt_pltn;

    /**
     * Kept as fields so the update methods can detach and reattach the same instances around a
     * programmatic setText.
     */
    private TextWatcher dln_tw, rad_tw, diam_tw, kol_tw, mass_tw, pltn_tw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sPref2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int themeVal = sPref2.getInt("themeId", 0);
        // The theme is applied before setContentView so the inflated layout uses it; value 0, or
        // any value without a case, keeps the default theme.
        switch(themeVal) {
            case 0:
                break;
            case 1:
                setTheme(R.style.Background_steel);
                break;
            case 2:
                setTheme(R.style.Background_concrete);
                break;
            case 3:
                setTheme(R.style.Background_wood);
                break;
        }

        setContentView(R.layout.activity_sortament_custom2);

        initViews();

        populateSpinners();

        initTextWatchers();

        matsListener();
        unitsListener();
        editTextListener();

        // Material position 0 is a preset, so the custom density row starts hidden.
        myMatsUISetVisibility(false);
    }

    /**
     * Looks up every view by id and stores it in a field, because the calculations and listeners
     * use these fields rather than looking the views up again.
     */
    private void initViews() {
        this.spin_mat = (Spinner) findViewById(R.id.scust2_spin_r2);
        this.spin_ed_pltn = (Spinner) findViewById(R.id.scust2_spin_r3);
        this.spin_ed_dln = (Spinner) findViewById(R.id.scust2_spin_r4);
        this.spin_ed_mass = (Spinner) findViewById(R.id.scust2_spin_r6);
        this.spin_ed_plosh = (Spinner) findViewById(R.id.scust2_spin_r4_3);
        this.spin_ed_diam = (Spinner) findViewById(R.id.scust2_spin_r4_2);
        this.spin_ed_rad = (Spinner) findViewById(R.id.scust2_spin_r4_1);
        this.edtxt_pltn = (EditText) findViewById(R.id.scust2_edittext_r3);
        this.edtxt_dln = (EditText) findViewById(R.id.scust2_edittext_r4);
        this.edtxt_kol = (EditText) findViewById(R.id.scust2_edittext_r5);
        // The count is set to 1 both on screen and in kol. No watcher is attached yet, so this
        // setText triggers no recalculation, and kol has to be set by hand to match.
        this.edtxt_kol.setText("1");
        this.kol = 1f;
        this.edtxt_mass = (EditText) findViewById(R.id.scust2_edittext_r6);
        this.edtxt_diam = (EditText) findViewById(R.id.scust2_edittext_r4_2);
        this.edtxt_rad = (EditText) findViewById(R.id.scust2_edittext_r4_1);
        this.txt_pltn = (TextView) findViewById(R.id.scust2_textview_r3);
        this.txt_plosh = (TextView) findViewById(R.id.scust2_textview_r4_3_1);
        this.txt_ix = (TextView) findViewById(R.id.scust2_textView_bot_pos1_2);
        this.txt_wx = (TextView) findViewById(R.id.scust2_textView_bot_pos2_2);
    }

    //doing actual recalculations
    private String calculateMass() {
        // Mass is π·r²·length·count·density, with each typed value scaled to base units. With
        // defaults (radius 1, koef_ed_rad 0.01, length 1, count 1, density 7850, all other
        // multipliers 1): 0.01·0.01·π·7850 ≈ 2.466.
        this.mass = koef_ed_pltn*koef_ed_mass*koef_ed_dln*koef_ed_rad*koef_ed_rad*pi*rad*rad*dln*kol*pltn;
        return MyNumberFormatter.reformatMyNumber(this.mass);
    }
    private String calculateDln() {
        // Solves the mass formula for length, so the multipliers are the same ones calculateMass
        // uses. Example: mass 2.466 with the defaults above gives 2.466/(1e-4·π·7850) ≈ 1.
        this.dln = mass/(koef_ed_pltn*koef_ed_dln*koef_ed_rad*koef_ed_rad*rad*rad*pi*kol*pltn*koef_ed_mass);
        return MyNumberFormatter.reformatMyNumber(this.dln);
    }
    private String calculatePlosh() {
        // Total area of kol sections, converted from base units by dividing by koef_ed_plosh. With
        // radius 1, koef_ed_rad 0.01, count 1 and the default 0.0001: 1e-4·π/1e-4 ≈ 3.142.
        this.plosh_a = rad*rad*koef_ed_rad*koef_ed_rad*kol*pi/koef_ed_plosh;
        return MyNumberFormatter.reformatMyNumber(this.plosh_a);
    }

    /**
     * position selects which section value is computed; both use the radius in base units and are
     * multiplied by the count.
     */
    private String calculateGeometry(int position) {
        float num = 0f;
        if(position == 0) {
            // Position 0 gives π·r⁴/4 in base units, scaled by 1e8 (m⁴ to cm⁴). For radius 1 with
            // koef_ed_rad 0.01: 1e8·π·1e-8/4 ≈ 0.785.
            num = 100000000*kol*pi*(koef_ed_rad*koef_ed_rad*koef_ed_rad*koef_ed_rad)*(rad*rad*rad*rad)/4;
        }
        if(position == 1) {
            // Position 1 gives π·r³/4 with the radius in base units, then multiplied by 1e6 (m³ to cm³). Any
            // other position leaves num at 0.
            num = 1000000*kol*pi*(koef_ed_rad*koef_ed_rad*koef_ed_rad)*(rad*rad*rad)/4;
        }

        return MyNumberFormatter.reformatMyNumber(num);
    }
    private String calculateRad() {
        // Converts the diameter to base units, halves it, then expresses it in the radius unit.
        // Diameter 10 with both multipliers at 0.01 gives 5; with koef_ed_rad at 0.001 it gives
        // 0.1/0.002 = 50.
        this.rad = koef_ed_diam*diam/(koef_ed_rad*2);
        return MyNumberFormatter.reformatMyNumber(this.rad);
    }
    private String calculateDiam() {
        // Inverse of calculateRad: radius 5 at koef_ed_rad 0.001 and diameter at 0.01 gives
        // 2·0.001·5/0.01 = 1.
        this.diam = 2*koef_ed_rad*rad/koef_ed_diam;
        return MyNumberFormatter.reformatMyNumber(this.diam);
    }

    //textchangedlisteners software part
    //updates dependent constraints
    private void updateRad() {
        // Runs only when the diameter text is a nonzero number. Both watchers are detached so the
        // radius setText does not fire rad_tw, which would call updateDiam and rewrite the
        // diameter the user is typing. The rad field itself is set inside calculateRad.
        try {
            if (!edtxt_diam.getText().toString().equals("") && Float.valueOf(edtxt_diam.getText().toString()) != 0) {
                edtxt_diam.removeTextChangedListener(diam_tw);
                edtxt_rad.removeTextChangedListener(rad_tw);
                edtxt_rad.setText(calculateRad());
                edtxt_rad.addTextChangedListener(rad_tw);
                edtxt_diam.addTextChangedListener(diam_tw);
            }
        } catch(NumberFormatException e) {
            // a field such as "." is not a number yet
        }
    }
    private void updateDiam() {
        try {
            // Mirror of updateRad: the diameter follows the radius text, with both watchers
            // detached while it is written.
            if (!edtxt_rad.getText().toString().equals("") && Float.valueOf(edtxt_rad.getText().toString()) != 0) {
                edtxt_diam.removeTextChangedListener(diam_tw);
                edtxt_rad.removeTextChangedListener(rad_tw);
                edtxt_diam.setText(calculateDiam());
                edtxt_rad.addTextChangedListener(rad_tw);
                edtxt_diam.addTextChangedListener(diam_tw);
            }
        } catch(NumberFormatException e) {
            // a field such as "." is not a number yet
        }
    }
    private void updateDln() {
        try {
            // The length can only be derived when count, mass, radius and diameter are all present
            // and nonzero. This keeps zero out of the divisor, except for the density.
            if (!edtxt_kol.getText().toString().equals("") && !edtxt_mass.getText().toString().equals("") && !edtxt_rad.getText().toString().equals("") && !edtxt_diam.getText().toString().equals("")
                    && Float.valueOf(edtxt_kol.getText().toString()) != 0 &&
                    Float.valueOf(edtxt_mass.getText().toString()) != 0 && Float.valueOf(edtxt_rad.getText().toString()) != 0 && Float.valueOf(edtxt_diam.getText().toString()) != 0) {
                // dln_tw is detached so that writing the length does not call updateMass, which
                // would rewrite the mass field being typed.
                edtxt_dln.removeTextChangedListener(dln_tw);
                edtxt_dln.setText(calculateDln());
                edtxt_dln.addTextChangedListener(dln_tw);
            }
        } catch(NumberFormatException e) {
            // a field such as "." is not a number yet
        }
    }
    private void updateMass() {
        try {
            // Mass is recomputed only when length, count, radius and diameter are all present and
            // nonzero; otherwise the shown mass stays unchanged.
            if (!edtxt_dln.getText().toString().equals("") && !edtxt_kol.getText().toString().equals("") && !edtxt_rad.getText().toString().equals("") && !edtxt_diam.getText().toString().equals("")
                    && Float.valueOf(edtxt_dln.getText().toString()) != 0 &&
                    Float.valueOf(edtxt_kol.getText().toString()) != 0 && Float.valueOf(edtxt_rad.getText().toString()) != 0 && Float.valueOf(edtxt_diam.getText().toString()) != 0) {
                // mass_tw is detached so the written mass does not feed back into updateDln.
                edtxt_mass.removeTextChangedListener(mass_tw);
                edtxt_mass.setText(calculateMass());
                edtxt_mass.addTextChangedListener(mass_tw);
            }
        } catch(NumberFormatException e) {
            // a field such as "." is not a number yet
        }
    }
    private void updatePlosh() {
        // Area and both section values need a nonzero radius, diameter and count. If any is
        // missing or not a number yet, the old results stay on screen.
        try {
            if(!edtxt_rad.getText().toString().equals("") && !edtxt_diam.getText().toString().equals("") && !edtxt_kol.getText().toString().equals("")
                    && Float.valueOf(edtxt_rad.getText().toString()) != 0 && Float.valueOf(edtxt_diam.getText().toString()) != 0 && Float.valueOf(edtxt_kol.getText().toString()) != 0) {
                // Only the area depends on koef_ed_plosh; the two section values ignore the area
                // unit.
                this.txt_plosh.setText(calculatePlosh());
                this.txt_ix.setText(calculateGeometry(0));
                this.txt_wx.setText(calculateGeometry(1));
            }
        } catch(NumberFormatException e) {
            // a field such as "." is not a number yet
        }
    }

    /**
     * Each multiplier is set by hand to match the initial selection, because the item listeners
     * are attached later in onCreate.
     */
    private void populateSpinners() {
        //setting source array for materials spinner
        ArrayAdapter<CharSequence> adapter_mat = ArrayAdapter.createFromResource(this,
                R.array.sortament_material, R.layout.support_simple_spinner_dropdown_item);
        this.spin_mat.setAdapter(adapter_mat);
        // Selecting position 0 here matches the starting density 7850 and multiplier 1.
        this.spin_mat.setSelection(0);
        this.pltn = 7850;
        this.koef_ed_pltn = 1;

        //setting source array for units spinners
        ArrayAdapter<CharSequence> adapter_ed_pltn = ArrayAdapter.createFromResource(this,
                R.array.sortament_ed_plotn, R.layout.my_spinner_dropdown_item);
        this.spin_ed_pltn.setAdapter(adapter_ed_pltn);
        this.spin_ed_pltn.setSelection(0);
        this.koef_ed_pltn = 1;

        //setting source array for units spinners
        ArrayAdapter<CharSequence> adapter_ed_dln = ArrayAdapter.createFromResource(this,
                R.array.sortament_ed_dlini, R.layout.my_spinner_dropdown_item);
        this.spin_ed_dln.setAdapter(adapter_ed_dln);
        this.spin_ed_dln.setSelection(0);
        this.koef_ed_dln = 1;
        // Length, radius and diameter share one unit adapter, so their positions mean the same
        // unit and the multipliers follow the same position table in unitsListener.
        this.spin_ed_rad.setAdapter(adapter_ed_dln);
        // Radius and diameter start at position 3, which the diameter and radius listeners map to
        // 0.01, so the multipliers are set to match.
        this.spin_ed_rad.setSelection(3);
        this.koef_ed_rad = 0.01f;
        this.spin_ed_diam.setAdapter(adapter_ed_dln);
        this.spin_ed_diam.setSelection(3);
        this.koef_ed_diam = 0.01f;

        //setting source array for units spinners
        ArrayAdapter<CharSequence> adapter_ed_mass = ArrayAdapter.createFromResource(this,
                R.array.sortament_ed_massi, R.layout.my_spinner_dropdown_item);
        this.spin_ed_mass.setAdapter(adapter_ed_mass);
        this.spin_ed_mass.setSelection(0);
        this.koef_ed_mass = 1;

        //setting source array for units spinners
        ArrayAdapter<CharSequence> adapter_ed_plosh = ArrayAdapter.createFromResource(this,
                R.array.sortament_ed_plosh, R.layout.my_spinner_dropdown_item);
        this.spin_ed_plosh.setAdapter(adapter_ed_plosh);
        // Position 2 corresponds to 0.0001 in the area listener.
        this.spin_ed_plosh.setSelection(2);
        this.koef_ed_plosh = 0.0001f;
    }

    /**
     * Builds one watcher per numeric field. Each one stores the parsed value in its field and
     * calls the update methods that depend on it. Only onTextChanged does any work.
     */
    private void initTextWatchers() {
        this.pltn_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips text that cannot be a complete number yet: empty, a lone ".", a leading
                // E/e/sign, or a trailing sign or E/e. So "-5", "1e" and "2e+" are ignored until
                // more is typed.
                if(!s.toString().equals("") && !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' && s.toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+' && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1) != 'e') {
                    try {
                        // Typing a custom density only changes the mass.
                        pltn = Float.valueOf(s.toString());
                        updateMass();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };

        this.dln_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' && s.toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+' && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1) != 'e') {
                    try {
                        // A new length only changes the mass; the area and section values do not
                        // depend on length.
                        dln = Float.valueOf(s.toString());
                        updateMass();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };

        this.rad_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' && s.toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+' && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1) != 'e') {
                    try {
                        // updateDiam comes first but does not change rad, so the mass and area
                        // calls that follow use the radius just parsed.
                        rad = Float.valueOf(s.toString());
                        updateDiam();
                        updateMass();
                        updatePlosh();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };

        this.diam_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' && s.toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+' && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1) != 'e') {
                    try {
                        // updateRad must run before updateMass and updatePlosh, because those
                        // formulas read rad, which only calculateRad updates from the diameter.
                        diam = Float.valueOf(s.toString());
                        updateRad();
                        updateMass();
                        updatePlosh();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };

        this.kol_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' && s.toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+' && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1) != 'e') {
                    try {
                        // The count scales the mass, area and both section values.
                        kol = Float.valueOf(s.toString());
                        updateMass();
                        updatePlosh();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };

        this.mass_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' && s.toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+' && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1) != 'e') {
                    try {
                        // A typed mass drives the length, not the other way round; nothing else is
                        // recomputed.
                        mass = Float.valueOf(s.toString());
                        updateDln();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };
    }

    //spinners itemSelectedListeners software part
    private void matsListener() {
        // Each preset position sets a fixed density with multiplier 1, hides the custom row and
        // recomputes the mass. The hidden density field keeps its text, and choosing position 1
        // again overwrites it with 7850.
        this.spin_mat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch(position) {
                    case 0:
                        pltn = 7850;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 1:
                        // The row is shown first so the density field is visible when it is filled
                        // in below.
                        myMatsUISetVisibility(true);
                        pltn = 7850;
                        // The custom material keeps a density of 7850, shown in its field, until
                        // the user types one, and resets its density unit to position 0. The
                        // koef_ed_pltn value then comes from that spinner's listener.
                        edtxt_pltn.setText("7850");
                        spin_ed_pltn.setSelection(0);
                        updateMass();
                        break;
                    case 2:
                        pltn = 2700;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 3:
                        pltn = 8940;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 4:
                        pltn = 8900;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 5:
                        pltn = 7300;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 6:
                        pltn = 4500;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 7:
                        pltn = 7130;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 8:
                        pltn = 7100;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 9:
                        pltn = 7300;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 10:
                        pltn = 19320;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 11:
                        pltn = 21350;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 12:
                        pltn = 10500;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 13:
                        pltn = 520;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 14:
                        pltn = 650;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    case 15:
                        pltn = 2500;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    default:
                        // Positions beyond the listed ones fall back to the position 0 density.
                        pltn = 7850;
                        koef_ed_pltn = 1;
                        myMatsUISetVisibility(false);
                        updateMass();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // pltn_tw is attached here, so the setText in case 1 fires it, which stores 7850 in pltn
        // and runs updateMass.
        this.edtxt_pltn.addTextChangedListener(pltn_tw);
    }

    private void unitsListener() {
        // Changing the length unit keeps the typed length and recomputes the mass. Positions map
        // to 1, 1000, 0.1, 0.01, 0.001, and any other position maps to 1.
        this.spin_ed_dln.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch(position) {
                    case 0:
                        koef_ed_dln = 1;
                        updateMass();
                        break;
                    case 1:
                        koef_ed_dln = 1000;
                        updateMass();
                        break;
                    case 2:
                        koef_ed_dln = 0.1f;
                        updateMass();
                        break;
                    case 3:
                        koef_ed_dln = 0.01f;
                        updateMass();
                        break;
                    case 4:
                        koef_ed_dln = 0.001f;
                        updateMass();
                        break;
                    default:
                        koef_ed_dln = 1;
                        updateMass();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Changing the radius unit keeps the typed radius and rewrites the diameter in its own
        // unit, then refreshes area, section values and mass. For example, radius 5 switched from
        // 0.01 to 0.001 turns a diameter of 10 (at 0.01) into 1.
        this.spin_ed_rad.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch(position) {
                    case 0:
                        koef_ed_rad = 1;
                        // The diameter is refreshed first; the mass and area formulas read only
                        // rad and koef_ed_rad.
                        updateDiam();
                        updatePlosh();
                        updateMass();
                        break;
                    case 1:
                        koef_ed_rad = 1000;
                        updateDiam();
                        updatePlosh();
                        updateMass();
                        break;
                    case 2:
                        koef_ed_rad = 0.1f;
                        updateDiam();
                        updatePlosh();
                        updateMass();
                        break;
                    case 3:
                        koef_ed_rad = 0.01f;
                        updateDiam();
                        updatePlosh();
                        updateMass();
                        break;
                    case 4:
                        koef_ed_rad = 0.001f;
                        updateDiam();
                        updatePlosh();
                        updateMass();
                        break;
                    default:
                        koef_ed_rad = 1;
                        updateDiam();
                        updatePlosh();
                        updateMass();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Changing the diameter unit keeps the typed diameter and rewrites the radius, so rad
        // changes before updatePlosh and updateMass read it.
        this.spin_ed_diam.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch(position) {
                    case 0:
                        koef_ed_diam = 1;
                        updateRad();
                        updatePlosh();
                        updateMass();
                        break;
                    case 1:
                        koef_ed_diam = 1000;
                        updateRad();
                        updatePlosh();
                        updateMass();
                        break;
                    case 2:
                        koef_ed_diam = 0.1f;
                        updateRad();
                        updatePlosh();
                        updateMass();
                        break;
                    case 3:
                        koef_ed_diam = 0.01f;
                        updateRad();
                        updatePlosh();
                        updateMass();
                        break;
                    case 4:
                        koef_ed_diam = 0.001f;
                        updateRad();
                        updatePlosh();
                        updateMass();
                        break;
                    default:
                        koef_ed_diam = 1;
                        updateRad();
                        updatePlosh();
                        updateMass();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Mass unit positions map to 1, 0.001 and 1000. The multiplier scales the result in
        // calculateMass, and calculateDln divides by it.
        this.spin_ed_mass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch(position) {
                    case 0:
                        koef_ed_mass = 1;
                        updateMass();
                        break;
                    case 1:
                        koef_ed_mass = 0.001f;
                        updateMass();
                        break;
                    case 2:
                        koef_ed_mass = 1000;
                        updateMass();
                        break;
                    default:
                        koef_ed_mass = 1;
                        updateMass();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Density unit positions map to 1 and 1000; this spinner is only visible for the custom
        // material.
        this.spin_ed_pltn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch(position) {
                    case 0:
                        koef_ed_pltn = 1;
                        updateMass();
                        break;
                    case 1:
                        koef_ed_pltn = 1000;
                        updateMass();
                        break;
                    default:
                        koef_ed_pltn = 1;
                        updateMass();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Only the displayed area is converted; positions map to 1, 0.01, 0.0001 and 1e-6, and any
        // other position maps to 1.
        this.spin_ed_plosh.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch(position) {
                    case 0:
                        koef_ed_plosh = 1;
                        updatePlosh();
                        break;
                    case 1:
                        koef_ed_plosh = 0.01f;
                        updatePlosh();
                        break;
                    case 2:
                        koef_ed_plosh = 0.0001f;
                        updatePlosh();
                        break;
                    case 3:
                        koef_ed_plosh = 1e-6f;
                        updatePlosh();
                        break;
                    default:
                        koef_ed_plosh = 1;
                        updatePlosh();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Attaches the watchers for the fields that are always shown; the density watcher is attached
     * in matsListener.
     */
    private void editTextListener() {
        this.edtxt_dln.addTextChangedListener(dln_tw);
        this.edtxt_rad.addTextChangedListener(rad_tw);
        this.edtxt_diam.addTextChangedListener(diam_tw);
        this.edtxt_kol.addTextChangedListener(kol_tw);
        this.edtxt_mass.addTextChangedListener(mass_tw);
    }

    /**
     * GONE also removes the custom density row from the layout, so the rows below move up when it
     * is hidden.
     */
    private void myMatsUISetVisibility(Boolean bool) {
        if(bool) {
            this.txt_pltn.setVisibility(View.VISIBLE);
            this.edtxt_pltn.setVisibility(View.VISIBLE);
            this.spin_ed_pltn.setVisibility(View.VISIBLE);
        } else {
            this.txt_pltn.setVisibility(View.GONE);
            this.edtxt_pltn.setVisibility(View.GONE);
            this.spin_ed_pltn.setVisibility(View.GONE);
        }
    }
}
