/*
 * Computes a mass as the product of plosh_a, a length, a quantity, a density and unit factors, and
 * can also work backwards from a typed mass to the length. Edits to length, quantity or density
 * run updateMass, while an edit to mass runs updateDln. Each update detaches the watcher of the
 * field it writes, so that write does not start the reverse calculation. Spinners pick the
 * material, which fixes the density, and the unit factors. plosh_a reaches the fragment through
 * setSpinnerData and is kept across recreation in the saved instance state.
 */
package xyz.velronia.spravochnikis.calcs.sortament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import xyz.velronia.spravochnikis.R;
import xyz.velronia.spravochnikis.calcs.MyNumberFormatter;

/**
 * One calculator page: its watchers and spinner listeners write into the float fields below, then
 * call an update method that recomputes a result and writes it into the matching EditText.
 */
public class SortamentThirdFragment extends Fragment {
    //UI objects
    private Spinner spin_mat;
    /**
     * Unit spinners for density, length and mass; the density one is shown only while material
     * index 1 is selected.
     */
    private Spinner spin_ed_pltn;
    private Spinner spin_ed_dln;
    private Spinner spin_ed_mass;
    private EditText edtxt_pltn;
    private EditText edtxt_dln;
    private EditText edtxt_kol;
    private EditText edtxt_mass;
    /**
     * Label that is shown and hidden together with the density field and its unit spinner.
     */
    private TextView txt_pltn;


    //main variables for holding the input and for calculations
    private float pltn = 7850f;
    /**
     * The last parsed length, quantity and mass. A watcher writes these only when its text passes
     * the filter, so after a field is cleared the old value stays here; the update methods check
     * the field text before using them.
     */
    private float dln;
    private float kol;
    private float mass;
    //multipliers for units
    private float koef_ed_pltn = 1f;
    /**
     * Unit factors set by the spinners. Each is a multiplier in calculateMass and a divisor in
     * calculateDln, so switching a unit rescales the result without changing the numbers typed in.
     */
    private float koef_ed_dln = 1f;
    private float koef_ed_mass = 1f;
    /**
     * Fixed factor applied to plosh_a in both formulas; no spinner changes it.
     */
    private float koef_plosh = 0.0001f;
    //saved data
    private String plosh_a;
    private String mass_m;
    private Bundle bundle;
    //TextWatchers
    private TextWatcher mass_tw;
    /**
     * Kept in fields so the update methods can remove and re-add the exact watcher instance around
     * their own setText calls.
     */
    private TextWatcher dln_tw;
    private TextWatcher pltn_tw;
    private TextWatcher kol_tw;

    // Store instance variables
    private int page;
    private String title;


    // newInstance constructor for creating fragment with arguments
    public static SortamentThirdFragment newInstance(int page, String title) {
        // The argument keys must match the ones read in onCreate; a fragment built without these
        // arguments gets null from getArguments() there.
        SortamentThirdFragment fragmentThird = new SortamentThirdFragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentThird.setArguments(args);
        return fragmentThird;
    }

