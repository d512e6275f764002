package xyz.velronia.spravochnikis.calcs.calc2;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import xyz.velronia.spravochnikis.R;
import xyz.velronia.spravochnikis.calcs.MyNumberFormatter;

/**
 * All state lives in fields shared by the listeners, watchers and calculate methods: the stored
 * inputs, the last results, one koef per spinner and the two range flags.
 */
public class MomentBeamCalc2Fragment extends Fragment {

    private Button doCalculationsButton;
    /**
     * Each unit spinner pairs with the input or output of the same name, and its listener is the
     * only code besides setSpinAdapters that changes the matching koef.
     */
    private Spinner matSpinner, unitsCustomYoungSpinner, unitsLSpinner, unitsPSpinner, unitsASpinner, unitsXSpinner, unitsISpinner, unitsWSpinner, unitsMXSpinner,unitsMMaxSpinner, unitsSigmaXSpinner, unitsSigmaMaxSpinner, unitsFMaxSpinner, unitsFXSpinner;
    private EditText customYoungEdtxt, lEdtxt, pEdtxt, aEdtxt, xEdtxt, iEdtxt, wEdtxt;
    private TextView youngMainTxt, youngCustomTxt, mXTxt, mMaxTxt, sigmaXTxt, sigmaMaxTxt, fMaxTxt, fXTxt;
    /**
     * Kept as fields so each setter can detach and reattach the very instance that
     * attachTextWatchers registered.
     */
    private TextWatcher youngTextWatcher, lTextWatcher, pTextWatcher, aTextWatcher, xTextWatcher, iTextWatcher, wTextWatcher;

    /**
     * Multipliers from a stored value to the selected unit; the listeners choose among them by
     * spinner position. A length of 0.5 stored with the factor 1000 shows as 500.
     */
    private final float KOEF_CONVERSION_DEFAULT = 1f;
    private final float KOEF_STRESS_MPAS_TO_KGSM = 10.2f;
    private final float KOEF_LENGTH_M_TO_SM = 100f;
    private final float KOEF_LENGTH_M_TO_MM = 1000f;
    private final float KOEF_MOMENT_KNM_TO_KGSM = 102f;
    private final float KOEF_MOMENT_KNM_TO_MNM = 0.001f;
    private final float KOEF_MOMENT_KNM_TO_TSM = 0.102f;
    private final float KOEF_MOMENT_KNM_TO_KNSM = 100f;
    private final float KOEF_MOMENT_KNM_TO_KGSSM = 10200f;

    /**
     * The integer product 10^6 fits in int before the float multiply, giving 200000 for steel and
     * 10000 for wood. These are shown followed by МПа and are the E that the deflection formulas
     * divide by.
     */
    private final float YOUNG_STEEL = 0.2f * (10 * 10 * 10 * 10 * 10 * 10),
            YOUNG_WOOD = 0.01f * (10 * 10 * 10 * 10 * 10 * 10);

    /**
     * Each koefUnits field is the current factor of its spinner: displayed = stored × koef and
     * stored = typed ÷ koef. The Var fields hold the stored values; inputs start at the defaults
     * given here, and results start at 0 and are written only by the calculate methods.
     */
    private float koefUnitsYoung = 1f, koefUnitsL = 1f, koefUnitsP = 1f, koefUnitsA = 1f, koefUnitsX = 1f, koefUnitsI = 1f, koefUnitsW = 1f,
            koefUnitsSigmaX = 1f, koefUnitsSigmaMax = 1f, koefUnitsFMax = 1f, koefUnitsFX = 1f, koefUnitsMMax = 1f, koefUnitsMX = 1f,

    youngVar = YOUNG_STEEL,
            lVar = 1f,
            pVar = 1f,
            aVar = 0.5f,
            xVar = 0f,
            iVar = 2f,
            wVar = 2f,
            mXVar, mMaxVar, sigmaXVar, sigmaMaxVar,
            fMaxVar, fXVar;

