/*
 * Converts between the volume and the mass of a bulk material, using a density looked up from the
 * selected material's name, and counts how many containers of a chosen volume that amount fills.
 * Spinner listeners and text watchers write shared float fields (density, unit factors, compaction
 * factor, container volume, mass, volume) and then call updateMass or updateVolume. Each of these
 * recomputes the opposite field and then calls updateTara for the container count and the mass per
 * container. Typing a volume drives the mass, and typing a mass drives the volume. onCreate must
 * bind the views and fill the adapters before any listener is attached.
 */
package xyz.velronia.spravochnikis.calcs;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import xyz.velronia.spravochnikis.R;

public class PlotnCalcActivity extends AppCompatActivity {

    private Spinner
            spinCategory,
            spinMaterial,
            spinUnitsVolume,
            spinUnitsMass,
            spinTara,
            spinTaraUnitsCustomVolume;

    /**
     * The material lists are kept as fields so the category listener can swap a ready adapter onto
     * spinMaterial on each selection instead of rebuilding it.
     */
    private ArrayAdapter<CharSequence>
            materialAsfaltAdapter,
            materialGruntAdapter,
            materialKeramzitAdapter,
            materialPesokAdapter,
            materialPgsAdapter,
            materialShebenAdapter;

    private LinearLayout customTaraLL;

    private TextView taraValue, taraMassValue;

    private RadioButton rg1ButtonYes, rg1ButtonNo;

    private EditText volumeEdtxt, massEdtxt, customVolumeEdtxt;

    private TextWatcher volumeTW, massTW, customVolumeTW;

    /**
     * The unit and compaction factors start at 1, so they are neutral in the formulas until a
     * spinner reports. volume starts at 1 and mass at 0. nasipnPlotn and taraVol keep their
     * default 0 until the material and container spinners set them.
     */
    private float nasipnPlotn,
            koefUnitsMass = 1,
            koefUnitsVol = 1,
            koefUnitsTaraCustomVol = 1,
            taraVol = 0,
            koefUplot = 1,
            mass = 0,
            volume = 1;

    /**
     * Mirrors the yes/no radio buttons; while false, both update methods use 1 in place of
     * koefUplot.
     */
    boolean koefUplotFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A stored value of 0, or any value other than 1 to 3, matches no case and leaves the
        // activity's default theme. setTheme runs before setContentView so the inflated layout
        // picks it up.
        int themeId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("themeId", 0);

        switch (themeId) {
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

        setContentView(R.layout.activity_plotn_calc);

        // initViews must run first because every later step reads the view fields.
        // populateSpinners must come before initListeners so that the material adapters exist when
        // the category listener swaps them.
        initViews();
        populateSpinners();
        visibilityCheck();
        initListeners();
    }