    /**
     * Only plosh_a is written in onSaveInstanceState, so it is the only value read back here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The default text is not a number, so calculateMass throws on it and updateMass leaves
            // the mass as it is if a length and quantity were already filled in.
            plosh_a = savedInstanceState.getString("plosh_a", "nothing selected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; a missing int falls back to page 0.
        page = getArguments().getInt("someInt", 0);
        title = getArguments().getString("someTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.sortament_third_fragment_layout, container, false);
        // Initializing the spinners
        spin_mat = view.findViewById(R.id.fr3_spin_r2);
        spin_ed_pltn = view.findViewById(R.id.fr3_spin_r3);
        spin_ed_dln = view.findViewById(R.id.fr3_spin_r4);
        spin_ed_mass = view.findViewById(R.id.fr3_spin_r6);
        //EditTexts
        edtxt_pltn = view.findViewById(R.id.fr3_edittext_r3);
        edtxt_dln = view.findViewById(R.id.fr3_edittext_r4);
        edtxt_kol = view.findViewById(R.id.fr3_edittext_r5);
        // kol_tw is attached only later, in editTextListener, so this setText does not reach it;
        // kol is set by hand to match the shown 1.
        edtxt_kol.setText("1");
        kol = 1f;
        edtxt_mass = view.findViewById(R.id.fr3_edittext_r6);
        //TextViews
        txt_pltn = view.findViewById(R.id.fr3_textview_r3);
        // Populating spinners
        populateSpinners();
        //Initializing the Textwatchers
        initializeTextWatchers();
        //listeners
        matsListener();
        // matsListener just above and editTextListener below attach the watcher fields, so
        // initializeTextWatchers has to run before them; otherwise those fields would still be
        // null.
        unitsListener();
        editTextListener();
        //hiding the unneeded fields
        myMatsUISetVisibility(false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // plosh_a comes in through setSpinnerData and no widget in this fragment shows it, so it
        // has to be saved here.
        outState.putString("plosh_a", plosh_a);
    }


    /***
     * This method fills the spinners up with the possible values
     */
    private void populateSpinners() {
        //populate materials
        ArrayAdapter<CharSequence> adapter_mat;
        // Each spinner gets its entries from an array resource, and index 0 is selected. The
        // matching factor or density is set alongside, so the fields agree with the shown choice
        // before any listener runs. The listeners switch on position, so the order of each array
        // decides which value an entry gets.
        adapter_mat = ArrayAdapter.createFromResource(getActivity(), R.array.sortament_material, R.layout.support_simple_spinner_dropdown_item);
        spin_mat.setAdapter(adapter_mat);
        spin_mat.setSelection(0);
        pltn = 7850f;
        koef_ed_pltn = 1.0f;
        //populate density
        ArrayAdapter<CharSequence> adapter_ed_pltn;
        adapter_ed_pltn = ArrayAdapter.createFromResource(getActivity(), R.array.sortament_ed_plotn, R.layout.my_spinner_dropdown_item);
        spin_ed_pltn.setAdapter(adapter_ed_pltn);
        spin_ed_pltn.setSelection(0);
        koef_ed_pltn = 1.0f;
        //populate length
        ArrayAdapter<CharSequence> adapter_ed_dln;
        adapter_ed_dln = ArrayAdapter.createFromResource(getActivity(), R.array.sortament_ed_dlini, R.layout.my_spinner_dropdown_item);
        spin_ed_dln.setAdapter(adapter_ed_dln);
        spin_ed_dln.setSelection(0);
        koef_ed_dln = 1.0f;
        //populate mass
        ArrayAdapter<CharSequence> adapter_ed_mass;
        adapter_ed_mass = ArrayAdapter.createFromResource(getActivity(), R.array.sortament_ed_massi, R.layout.my_spinner_dropdown_item);
        spin_ed_mass.setAdapter(adapter_ed_mass);
        spin_ed_mass.setSelection(0);
        koef_ed_mass = 1.0f;
    }

    /***
     * This method sets the inputs for the calculations
     *
     * @param b the Bundle with the input strings
     */
    public void setSpinnerData(Bundle b) {
        // updateMass reads the EditTexts, so this public entry must be called only after
        // onCreateView has bound them. A bundle without "plosh_a" gets the same non-numeric
        // default as a restore, so the mass is left unchanged.
        bundle = b;
        plosh_a = b.getString("plosh_a", "nothing selected");
        mass_m = b.getString("mass_m", "nothing selected");
        // If a length and a nonzero quantity are already entered, the new plosh_a gives a new mass
        // at once.
        updateMass();
    }

    /***
     * Calculates mass and sets up the variable
     * @return the string with the calculated value to set up in the UI
     */
    private String calculateMass() {
        // Example: plosh_a "12,5" becomes 12.5 after the comma swap. With every unit factor at 1,
        // length 2, quantity 1 and density 7850, the product is 0.0001 × 12.5 × 2 × 1 × 7850 =
        // 19.625. mass is set before formatting, so the field keeps the unformatted float. A
        // plosh_a that is not a number throws NumberFormatException, which updateMass catches.
        mass = koef_ed_pltn * koef_ed_mass * koef_ed_dln * koef_plosh * Float.valueOf(plosh_a.replaceAll(",", ".")) * dln * kol * pltn;
        return MyNumberFormatter.reformatMyNumber(mass);
    }


    /***
     * Calculates length and sets up the variable
     * @return the string with the calculated value to set up in the UI
     */
    private String calculateDln() {
        // The inverse of calculateMass: the same factors divide the typed mass. Mass 19.625 with
        // plosh_a 12.5, quantity 1, density 7850 and every unit factor at 1 gives 19.625 / 9.8125
        // = 2. dln is updated here, so a later calculateMass uses this length.
        dln = mass / (koef_ed_pltn * koef_ed_dln * koef_plosh * Float.valueOf(plosh_a.replaceAll(",", ".")) * kol * pltn * koef_ed_mass);
        return MyNumberFormatter.reformatMyNumber(dln);
    }

    /***
     * Updates plotnost edit text if everything is fine
     */
    private void updatePltn() {
        // pltn_tw is removed while writing, so the watcher does not parse the text back and call
        // updateMass; the caller runs updateMass itself. Float.toString gives text such as
        // "7850.0".
        edtxt_pltn.removeTextChangedListener(pltn_tw);
        try {
            edtxt_pltn.setText(Float.toString(pltn));
        } catch (NumberFormatException e) {
            throw e;
        }
        edtxt_pltn.addTextChangedListener(pltn_tw);
    }