    /**
     * Set by the a and x watchers when a parsed entry is negative or lies beyond lVar, and cleared
     * by the next valid entry; the focus listeners read them to decide whether to warn.
     */
    private boolean aIsTooBig = false, xIsTooBig = false;


    /**
     * Only the seven inputs are saved, and as stored values they do not depend on units. The six
     * results and every koef are left out, so after re-creation the results restart at 0 until
     * doCalculations runs again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the getFloat calls in onCreateView.
        outState.putFloat("youngVar", youngVar);
        outState.putFloat("lVar", lVar);
        outState.putFloat("pVar", pVar);
        outState.putFloat("aVar", aVar);
        outState.putFloat("xVar", xVar);
        outState.putFloat("iVar", iVar);
        outState.putFloat("wVar", wVar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Restored before any view exists, so the listeners and setAllEdTxtValues below render the
        // restored numbers; a key missing from the bundle reads as 0.
        if (savedInstanceState != null) {
            youngVar = savedInstanceState.getFloat("youngVar");
            lVar = savedInstanceState.getFloat("lVar");
            pVar = savedInstanceState.getFloat("pVar");
            aVar = savedInstanceState.getFloat("aVar");
            xVar = savedInstanceState.getFloat("xVar");
            iVar = savedInstanceState.getFloat("iVar");
            wVar = savedInstanceState.getFloat("wVar");
        }
        // The view is not attached to container here; the fragment framework adds the returned
        // view itself.
        View v = inflater.inflate(
                R.layout.moment_beam_calc2_fragment_layout, container,
                false);
        initViews(v);
        // This also resets every koef to its spinner's default position; the restored positions
        // come back with the view state and their listeners set the koefs again.
        setSpinAdapters();
        initListeners();
        // attachTextWatchers registers the objects that initTextWatchers creates, so these two
        // calls must stay in this order.
        initTextWatchers();
        attachTextWatchers();
        initFocusListeners();
        // Only when state was restored are the fields rewritten, each from its stored value times
        // the current factor.
        if (savedInstanceState != null) {
            setAllEdTxtValues();
        }
        return v;
    }

    /**
     * Looks up every control in the inflated layout; it has to run first, because every other init
     * method uses these fields.
     */
    private void initViews(View v) {
        doCalculationsButton = (Button) v.findViewById(R.id.beamCalc2MomentFragmentButton);

        matSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentMatSpinner);
        unitsCustomYoungSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentEunitSpin);
        unitsLSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentLunitSpin);
        unitsPSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentPunitSpin);
        unitsASpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentAunitSpin);
        unitsXSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentXunitSpin);
        unitsISpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentIunitSpin);
        unitsWSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentWunitSpin);
        unitsMXSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentMXunitSpin);
        unitsMMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentMMaxunitSpin);
        unitsSigmaXSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentSigmaXunitSpin);
        unitsSigmaMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentSigmaMaxunitSpin);
        unitsFMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentFMaxunitSpin);
        unitsFXSpinner = (Spinner) v.findViewById(R.id.beamCalc2MomentFragmentFXunitSpin);

        customYoungEdtxt = (EditText) v.findViewById(R.id.beamCalc2MomentFragmentEedtxt);
        lEdtxt = (EditText) v.findViewById(R.id.beamCalc2MomentFragmentLedtxt);
        pEdtxt = (EditText) v.findViewById(R.id.beamCalc2MomentFragmentPedtxt);
        aEdtxt = (EditText) v.findViewById(R.id.beamCalc2MomentFragmentAedtxt);
        xEdtxt = (EditText) v.findViewById(R.id.beamCalc2MomentFragmentXedtxt);
        iEdtxt = (EditText) v.findViewById(R.id.beamCalc2MomentFragmentIedtxt);
        wEdtxt = (EditText) v.findViewById(R.id.beamCalc2MomentFragmentWedtxt);

        youngMainTxt = (TextView) v.findViewById(R.id.beamCalc2MomentFragmentEmainTxt);
        youngCustomTxt = (TextView) v.findViewById(R.id.beamCalc2MomentFragmentEtxt);
        mXTxt = (TextView) v.findViewById(R.id.beamCalc2MomentFragmentMXEdtxt);
        mMaxTxt = (TextView) v.findViewById(R.id.beamCalc2MomentFragmentMMaxEdtxt);
        sigmaXTxt = (TextView) v.findViewById(R.id.beamCalc2MomentFragmentSigmaXEdtxt);
        sigmaMaxTxt = (TextView) v.findViewById(R.id.beamCalc2MomentFragmentSigmaMaxEdtxt);
        fMaxTxt = (TextView) v.findViewById(R.id.beamCalc2MomentFragmentFMaxEdtxt);
        fXTxt = (TextView) v.findViewById(R.id.beamCalc2MomentFragmentFXEdtxt);
    }

    /**
     * Binds each spinner to its item list and puts it at a fixed position, setting the matching
     * koef directly so the factor agrees with the selection even before any listener fires.
     * Several spinners share one adapter instance and so show the same list. The two deflection
     * outputs start at position 2 with the factor 1000, the same pair that case 2 of their
     * listeners sets; every other spinner starts at position 0 with the factor 1.
     */
    private void setSpinAdapters() {
        ArrayAdapter<CharSequence> matAdapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.beamCalcMats,
                R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> lengthUnitsAdapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.beamCalcUnitLength,
                R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> stressUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitStress,
                R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momInerUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMomIner,
                R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momSoprUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMomSopr,
                R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> forceUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMoment,
                R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momentUnitsArapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMoment,
                R.layout.support_simple_spinner_dropdown_item);

        matSpinner.setAdapter(matAdapter);
        matSpinner.setSelection(0);

        unitsCustomYoungSpinner.setAdapter(stressUnitsAdapter);
        unitsCustomYoungSpinner.setSelection(0);
        koefUnitsYoung = KOEF_CONVERSION_DEFAULT;

        unitsLSpinner.setAdapter(lengthUnitsAdapter);
        unitsLSpinner.setSelection(0);
        koefUnitsL = KOEF_CONVERSION_DEFAULT;

        unitsPSpinner.setAdapter(forceUnitsAdapter);
        unitsPSpinner.setSelection(0);
        koefUnitsP = KOEF_CONVERSION_DEFAULT;

        unitsASpinner.setAdapter(lengthUnitsAdapter);
        unitsASpinner.setSelection(0);
        koefUnitsA = KOEF_CONVERSION_DEFAULT;

        unitsXSpinner.setAdapter(lengthUnitsAdapter);
        unitsXSpinner.setSelection(0);
        koefUnitsX = KOEF_CONVERSION_DEFAULT;

        unitsISpinner.setAdapter(momInerUnitsAdapter);
        unitsISpinner.setSelection(0);
        koefUnitsI = KOEF_CONVERSION_DEFAULT;

        unitsWSpinner.setAdapter(momSoprUnitsAdapter);
        unitsWSpinner.setSelection(0);
        koefUnitsW = KOEF_CONVERSION_DEFAULT;

        unitsMXSpinner.setAdapter(momentUnitsArapter);
        unitsMXSpinner.setSelection(0);
        koefUnitsMX = KOEF_CONVERSION_DEFAULT;

        unitsMMaxSpinner.setAdapter(momentUnitsArapter);
        unitsMMaxSpinner.setSelection(0);
        koefUnitsMMax = KOEF_CONVERSION_DEFAULT;

        unitsSigmaXSpinner.setAdapter(stressUnitsAdapter);
        unitsSigmaXSpinner.setSelection(0);
        koefUnitsSigmaX = KOEF_CONVERSION_DEFAULT;

        unitsSigmaMaxSpinner.setAdapter(stressUnitsAdapter);
        unitsSigmaMaxSpinner.setSelection(0);
        koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT;

        unitsFMaxSpinner.setAdapter(lengthUnitsAdapter);
        unitsFMaxSpinner.setSelection(2);
        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;

        unitsFXSpinner.setAdapter(lengthUnitsAdapter);
        unitsFXSpinner.setSelection(2);
        koefUnitsFX = KOEF_LENGTH_M_TO_MM;
    }

    private void initListeners() {
        // The button is the only trigger for the calculations; editing inputs or units never
        // recomputes a result.
        doCalculationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCalculations();
            }
        });

        // The position chooses E: 0 and 2 set fixed values, show them as text and hide the custom
        // input. Position 1 shows the input and fills it with the current youngVar, so switching
        // over from steel shows 200000 × koefUnitsYoung, for example 2040000 with the factor 10.2.
        // Any other position changes nothing.
        matSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_STEEL;
                        // Float.toString renders steel as 200000.0 here, unlike the
                        // MyNumberFormatter text used in the input fields.
                        youngMainTxt.setText("E= " + Float.toString(youngVar) + " МПа");
                        break;
                    case 1:
                        changeYoungInputVisibility(true);
                        // Shown in the unit the custom unit spinner is on.
                        setCustomYoungEdTxtValue(youngVar * koefUnitsYoung);
                        break;
                    case 2:
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_WOOD;
                        youngMainTxt.setText("E= " + Float.toString(youngVar) + " МПа");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A unit change only changes the display: youngVar stays as it is, and the text is
        // rewritten as youngVar times the new factor. Positions past 1 keep the previous factor.
        unitsCustomYoungSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsYoung = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsYoung = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                }
                setCustomYoungEdTxtValue(youngVar * koefUnitsYoung);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each length input follows the same pattern: the stored value stays and the field is
        // re-rendered, so lVar 1 shows as 1 at position 0, 100 at position 1 and 1000 at position
        // 2.
        unitsLSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsL = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsL = KOEF_LENGTH_M_TO_SM;
                        break;
                    case 2:
                        koefUnitsL = KOEF_LENGTH_M_TO_MM;
                        break;
                }

                setLEdtxtValue(lVar * koefUnitsL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // x is re-rendered from xVar, which holds the last accepted x, so a rejected entry still
        // in the field is replaced here.
        unitsXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsX = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsX = KOEF_LENGTH_M_TO_SM;
                        break;
                    case 2:
                        koefUnitsX = KOEF_LENGTH_M_TO_MM;
                        break;
                }
                setXEdtxtValue(xVar * koefUnitsX);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // As with x, a rejected a still in the field is overwritten by the last accepted aVar in
        // the new unit.
        unitsASpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsA = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsA = KOEF_LENGTH_M_TO_SM;
                        break;
                    case 2:
                        koefUnitsA = KOEF_LENGTH_M_TO_MM;
                        break;
                }
                setAEdtxtValue(aVar * koefUnitsA);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // P uses the six factors of the moment list; at position 2 the factor 0.001 shows pVar 1
        // as 0.001, and at position 5 it shows as 10200.
        unitsPSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsP = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsP = KOEF_MOMENT_KNM_TO_KGSM;
                        break;
                    case 2:
                        koefUnitsP = KOEF_MOMENT_KNM_TO_MNM;
                        break;
                    case 3:
                        koefUnitsP = KOEF_MOMENT_KNM_TO_TSM;
                        break;
                    case 4:
                        koefUnitsP = KOEF_MOMENT_KNM_TO_KNSM;
                        break;
                    case 5:
                        koefUnitsP = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                }
                setPEdtxtValue(pVar * koefUnitsP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsISpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsI = KOEF_CONVERSION_DEFAULT;
                        break;
                }
                setIEdtxtValue(iVar * koefUnitsI);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // As for I, koefUnitsW is only ever 1, so the W field always shows wVar unscaled.
        unitsWSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsW = KOEF_CONVERSION_DEFAULT;
                        break;
                }
                setWEdtxtValue(wVar * koefUnitsW);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The output listeners only rescale the last result already computed, which is 0 before
        // the first calculation. They write Float.toString text rather than going through
        // MyNumberFormatter as the calculate methods do.
        unitsSigmaMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsSigmaMax = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                }

                sigmaMaxTxt.setText(Float.toString(sigmaMaxVar * koefUnitsSigmaMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsSigmaXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsSigmaX = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsSigmaX = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                }
                sigmaXTxt.setText(Float.toString(sigmaXVar * koefUnitsSigmaX));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // For example, mMaxVar 1 at position 5 is shown as 10200.0.
        unitsMMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsMMax = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSM;
                        break;
                    case 2:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_MNM;
                        break;
                    case 3:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_TSM;
                        break;
                    case 4:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KNSM;
                        break;
                    case 5:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                }

                mMaxTxt.setText(Float.toString(mMaxVar * koefUnitsMMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The moment at x is rescaled the same way; if x lay between a and l in the last run, it
        // stays 0 in every unit.
        unitsMXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsMX = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KGSM;
                        break;
                    case 2:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_MNM;
                        break;
                    case 3:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_TSM;
                        break;
                    case 4:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KNSM;
                        break;
                    case 5:
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                }

                mXTxt.setText(Float.toString(mXVar * koefUnitsMX));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With fMaxVar 0.09375, position 1 shows 9.375 and position 2 shows 93.75.
        unitsFMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsFMax = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsFMax = KOEF_LENGTH_M_TO_SM;
                        break;
                    case 2:
                        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;
                        break;
                }

                fMaxTxt.setText(Float.toString(fMaxVar * koefUnitsFMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same factors as fMax; switching units does not recompute the deflection for a changed x.
        unitsFXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsFX = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsFX = KOEF_LENGTH_M_TO_SM;
                        break;
                    case 2:
                        koefUnitsFX = KOEF_LENGTH_M_TO_MM;
                        break;
                }

                fXTxt.setText(Float.toString(fXVar * koefUnitsFX));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Writes a value into the field with its watcher detached, so the program's own text is not
     * parsed back into youngVar; the null branch covers calls made before initTextWatchers has
     * run. Each set…Value method below follows the same pattern for its own field and watcher.
     */
    private void setCustomYoungEdTxtValue(float youngValue) {
        if (youngTextWatcher != null) {
            customYoungEdtxt.removeTextChangedListener(youngTextWatcher);
            customYoungEdtxt.setText(MyNumberFormatter.reformatMyNumber(youngValue));
            customYoungEdtxt.addTextChangedListener(youngTextWatcher);
        } else {
            customYoungEdtxt.setText(MyNumberFormatter.reformatMyNumber(youngValue));
        }
    }

    private void setLEdtxtValue(float lValue) {
        if (lTextWatcher != null) {
            lEdtxt.removeTextChangedListener(lTextWatcher);
            lEdtxt.setText(MyNumberFormatter.reformatMyNumber(lValue));
            lEdtxt.addTextChangedListener(lTextWatcher);
        } else {
            lEdtxt.setText(MyNumberFormatter.reformatMyNumber(lValue));
        }
    }

    private void setPEdtxtValue(float pValue) {
        if (pTextWatcher != null) {
            pEdtxt.removeTextChangedListener(pTextWatcher);
            pEdtxt.setText(MyNumberFormatter.reformatMyNumber(pValue));
            pEdtxt.addTextChangedListener(pTextWatcher);
        } else {
            pEdtxt.setText(MyNumberFormatter.reformatMyNumber(pValue));
        }
    }

    /**
     * For a, detaching also keeps the rewrite from touching aIsTooBig or the text colour, which
     * only the watcher and the focus listener change.
     */
    private void setAEdtxtValue(float aValue) {
        if (aTextWatcher != null) {
            aEdtxt.removeTextChangedListener(aTextWatcher);
            aEdtxt.setText(MyNumberFormatter.reformatMyNumber(aValue));
            aEdtxt.addTextChangedListener(aTextWatcher);
        } else {
            aEdtxt.setText(MyNumberFormatter.reformatMyNumber(aValue));
        }
    }

    private void setXEdtxtValue(float xValue) {
        if (xTextWatcher != null) {
            xEdtxt.removeTextChangedListener(xTextWatcher);
            xEdtxt.setText(MyNumberFormatter.reformatMyNumber(xValue));
            xEdtxt.addTextChangedListener(xTextWatcher);
        } else {
            xEdtxt.setText(MyNumberFormatter.reformatMyNumber(xValue));
        }
    }

    private void setIEdtxtValue(float iValue) {
        if (iTextWatcher != null) {
            iEdtxt.removeTextChangedListener(iTextWatcher);
            iEdtxt.setText(MyNumberFormatter.reformatMyNumber(iValue));
            iEdtxt.addTextChangedListener(iTextWatcher);
        } else {
            iEdtxt.setText(MyNumberFormatter.reformatMyNumber(iValue));
        }
    }

    private void setWEdtxtValue(float wValue) {
        if (wTextWatcher != null) {
            wEdtxt.removeTextChangedListener(wTextWatcher);
            wEdtxt.setText(MyNumberFormatter.reformatMyNumber(wValue));
            wEdtxt.addTextChangedListener(wTextWatcher);
        } else {
            wEdtxt.setText(MyNumberFormatter.reformatMyNumber(wValue));
        }
    }

    /**
     * true shows the custom E input and its unit spinner and hides the fixed-value text; false
     * does the reverse.
     */
    private void changeYoungInputVisibility(boolean b) {
        if (b) {
            youngMainTxt.setVisibility(View.GONE);
            youngCustomTxt.setVisibility(View.VISIBLE);
            customYoungEdtxt.setVisibility(View.VISIBLE);
            unitsCustomYoungSpinner.setVisibility(View.VISIBLE);
        } else {
            youngMainTxt.setVisibility(View.VISIBLE);
            youngCustomTxt.setVisibility(View.GONE);
            customYoungEdtxt.setVisibility(View.GONE);
            unitsCustomYoungSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one watcher per input. Each parses the text on every change and divides it by the
     * field's koef before storing it, so typing 250 with koefUnitsL 100 sets lVar to 2.5. Text
     * that is empty, is just a dot, starts with E, e, - or +, or ends with -, +, E or e is not
     * parsed, and the stored value keeps its last value. So typing 2e leaves the old value in
     * place, and 2e3 then stores 2000.
     */
    private void initTextWatchers() {
        youngTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // skip partial input that cannot be parsed as a number yet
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
                    // Dividing by the factor brings the entry back to the unit of position 0:
                    // 2040000 typed with the factor 10.2 stores 200000.
                    youngVar = (Float.valueOf(s.toString()) / koefUnitsYoung);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        // lVar changes on every accepted keystroke. a and x are checked against lVar only when
        // they themselves are edited.
        lTextWatcher = new TextWatcher() {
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

                    lVar = (Float.valueOf(s.toString()) / koefUnitsL);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        pTextWatcher = new TextWatcher() {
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
                    pVar = (Float.valueOf(s.toString()) / koefUnitsP);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        aTextWatcher = new TextWatcher() {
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

                    // a is accepted only if it is at least 0 and, once converted, not beyond lVar.
                    // With lVar 1 and factor 100, typing 80 stores 0.8, while 150 converts to 1.5
                    // and is rejected: aVar keeps its last value and the flag is set for the focus
                    // listener.
                    if (Float.valueOf(s.toString()) >= 0 &&
                            Float.valueOf(s.toString()) / koefUnitsA <= lVar) {
                        aVar = (Float.valueOf(s.toString()) / koefUnitsA);
                        aIsTooBig = false;
                        // A valid entry undoes any red colour that the focus listener set after an
                        // earlier rejection.
                        aEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                    } else {
                        aIsTooBig = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        xTextWatcher = new TextWatcher() {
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

                    // Same bounds as a; x equal to lVar is allowed, and with factor 1000 and lVar
                    // 1 the entry 1000 stores 1.
                    if (Float.valueOf(s.toString()) >= 0 &&
                            Float.valueOf(s.toString()) / koefUnitsX <= lVar) {
                        xVar = (Float.valueOf(s.toString()) / koefUnitsX);
                        xIsTooBig = false;
                        xEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                    } else {
                        xIsTooBig = true;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        iTextWatcher = new TextWatcher() {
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

                    iVar = (Float.valueOf(s.toString()) / koefUnitsI);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        wTextWatcher = new TextWatcher() {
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
                    wVar = (Float.valueOf(s.toString()) / koefUnitsW);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * A warning appears only when a or x loses focus while its last entry was rejected: the text
     * turns red and a long toast is shown. At that point the field still holds the rejected text,
     * while the stored value is the last accepted one.
     */
    private void initFocusListeners() {
        aEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (aIsTooBig) {
                        aEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                        Toast.makeText(getActivity(), R.string.beamCalc1aWarning, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        xEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (xIsTooBig) {
                        xEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                        Toast.makeText(getActivity(), R.string.beamCalc1xWarning, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Once these are registered, every text change reaches its watcher except the writes made by
     * the setters, which detach the watcher first.
     */
    private void attachTextWatchers() {
        customYoungEdtxt.addTextChangedListener(youngTextWatcher);
        lEdtxt.addTextChangedListener(lTextWatcher);
        pEdtxt.addTextChangedListener(pTextWatcher);
        aEdtxt.addTextChangedListener(aTextWatcher);
        xEdtxt.addTextChangedListener(xTextWatcher);
        iEdtxt.addTextChangedListener(iTextWatcher);
        wEdtxt.addTextChangedListener(wTextWatcher);
    }

    /**
     * Re-renders each input as its stored value times its current factor. A rejected a or x was
     * never stored, so this replaces such text with the last accepted value.
     */
    private void setAllEdTxtValues() {
        setCustomYoungEdTxtValue(youngVar * koefUnitsYoung);
        setLEdtxtValue(lVar * koefUnitsL);
        setPEdtxtValue(pVar * koefUnitsP);
        setXEdtxtValue(xVar * koefUnitsX);
        setAEdtxtValue(aVar * koefUnitsA);
        setIEdtxtValue(iVar * koefUnitsI);
        setWEdtxtValue(wVar * koefUnitsW);
    }

    /**
     * Runs the computations in three nested stages. Moments need l > 0 and a ≤ l, stresses also
     * need W > 0, and deflections also need I > 0. A stage runs only if the stage before it ran,
     * so the flags can take just four combinations and exactly one toast matches each. For
     * example, W 0 with valid l and a computes only the moments and shows beamCalc1doneCalc2.
     */
    public void doCalculations() {

        boolean doneFlag1 = false, doneFlag2 = false, doneFlag3 = false;
        // A rejected a or x still in its field is warned of here, as on leaving the field.
        aEdtxt.clearFocus();
        xEdtxt.clearFocus();

        if (lVar > 0 && aVar <= lVar) {
            // The moments must come first, because the stresses read mMaxVar and mXVar.
            calculateMMax();
            calculateMX();
            doneFlag1 = true;

            if (wVar > 0) {
                calculateSigmaMax();
                calculateSigmaX();
                doneFlag2 = true;

                if (iVar > 0) {
                    // youngVar is not checked: at 0, a non-zero numerator divided by it gives
                    // infinity and a zero numerator gives NaN.
                    calculateFMax();
                    calculateFX();
                    doneFlag3 = true;
                }
            }
        }
        if (doneFlag1 && doneFlag2 && doneFlag3) {
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc3, Toast.LENGTH_SHORT).show();
        }
        if (doneFlag1 && doneFlag2 && !doneFlag3) {
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc1, Toast.LENGTH_SHORT).show();
        }
        if (doneFlag1 && !doneFlag2 && !doneFlag3) {
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc2, Toast.LENGTH_SHORT).show();
        }
        if (!doneFlag1 && !doneFlag2 && !doneFlag3) {
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc0, Toast.LENGTH_SHORT).show();
        }
        // This runs even when nothing was computed, so every input is shown again in its current
        // unit.
        setAllEdTxtValues();
    }

    /**
     * Deflection at x, in two pieces: for x ≤ a it is 100000·P·x²/(2EI), and beyond a it is the
     * linear −100000·P·a(a−2x)/(2EI). The two agree at x = a: with P 1, a 0.5, E 200000 and I 2
     * both give 0.03125, shown as 31.25 with the default factor 1000.
     */
    private void calculateFX() {
        if (xVar <= aVar) {
            fXVar = ((100 * 10 * 10 * 10 * pVar * xVar * xVar) / (2 * youngVar * iVar));

        } else if (xVar > aVar) {
            fXVar = (-(100 * 10 * 10 * 10 * pVar * aVar * (aVar - (2 * xVar))) / (2 * youngVar * iVar));
        }

        fXTxt.setText(MyNumberFormatter.reformatMyNumber(fXVar * koefUnitsFX));
    }

    /**
     * This is the x > a branch of calculateFX evaluated at x = l. With P 1, a 0.5, l 1, E 200000
     * and I 2: −(100000·0.5·(0.5−2))/(800000) = 0.09375, shown as 93.75 with the factor 1000.
     */
    private void calculateFMax() {
        fMaxVar = -((100 * 10 * 10 * 10 * pVar * aVar * (aVar - (2 * lVar))) / (2 * youngVar * iVar));
        fMaxTxt.setText(MyNumberFormatter.reformatMyNumber(fMaxVar * koefUnitsFMax));
    }

    /**
     * Stress is 1000 × moment ÷ W; with mXVar 1 and W 2 it is 500. W of 0 or below never reaches
     * here, because doCalculations checks wVar > 0 first.
     */
    private void calculateSigmaX() {
        sigmaXVar = ((10 * 10 * 10 * mXVar) / wVar);
        sigmaXTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaXVar * koefUnitsSigmaX));
    }

    /**
     * Uses the same scaling as calculateSigmaX, applied to the maximum moment; the defaults P 1
     * and W 2 also give 500.
     */
    private void calculateSigmaMax() {
        sigmaMaxVar = ((10 * 10 * 10 * mMaxVar) / wVar);
        sigmaMaxTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaMaxVar * koefUnitsSigmaMax));
    }

    /**
     * The x watcher never stores a negative x, so no branch is needed for one; if none matched,
     * mXVar would keep its previous value. x beyond l can still occur when l is reduced after x
     * was entered, which is why the last branch exists.
     */
    private void calculateMX() {
        // Between 0 and a the moment equals P, and between a and l it is 0. For x beyond l there
        // is no section: the warning is shown and the moment there is 0.
        if (xVar >= 0 && xVar <= aVar) {
            mXVar = pVar;

        } else if (xVar > aVar && xVar <= lVar) {
            mXVar = 0;

        } else if (xVar > lVar) {
            mXVar = 0;
            Toast.makeText(getActivity(), R.string.beamCalc1xWarning, Toast.LENGTH_SHORT).show();
        }
        mXTxt.setText(MyNumberFormatter.reformatMyNumber(mXVar * koefUnitsMX));
    }

    /**
     * The moment is the same P everywhere from 0 to a, so the maximum is P itself and needs no
     * other input.
     */
    private void calculateMMax() {
        mMaxVar = pVar;
        mMaxTxt.setText(MyNumberFormatter.reformatMyNumber(mMaxVar * koefUnitsMMax));
    }
}