    private void initListeners() {

        spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                clearFocusFromEdtxt();

                // The position picks the material list shown in spinMaterial, while koefUplot is
                // looked up by the category's displayed text. Nothing is recomputed here; the new
                // factor takes effect the next time updateMass or updateVolume runs with the flag
                // set.
                switch (position) {

                    case 0:
                        spinMaterial.setAdapter(materialShebenAdapter);
                        koefUplot = PlotnCalcConstants.getUplotKoef(parent.getSelectedItem().toString());
                        break;
                    case 1:
                        spinMaterial.setAdapter(materialPesokAdapter);
                        koefUplot = PlotnCalcConstants.getUplotKoef(parent.getSelectedItem().toString());
                        break;
                    case 2:
                        spinMaterial.setAdapter(materialPgsAdapter);
                        koefUplot = PlotnCalcConstants.getUplotKoef(parent.getSelectedItem().toString());
                        break;
                    case 3:
                        spinMaterial.setAdapter(materialGruntAdapter);
                        koefUplot = PlotnCalcConstants.getUplotKoef(parent.getSelectedItem().toString());
                        break;
                    case 4:
                        spinMaterial.setAdapter(materialKeramzitAdapter);
                        koefUplot = PlotnCalcConstants.getUplotKoef(parent.getSelectedItem().toString());
                        break;
                    case 5:
                        spinMaterial.setAdapter(materialAsfaltAdapter);
                        koefUplot = PlotnCalcConstants.getUplotKoef(parent.getSelectedItem().toString());
                        break;
                    default:
                        spinMaterial.setAdapter(materialShebenAdapter);
                        koefUplot = PlotnCalcConstants.getUplotKoef(parent.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });


        spinMaterial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                clearFocusFromEdtxt();
                // The density is looked up by the material's displayed text. updateMass then keeps
                // the current volume and rewrites the mass for the new density.
                nasipnPlotn = PlotnCalcConstants.getPlotn(parent.getSelectedItem().toString());
                updateMass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        spinTara.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                clearFocusFromEdtxt();
                // visibilityCheck runs before the custom branch, so the custom-volume row is shown
                // while its field is read.
                taraVol = PlotnCalcConstants.getTara(parent.getSelectedItem().toString());
                visibilityCheck();
                // The own container (position 1) takes the volume its field holds.
                if (position == 1) {
                    customVolumeTW.onTextChanged(customVolumeEdtxt.getText(), 0, 0, 0);
                }
                updateTara();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });


        volumeTW = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The check skips partial input that Float.valueOf cannot parse while the user is
                // still typing. Examples are an empty field, a lone ".", a leading sign or
                // exponent letter, and text ending in "e" or a sign such as "2.5e". Until the text
                // passes, the previous value stays in use.
                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-'
                        && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E'
                        && s.toString().charAt(s.length() - 1) != 'e') {

                    // The volume is kept in the unit chosen in spinUnitsVolume; koefUnitsVol
                    // converts it only inside the formulas.
                    volume = Float.valueOf(s.toString());

                    updateMass();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };


        massTW = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-'
                        && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E'
                        && s.toString().charAt(s.length() - 1) != 'e') {

                    // The mass is kept in the unit chosen in spinUnitsMass, and updateVolume
                    // derives the volume from it.
                    mass = Float.valueOf(s.toString());

                    updateVolume();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };


        customVolumeTW = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals("")
                        && !s.toString().equals(".")
                        && s.toString().charAt(0) != 'E'
                        && s.toString().charAt(0) != 'e'
                        && s.toString().charAt(0) != '-'
                        && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-'
                        && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E'
                        && s.toString().charAt(s.length() - 1) != 'e') {

                    // The value is typed in the chosen unit and stored in m3 through
                    // koefUnitsTaraCustomVol.
                    taraVol = Float.valueOf(s.toString()) * koefUnitsTaraCustomVol;

                    updateTara();

                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };


        // The watchers are attached only after all three exist, because the container listener
        // calls customVolumeTW directly.
        volumeEdtxt.addTextChangedListener(volumeTW);
        massEdtxt.addTextChangedListener(massTW);
        customVolumeEdtxt.addTextChangedListener(customVolumeTW);


        spinUnitsVolume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                clearFocusFromEdtxt();
                // The mass stays fixed and the volume is re-expressed in the new unit. For
                // example, with mass 4.5, density 1.5, mass factor 1, the flag off and a new
                // volume factor of 2, the volume is 4.5/1.5/2 = 1.5, so volume times factor still
                // equals 3.
                koefUnitsVol = PlotnCalcConstants.getVolKoef(parent.getSelectedItem().toString());
                updateVolume();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        spinUnitsMass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                clearFocusFromEdtxt();
                // The volume stays fixed and the mass is re-expressed in the new unit through
                // koefUnitsMass.
                koefUnitsMass = PlotnCalcConstants.getMassKoef(parent.getSelectedItem().toString());
                updateMass();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        // This spinner shares unitsVolumeAdapter with spinUnitsVolume, so getVolKoef sees the same
        // entries and returns the same factors for both.
        spinTaraUnitsCustomVolume.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                clearFocusFromEdtxt();
                // updateCustomTara rewrites the field from the unchanged taraVol instead of
                // rescaling the stored volume.
                koefUnitsTaraCustomVol = PlotnCalcConstants.getVolKoef(parent.getSelectedItem().toString());
                updateCustomTara();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        View.OnClickListener radiobuttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the soft keyboard, since tapping a radio button does not dismiss it by
                // itself.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                clearFocusFromEdtxt();

                RadioButton rb = (RadioButton) v;

                // Both buttons keep the mass and recompute the volume. For example, with mass 10,
                // density 2, unit factors 1 and koefUplot 1.1, "yes" gives 10/2/1.1 ≈ 4.545, and
                // "no" gives 5.
                switch (rb.getId()) {
                    case R.id.plotn_calc_rb_g1_yes:
                        koefUplotFlag = true;
                        updateVolume();
                        break;

                    case R.id.plotn_calc_rb_g1_no:
                        koefUplotFlag = false;
                        updateVolume();
                        break;
                }
            }
        };

        rg1ButtonYes.setOnClickListener(radiobuttonClickListener);
        rg1ButtonNo.setOnClickListener(radiobuttonClickListener);
    }


    /**
     * This runs before each spinner or radio change, so that no field keeps focus while its text
     * is rewritten by the update methods.
     */
    private void clearFocusFromEdtxt() {
        massEdtxt.clearFocus();
        volumeEdtxt.clearFocus();
        customVolumeEdtxt.clearFocus();
    }


    private void updateCustomTara(){
        // taraVol stays in m3; the field shows it in the newly chosen unit.
        // This detaches the watcher so writing the converted value back does not run
        // customVolumeTW, which would reassign taraVol from the text.
        customVolumeEdtxt.removeTextChangedListener(customVolumeTW);
        customVolumeEdtxt.setText(MyNumberFormatter.reformatMyNumber(taraVol / koefUnitsTaraCustomVol));
        customVolumeEdtxt.addTextChangedListener(customVolumeTW);
        updateTara();
    }


    /**
     * The mass is derived from the current volume. The volume field's watcher is untouched, so
     * only the mass field is written here.
     */
    private void updateMass(){
        float koefUplotTemp = koefUplot;
        if (!koefUplotFlag){
            koefUplotTemp = 1;
        }
        // For example, volume 3, density 1.5, both unit factors 1 and the flag off give mass 3 ×
        // 1.5 / 1 × 1 × 1 = 4.5. Dividing by koefUnitsMass puts the result in the chosen mass
        // unit.
        mass = volume * nasipnPlotn / koefUnitsMass * koefUnitsVol * koefUplotTemp;
        // The watcher is detached so that writing the computed mass does not run massTW, which
        // would call updateVolume and write the volume back in turn.
        massEdtxt.removeTextChangedListener(massTW);
        massEdtxt.setText(MyNumberFormatter.reformatMyNumber(mass));
        massEdtxt.addTextChangedListener(massTW);
        updateTara();
    }


    /**
     * This is the inverse of updateMass and is used when the mass is the known value, after a mass
     * edit, a volume-unit change or a compaction toggle.
     */
    private void updateVolume(){
        float koefUplotTemp = koefUplot;
        if (!koefUplotFlag){
            koefUplotTemp = 1;
        }
        // Float division does not throw: a density of 0, before a material is selected, gives an
        // infinite or NaN volume, which is then formatted as is.
        volume = mass / nasipnPlotn / koefUnitsVol * koefUnitsMass / koefUplotTemp;
        // The same detach-and-reattach as in updateMass stops volumeTW from firing on this
        // programmatic write.
        volumeEdtxt.removeTextChangedListener(volumeTW);
        volumeEdtxt.setText(MyNumberFormatter.reformatMyNumber(volume));
        volumeEdtxt.addTextChangedListener(volumeTW);
        updateTara();
    }


    private void updateTara(){
        // The volume is converted to the base unit and divided by the container volume, and the
        // result is rounded up to whole containers. For example, volume 3 with factor 1 and
        // taraVol 2 gives ceil(1.5) = 2. A taraVol of 0 yields an infinite count rather than an
        // exception.
        double tara = Math.ceil(volume * koefUnitsVol / taraVol);
        // The base-unit mass is spread over the rounded count; continuing the example, mass 4.5
        // over 2 containers gives 2.25. A count of 0, which comes from volume 0, gives an infinite
        // or NaN result.
        double taraMass = mass * koefUnitsMass / tara;
        taraValue.setText(MyNumberFormatter.reformatMyNumber((float) tara));
        taraMassValue.setText(MyNumberFormatter.reformatMyNumber((float) taraMass));
    }


    private void initViews() {

        spinCategory = findViewById(R.id.plotn_calc_spin_category);
        spinMaterial = findViewById(R.id.plotn_calc_spin_material);
        spinUnitsVolume = findViewById(R.id.plotn_calc_spin_unit_volume);
        spinUnitsMass = findViewById(R.id.plotn_calc_spin_unit_mass);
        spinTara = findViewById(R.id.plotn_calc_spin_tara);
        spinTaraUnitsCustomVolume = findViewById(R.id.plotn_calc_spin_unit_custom_volume);

        taraValue = findViewById(R.id.plotn_calc_tv_tara1);
        taraMassValue = findViewById(R.id.plotn_calc_tv_tara_mass1);

        massEdtxt = findViewById(R.id.plotn_calc_et_mass);
        volumeEdtxt = findViewById(R.id.plotn_calc_et_volume);
        customVolumeEdtxt = findViewById(R.id.plotn_calc_et_custom_volume);

        customTaraLL = findViewById(R.id.plotn_calc_ll_tara_custom);

        rg1ButtonYes = findViewById(R.id.plotn_calc_rb_g1_yes);
        rg1ButtonNo = findViewById(R.id.plotn_calc_rb_g1_no);
    }


    /**
     * The category, material and container lists use one item layout, and the two unit lists use
     * another.
     */
    private void populateSpinners() {

        ArrayAdapter<CharSequence> categoryAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_category,
                R.layout.my_spinner_dropdown_item2);

        materialShebenAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_material_sheben,
                R.layout.my_spinner_dropdown_item2);

        materialPesokAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_material_pesok,
                R.layout.my_spinner_dropdown_item2);

        materialPgsAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_material_pgs,
                R.layout.my_spinner_dropdown_item2);

        materialGruntAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_material_grunt,
                R.layout.my_spinner_dropdown_item2);

        materialKeramzitAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_material_keramzit,
                R.layout.my_spinner_dropdown_item2);

        materialAsfaltAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_material_asfalt,
                R.layout.my_spinner_dropdown_item2);

        ArrayAdapter<CharSequence> taraAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_units_tara,
                R.layout.my_spinner_dropdown_item2);

        ArrayAdapter<CharSequence> unitsMassAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_units_mass,
                R.layout.my_spinner_dropdown_item);

        ArrayAdapter<CharSequence> unitsVolumeAdapter = ArrayAdapter.createFromResource(this,
                R.array.plotn_calc_units_volume,
                R.layout.my_spinner_dropdown_item);

        spinCategory.setAdapter(categoryAdapter);
        // Category 0 pairs with materialShebenAdapter, which is set directly below, so the two
        // spinners start in agreement.
        spinCategory.setSelection(0);
        spinMaterial.setAdapter(materialShebenAdapter);
        spinUnitsMass.setAdapter(unitsMassAdapter);
        spinUnitsVolume.setAdapter(unitsVolumeAdapter);
        spinTara.setAdapter(taraAdapter);
        // The volume-unit adapter is reused for the custom container volume, so both spinners list
        // identical units.
        spinTaraUnitsCustomVolume.setAdapter(unitsVolumeAdapter);
    }


    private void visibilityCheck() {

        // This runs from onCreate and on every change of spinTara; position 1 of the container
        // list is treated as the custom-volume entry.
        if (spinTara.getSelectedItemPosition() == 1) {
            customTaraLL.setVisibility(View.VISIBLE);
        } else {customTaraLL.setVisibility(View.GONE);}
    }
}