    /***
     * Updates dln edit text if everything is fine
     */
    private void updateDln() {
        try {
            // The checks short-circuit, so Float.valueOf is reached only when the text is not
            // empty. Text that is not empty but still not a number, such as ".", leaves the length
            // as it is. Length is recomputed only when quantity and mass are both nonzero, which keeps
            // the divisor and the result meaningful.
            if ((!edtxt_kol.getText().toString().equals("")) && (!edtxt_mass.getText().toString().equals("")) && (Float.valueOf(edtxt_kol.getText().toString()) != 0) && (Float.valueOf(edtxt_mass.getText().toString()) != 0)) {
                // dln_tw is detached during the write. Otherwise the new length would call
                // updateMass, which would rewrite the mass field the user is typing in.
                edtxt_dln.removeTextChangedListener(dln_tw);
                edtxt_dln.setText(calculateDln());
                edtxt_dln.addTextChangedListener(dln_tw);
            }
        } catch (NumberFormatException e) {
            // not a number yet
        }
    }

    /***
     * Updates mass edit text if everything is fine
     */
    private void updateMass() {
        try {
            // Mass is recomputed only when length and quantity are present and nonzero. The checks
            // read the field text, not the dln and kol fields, so text the watchers skipped, like
            // a lone ".", still reaches Float.valueOf; it is not a number yet and the mass stays.
            if ((!edtxt_dln.getText().toString().equals("")) && (!edtxt_kol.getText().toString().equals("")) && (Float.valueOf(edtxt_dln.getText().toString()) != 0) && (Float.valueOf(edtxt_kol.getText().toString()) != 0)) {
                // mass_tw is detached for the same reason in the other direction: the computed
                // mass would otherwise run updateDln and rewrite the length the user typed.
                edtxt_mass.removeTextChangedListener(mass_tw);
                edtxt_mass.setText(calculateMass());
                edtxt_mass.addTextChangedListener(mass_tw);
            }
        } catch (NumberFormatException e) {
            // not a number yet
        }
    }


    /***
     * Updates all fields based on the current kol if everything is fine
     */
    private void updateFields() {
        // Both result watchers are detached, so neither write starts the other calculation. Length
        // is recomputed first from the current mass, then mass from that new dln. When both
        // branches run, this gives back the same mass up to float rounding.
        edtxt_mass.removeTextChangedListener(mass_tw);
        edtxt_dln.removeTextChangedListener(dln_tw);
        try {
            if ((!edtxt_kol.getText().toString().equals("")) && (!edtxt_mass.getText().toString().equals("")) && (Float.valueOf(edtxt_kol.getText().toString()) != 0) && (Float.valueOf(edtxt_mass.getText().toString()) != 0)) {
                edtxt_dln.setText(calculateDln());
            }
            if ((!edtxt_kol.getText().toString().equals("")) && (!edtxt_kol.getText().toString().equals("")) && (Float.valueOf(edtxt_kol.getText().toString()) != 0) && (Float.valueOf(edtxt_kol.getText().toString()) != 0)) {
                edtxt_mass.setText(calculateMass());
            }
        } catch (NumberFormatException e) {
            throw e;
        }
        edtxt_mass.addTextChangedListener(mass_tw);
        edtxt_dln.addTextChangedListener(dln_tw);
    }

    /***
     * Makes material sg and ed sg Views: visible or not
     * @param b boolean for what to set
     */
    private void myMatsUISetVisibility(Boolean b) {
        // Shows or hides the density label, field and unit spinner together; View.GONE also frees
        // their layout space.
        if (b) {
            txt_pltn.setVisibility(View.VISIBLE);
            edtxt_pltn.setVisibility(View.VISIBLE);
            spin_ed_pltn.setVisibility(View.VISIBLE);
        } else {
            txt_pltn.setVisibility(View.GONE);
            edtxt_pltn.setVisibility(View.GONE);
            spin_ed_pltn.setVisibility(View.GONE);
        }
    }

    /***
     * Initialize the text watchers
     */
    private void initializeTextWatchers() {
        pltn_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The empty check comes first, so charAt(0) and charAt(length - 1) are never
                // reached on an empty string. The filter skips text that cannot yet be a complete
                // number, such as ".", "-", "e5" or "1e", so partial typing neither parses nor
                // changes pltn. Text like "5." still passes, and Float.valueOf reads it as 5.0.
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
                    try {
                        // pltn is set before updateMass because calculateMass reads this field,
                        // not the field text.
                        pltn = Float.valueOf(s.toString());
                        updateMass();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // Same filter as pltn_tw. A valid length goes into dln and the mass is recomputed, leaving
        // quantity and density as they are.
        dln_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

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
                    try {
                        dln = Float.valueOf(s.toString());
                        updateMass();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // A change of quantity keeps the length and recomputes the mass, not the length. A
        // quantity of 0 is parsed into kol, but updateMass then skips, so the mass field keeps its
        // last value.
        kol_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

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
                    try {
                        kol = Float.valueOf(s.toString());
                        updateMass();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The only watcher that runs the other way: a typed mass calls updateDln, which solves for
        // the length. A mass of 0 is stored, but updateDln skips, so the length stays.
        mass_tw = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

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
                    try {
                        mass = Float.valueOf(s.toString());
                        updateDln();
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }


    /***
     * Sets up the listener for the materials spinner
     */
    private void matsListener() {
        // Every case except 1 stores a fixed density in pltn, resets the density unit factor to 1,
        // hides the density fields and recomputes the mass. updateMass changes nothing while the
        // length field is empty or zero.
        spin_mat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: {
                        pltn = 7850f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    // Index 1 is the only case that shows the density fields; it starts the typed
                    // density at 7850 and writes that into the field.
                    case 1: {
                        myMatsUISetVisibility(true);
                        pltn = 7850f;
                        // The field shows the density in use until the user types another.
                        updatePltn();
                        // This case does not touch koef_ed_pltn. If the unit spinner was on
                        // another index, its listener sets the factor back to 1 once index 0 is
                        // selected.
                        spin_ed_pltn.setSelection(0);
                        updateMass();
                        break;
                    }
                    case 2: {
                        pltn = 2700f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 3: {
                        pltn = 8940f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 4: {
                        pltn = 8900f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 5: {
                        pltn = 7300f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 6: {
                        pltn = 4500f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 7: {
                        pltn = 7130f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 8: {
                        pltn = 7100f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 9: {
                        pltn = 7300f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 10: {
                        pltn = 19320f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 11: {
                        pltn = 21350f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 12: {
                        pltn = 10500f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 13: {
                        pltn = 520f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 14: {
                        pltn = 650f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    case 15: {
                        pltn = 2500f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                    // Positions past 15 fall back to the index 0 density.
                    default: {
                        pltn = 7850f;
                        koef_ed_pltn = 1.0f;
                        //visibility
                        myMatsUISetVisibility(false);
                        updateMass();
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The density field's watcher is attached here, not in editTextListener; both rely on
        // initializeTextWatchers having run.
        edtxt_pltn.addTextChangedListener(pltn_tw);
    }

    /***
     * Sets up the listeners for the units spinners
     */
    private void unitsListener() {
        //length
        spin_ed_dln.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position sets a length multiplier and recomputes the mass from the
                // unchanged typed length. Length 2 at position 1 (factor 1000) gives 1000 times
                // the mass of position 0, and position 4 (0.001) gives a thousandth of it.
                switch (position) {
                    case 0: {
                        koef_ed_dln = 1f;
                        updateMass();
                        break;
                    }
                    case 1: {
                        koef_ed_dln = 1000f;
                        updateMass();
                        break;
                    }
                    case 2: {
                        koef_ed_dln = 0.1f;
                        updateMass();
                        break;
                    }
                    case 3: {
                        koef_ed_dln = 0.01f;
                        updateMass();
                        break;
                    }
                    case 4: {
                        koef_ed_dln = 0.001f;
                        updateMass();
                        break;
                    }
                    default: {
                        koef_ed_dln = 1f;
                        updateMass();
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //mass
        spin_ed_mass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The mass factor multiplies the computed mass. In the 19.625 example, position 1
                // shows about 0.019625 and position 2 about 19625. A change here recomputes the
                // mass from the length rather than converting a typed mass.
                switch (position) {
                    case 0: {
                        koef_ed_mass = 1f;
                        updateMass();
                        break;
                    }
                    case 1: {
                        koef_ed_mass = 0.001f;
                        updateMass();
                        break;
                    }
                    case 2: {
                        koef_ed_mass = 1000f;
                        updateMass();
                        break;
                    }
                    default: {
                        koef_ed_mass = 1f;
                        updateMass();
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //density
        spin_ed_pltn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 multiplies the typed density by 1000, so 7.85 there gives the same
                // mass as 7850 at position 0.
                switch (position) {
                    case 0: {
                        koef_ed_pltn = 1f;
                        updateMass();
                        break;
                    }
                    case 1: {
                        koef_ed_pltn = 1000f;
                        updateMass();
                        break;
                    }
                    default: {
                        koef_ed_pltn = 1f;
                        updateMass();
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /***
     * Sets up the listeners for the edit texts
     */
    private void editTextListener() {
        // Attaches the length, quantity and mass watchers. The quantity text "1" was set before
        // this, so it did not fire kol_tw.
        edtxt_dln.addTextChangedListener(dln_tw);
        edtxt_kol.addTextChangedListener(kol_tw);
        edtxt_mass.addTextChangedListener(mass_tw);
    }
}
