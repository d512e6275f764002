package xyz.velronia.spravochnikis.calcs.calc1;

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
 * All calculation methods read the stored fields, never the view text, so the watchers must keep
 * the fields current while the user types.
 */
public class MomentBeamCalc1Fragment extends Fragment{

    /**
     * Each KOEF_ value turns a base-unit value into the display unit by multiplication, and typed
     * text goes back by division; for example 2 m shows as 2000 with KOEF_LENGTH_M_TO_MM, and 2000
     * typed in that unit divides back to 2.
     */
    private final float KOEF_CONVERSION_DEFAULT = 1;
    /**
     * 1 MPa shows as 10.2 in the second stress unit, so a modulus of 200000 MPa is displayed as
     * 2040000.
     */
    private final float KOEF_STRESS_MPAS_TO_KGSM = 10.2f;
    private final float KOEF_LENGTH_M_TO_SM = 100;
    private final float KOEF_LENGTH_M_TO_MM = 1000;
    /**
     * The moment coefficients serve both the P input and the two moment results, which share one
     * unit list; 1 kN·m shows as 102, 0.001, 0.102, 100 or 10200 at positions 1 to 5.
     */
    private final float KOEF_MOMENT_KNM_TO_KGSM = 102;
    private final float KOEF_MOMENT_KNM_TO_MNM = 0.001f;
    private final float KOEF_MOMENT_KNM_TO_TSM = 0.102f;
    private final float KOEF_MOMENT_KNM_TO_KNSM = 100;
    private final float KOEF_MOMENT_KNM_TO_KGSSM = 10200;

    /**
     * Preset moduli in MPa, written into youngVar when the material spinner selects position 0 or
     * 2.
     */
    private final float YOUNG_STEEL = 200000;
    private final float YOUNG_WOOD = 10000;

    private Button doCalculationsButton;
    private Spinner matSpinner, unitsCustomYoungSpinner, unitsLSpinner, unitsPSpinner,
    unitsASpinner, unitsXSpinner, unitsISpinner, unitsWSpinner, unitsMXSpinner,
    unitsMMaxSpinner, unitsSigmaXSpinner, unitsSigmaMaxSpinner, unitsFMaxSpinner;

    /**
     * Input fields; their text is parsed by the watchers and rewritten by the setter helpers.
     */
    private EditText customYoungEdtxt,lEdtxt, pEdtxt, aEdtxt, xEdtxt, iEdtxt, wEdtxt;

    /**
     * youngMainTxt shows a preset E and is swapped with youngCustomTxt, customYoungEdtxt and its
     * unit spinner by changeYoungInputVisibility.
     */
    private TextView youngMainTxt, youngCustomTxt, mXTxt, mMaxTxt, sigmaXTxt, sigmaMaxTxt,
    fMaxTxt;

    //коэффициенты пересчета единиц измерения
    private float koefUnitsYoung = 1;
    /**
     * A stored value times its coefficient gives the shown text, and watchers divide by it.
     * Coefficients are reset in setSpinAdapters and are not saved, so a recreated screen starts in
     * the default units.
     */
    private float koefUnitsL = 1;
    private float koefUnitsP = 1;
    private float koefUnitsA = 1;
    private float koefUnitsX = 1;
    private float koefUnitsI = 1;
    private float koefUnitsW = 1;

    /**
     * Result coefficients only change the displayed text; the result fields stay in base units.
     */
    private float koefUnitsSigmaX = 1;
    private float koefUnitsSigmaMax = 1;
    private float koefUnitsFMax = 1;
    private float koefUnitsMMax = 1;
    private float koefUnitsMX = 1;

    //переменные для сохранения введенных данных
    private float youngVar = YOUNG_STEEL;
    private float lVar = 1;
    private float pVar = 1;
    private float aVar = 0.5f;
    private float xVar = 0;
    private float iVar = 2;
    private float wVar = 2;

    //переменные для проверки корректности введенных данных
    private boolean aIsTooBig = false;
    /**
     * Set by the a and x watchers when the typed value is negative or, converted to metres, larger
     * than lVar; the focus listeners read it to mark the field red and warn.
     */
    private boolean xIsTooBig = false;

    /**
     * Kept as fields so the setter helpers can detach and reattach the same instance; they stay
     * null until initTextWatchers runs.
     */
    private TextWatcher youngTextWatcher;
    private TextWatcher lTextWatcher;
    private TextWatcher pTextWatcher;
    private TextWatcher aTextWatcher;
    private TextWatcher xTextWatcher;
    private TextWatcher iTextWatcher;
    private TextWatcher wTextWatcher;

    /**
     * Results in base units (kN·m, MPa, m). They are 0 before the first calculation and are not
     * saved, so after recreation they start at 0 again.
     */
    private float mXVar, mMaxVar, sigmaXVar, sigmaMaxVar, fMaxVar;

    /**
     * Only the seven inputs go into the Bundle; results, coefficients and the aIsTooBig and
     * xIsTooBig flags do not.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //значения уже хранятся в м, кН*м, МПа (их переводят обработчики ввода)
        outState.putFloat("youngVar", youngVar);
        outState.putFloat("lVar", lVar);
        outState.putFloat("pVar", pVar);
        outState.putFloat("aVar", aVar);
        outState.putFloat("xVar", xVar);
        outState.putFloat("iVar", iVar);
        outState.putFloat("wVar", wVar);
    }

    /**
     * Restores the inputs before building the views, so the final write to the fields uses the
     * saved values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Bundle.getFloat returns 0 for a missing key, so these keys must match the ones written
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            //восстановление сохраненных значений в м, кН*м, МПа
            youngVar = savedInstanceState.getFloat("youngVar");
            lVar = savedInstanceState.getFloat("lVar");
            pVar = savedInstanceState.getFloat("pVar");
            aVar = savedInstanceState.getFloat("aVar");
            xVar = savedInstanceState.getFloat("xVar");
            iVar =  savedInstanceState.getFloat("iVar");
            wVar = savedInstanceState.getFloat("wVar");
        }

        View v = inflater.inflate(R.layout.moment_beam_calc1_fragment_layout,container,false);
        // Views must exist before adapters and listeners are set. setSpinAdapters resets the
        // coefficients that setAllEdTxtValues then uses. Watchers are created before they are
        // attached, and the setters detach them while writing, so restored values are not parsed
        // again.
        initViews(v);
        setSpinAdapters();
        initListeners();
        initTextWatchers();
        attachTextWatchers();
        initFocusListeners();
        // Without saved state nothing is written to the fields here.
        if(savedInstanceState!=null)
            setAllEdTxtValues();

        return v;
    }

    /**
     * Looks up every view once and keeps it in a field for the listeners and calculation steps.
     */
    private void initViews(View v) {
        doCalculationsButton = (Button)v.findViewById(R.id.beamCalc1MomentFragmentButton);
        matSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentMatSpinner);
        unitsCustomYoungSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentEunitSpin);
        unitsLSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentLunitSpin);
        unitsPSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentPunitSpin);
        unitsASpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentAunitSpin);
        unitsXSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentXunitSpin);
        unitsISpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentIunitSpin);
        unitsWSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentWunitSpin);
        unitsMXSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentMXunitSpin);
        unitsMMaxSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentMMaxunitSpin);
        unitsSigmaXSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentSigmaXunitSpin);
        unitsSigmaMaxSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentSigmaMaxunitSpin);
        unitsFMaxSpinner = (Spinner)v.findViewById(R.id.beamCalc1MomentFragmentFMaxunitSpin);
        customYoungEdtxt = (EditText)v.findViewById(R.id.beamCalc1MomentFragmentEedtxt);
        lEdtxt = (EditText)v.findViewById(R.id.beamCalc1MomentFragmentLedtxt);
        pEdtxt = (EditText)v.findViewById(R.id.beamCalc1MomentFragmentPedtxt);
        aEdtxt = (EditText)v.findViewById(R.id.beamCalc1MomentFragmentAedtxt);
        xEdtxt = (EditText)v.findViewById(R.id.beamCalc1MomentFragmentXedtxt);
        iEdtxt = (EditText)v.findViewById(R.id.beamCalc1MomentFragmentIedtxt);
        wEdtxt = (EditText)v.findViewById(R.id.beamCalc1MomentFragmentWedtxt);
        youngMainTxt = (TextView)v.findViewById(R.id.beamCalc1MomentFragmentEmainTxt);
        youngCustomTxt = (TextView)v.findViewById(R.id.beamCalc1MomentFragmentEtxt);
        mXTxt = (TextView)v.findViewById(R.id.beamCalc1MomentFragmentMXEdtxt);
        mMaxTxt = (TextView)v.findViewById(R.id.beamCalc1MomentFragmentMMaxEdtxt);
        sigmaXTxt = (TextView)v.findViewById(R.id.beamCalc1MomentFragmentSigmaXEdtxt);
        sigmaMaxTxt = (TextView)v.findViewById(R.id.beamCalc1MomentFragmentSigmaMaxEdtxt);
        fMaxTxt = (TextView)v.findViewById(R.id.beamCalc1MomentFragmentFMaxEdtxt);
    }

    /**
     * Gives each spinner its unit list and sets its coefficient to match the selected position, so
     * stored values and displayed units agree from the start. Listeners are not set yet when these
     * selections are made.
     */
    private void setSpinAdapters() {

        ArrayAdapter<CharSequence> matAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcMats, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> lengthUnitsAdapter  = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitLength, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> stressUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitStress, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momInerUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMomIner, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momSoprUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMomSopr, R.layout.support_simple_spinner_dropdown_item);

        // P takes its units from the moment list, the same resource used for the two moment
        // results.
        ArrayAdapter<CharSequence> forceUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMoment, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momentUnitsArapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMoment, R.layout.support_simple_spinner_dropdown_item);

        matSpinner.setAdapter(matAdapter);
        matSpinner.setSelection(0);

        unitsCustomYoungSpinner.setAdapter(stressUnitsAdapter);
        unitsCustomYoungSpinner.setSelection(0);
        // Position 0 of each list pairs with the base unit, hence the default coefficient of 1.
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

        // Deflection starts at position 2 with KOEF_LENGTH_M_TO_MM, matching case 2 of its
        // listener, so a deflection of 0.004 m shows as 4.
        unitsFMaxSpinner.setAdapter(lengthUnitsAdapter);
        unitsFMaxSpinner.setSelection(2);
        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;
    }

    /**
     * An input spinner redraws its field from the stored value in the new unit, and a result
     * spinner redraws its text, so switching units never changes stored data.
     */
    private void initListeners() {

        doCalculationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCalculations();
            }
        });

        // Positions 0 and 2 overwrite youngVar with a preset and hide the custom input. Position 1
        // keeps the current youngVar and shows it in the custom field, so coming from steel the
        // field starts at 200000 MPa in the chosen unit.
        matSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //сталь
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_STEEL;
                        // Float.toString renders the preset as, for example, 200000.0.
                        youngMainTxt.setText("E= " + Float.toString(youngVar)+" МПа");
                        break;

                    case 1:
                        //произвольное значение
                        changeYoungInputVisibility(true);
                        // Shows the current E in the custom unit, for example 200000 × 10.2 =
                        // 2040000 when the second stress unit is active.
                        setCustomYoungEdTxtValue(youngVar*koefUnitsYoung);
                        break;

                    case 2:
                        //дерево
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_WOOD;
                        youngMainTxt.setText("E= "+Float.toString(youngVar)+ " МПа");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Changing the unit of E only redraws the field; youngVar stays in MPa.
        unitsCustomYoungSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //мпа
                        koefUnitsYoung = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        // кгс/см2
                        koefUnitsYoung = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                }

                setCustomYoungEdTxtValue(youngVar*koefUnitsYoung);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only the coefficient changes, and the field is rewritten to show the same length: lVar
        // 1.5 m becomes 150 at position 1.
        unitsLSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //м
                        koefUnitsL = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        //см
                        koefUnitsL = KOEF_LENGTH_M_TO_SM;
                        break;

                    case 2:
                        //мм
                        koefUnitsL = KOEF_LENGTH_M_TO_MM;
                        break;
                }

                setLEdtxtValue(lVar*koefUnitsL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same pattern as l; switching units redraws xVar in the new unit.
        unitsXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // метры
                        koefUnitsX = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        //сантиметры
                        koefUnitsX = KOEF_LENGTH_M_TO_SM;
                        break;

                    case 2:
                        //милиметры
                        koefUnitsX = KOEF_LENGTH_M_TO_MM;
                        break;
                }
                setXEdtxtValue(xVar*koefUnitsX);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Redraws from aVar, the last accepted value, so rejected text in the field is replaced
        // when the unit changes.
        unitsASpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){
                    case 0:
                        //метры
                        koefUnitsA = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        //сантиметры
                        koefUnitsA = KOEF_LENGTH_M_TO_SM;
                        break;

                    case 2:
                        //милиметры
                        koefUnitsA = KOEF_LENGTH_M_TO_MM;
                        break;
                }
                setAEdtxtValue(aVar*koefUnitsA);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With pVar 2 kN·m, position 4 shows 200 and position 5 shows 20400.
        unitsPSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){
                    case 0:
                        //кн*м
                        koefUnitsP = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        //кгс*м
                        koefUnitsP = KOEF_MOMENT_KNM_TO_KGSM;
                        break;

                    case 2:
                        //Мн*м (меганьютон)
                        koefUnitsP = KOEF_MOMENT_KNM_TO_MNM;
                        break;

                    case 3:
                        //тс*м
                        koefUnitsP = KOEF_MOMENT_KNM_TO_TSM;
                        break;

                    case 4:
                        // кн*см
                        koefUnitsP = KOEF_MOMENT_KNM_TO_KNSM;
                        break;

                    case 5:
                        //кгс*см
                        koefUnitsP = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                }

                setPEdtxtValue(pVar*koefUnitsP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only position 0 has a case here; any other position leaves koefUnitsI unchanged, so the
        // field is redrawn with the same number.
        unitsISpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //cм^4
                        koefUnitsI = KOEF_CONVERSION_DEFAULT;
                        break;

                }
                setIEdtxtValue(iVar*koefUnitsI);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // As for I, only position 0 sets a coefficient for W.
        unitsWSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //cм^3
                        koefUnitsW = KOEF_CONVERSION_DEFAULT;
                        break;
                }
                setWEdtxtValue(wVar*koefUnitsW);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Result spinners rescale the last stored result, which is 0 before any calculation. These
        // use Float.toString, while the calculate methods format through MyNumberFormatter.
        unitsSigmaMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //Мпа
                        koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        //кгс/см2
                        koefUnitsSigmaMax = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                }
                sigmaMaxTxt.setText(Float.toString(sigmaMaxVar*koefUnitsSigmaMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsSigmaXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //Мпа
                        koefUnitsSigmaX = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        //кгс/см2
                        koefUnitsSigmaX = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                }
                sigmaXTxt.setText(Float.toString(sigmaXVar*koefUnitsSigmaX));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // mMaxVar 0.5 kN·m shows as 51.0 at position 1 and 5100.0 at position 5.
        unitsMMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //кн*м
                        koefUnitsMMax = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        //кгс*м
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSM;
                        break;

                    case 2:
                        //Мн*м (меганьютон)
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_MNM;
                        break;

                    case 3:
                        //тс*м
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_TSM;
                        break;

                    case 4:
                        // кн*см
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KNSM;
                        break;

                    case 5:
                        //кгс*см
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                }

                mMaxTxt.setText(Float.toString(mMaxVar*koefUnitsMMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        unitsMXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //кн*м
                        koefUnitsMX = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        //кгс*м
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KGSM;
                        break;

                    case 2:
                        //Мн*м (меганьютон)
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_MNM;
                        break;

                    case 3:
                        //тс*м
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_TSM;
                        break;

                    case 4:
                        // кн*см
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KNSM;
                        break;

                    case 5:
                        //кгс*см
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                }

                mXTxt.setText(Float.toString(mXVar*koefUnitsMX));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // fMaxVar 0.004 m shows as 0.4 at position 1 and 4.0 at position 2.
        unitsFMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        //м
                        koefUnitsFMax = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:
                        //см
                        koefUnitsFMax = KOEF_LENGTH_M_TO_SM;
                        break;

                    case 2:
                        //мм
                        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;
                        break;
                }

                fMaxTxt.setText(Float.toString(fMaxVar*koefUnitsFMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * The watcher is detached while writing, so the written text does not flow back through
     * youngTextWatcher into youngVar. The else branch covers calls made before any watcher has
     * been created.
     */
    private void setCustomYoungEdTxtValue(float youngValue) {
        if(youngTextWatcher != null){
            customYoungEdtxt.removeTextChangedListener(youngTextWatcher);
            customYoungEdtxt.setText(MyNumberFormatter.reformatMyNumber(youngValue));
            customYoungEdtxt.addTextChangedListener(youngTextWatcher);
        } else {
            customYoungEdtxt.setText(MyNumberFormatter.reformatMyNumber(youngValue));
        }
    }

    /**
     * Same detach, write and reattach pattern as the E writer. The other setters repeat it for
     * their own field and watcher.
     */
    private void setLEdtxtValue(float lValue) {
        if(lTextWatcher != null){
            lEdtxt.removeTextChangedListener(lTextWatcher);
            lEdtxt.setText(MyNumberFormatter.reformatMyNumber(lValue));
            lEdtxt.addTextChangedListener(lTextWatcher);
        } else {
            lEdtxt.setText(MyNumberFormatter.reformatMyNumber(lValue));
        }
    }

    private void setPEdtxtValue(float pValue) {
        if(pTextWatcher != null){
            pEdtxt.removeTextChangedListener(pTextWatcher);
            pEdtxt.setText(MyNumberFormatter.reformatMyNumber(pValue));
            pEdtxt.addTextChangedListener(pTextWatcher);
        } else {
            pEdtxt.setText(MyNumberFormatter.reformatMyNumber(pValue));
        }
    }

    private void setAEdtxtValue(float aValue) {
        if(aTextWatcher != null){
            aEdtxt.removeTextChangedListener(aTextWatcher);
            aEdtxt.setText(MyNumberFormatter.reformatMyNumber(aValue));
            aEdtxt.addTextChangedListener(aTextWatcher);
        } else {
            aEdtxt.setText(MyNumberFormatter.reformatMyNumber(aValue));
        }
    }

    private void setXEdtxtValue(float xValue) {
        if(xTextWatcher != null){
            xEdtxt.removeTextChangedListener(xTextWatcher);
            xEdtxt.setText(MyNumberFormatter.reformatMyNumber(xValue));
            xEdtxt.addTextChangedListener(xTextWatcher);
        } else {
            xEdtxt.setText(MyNumberFormatter.reformatMyNumber(xValue));
        }
    }

    private void setIEdtxtValue(float iValue) {
        if(iTextWatcher != null){
            iEdtxt.removeTextChangedListener(iTextWatcher);
            iEdtxt.setText(MyNumberFormatter.reformatMyNumber(iValue));
            iEdtxt.addTextChangedListener(iTextWatcher);
        } else {
            iEdtxt.setText(MyNumberFormatter.reformatMyNumber(iValue));
        }
    }

    private void setWEdtxtValue(float wValue) {
        if(wTextWatcher != null){
            wEdtxt.removeTextChangedListener(wTextWatcher);
            wEdtxt.setText(MyNumberFormatter.reformatMyNumber(wValue));
            wEdtxt.addTextChangedListener(wTextWatcher);
        } else {
            wEdtxt.setText(MyNumberFormatter.reformatMyNumber(wValue));
        }
    }

    /**
     * GONE, not INVISIBLE, so hidden views take no space. The preset label and the custom group
     * are never shown together.
     */
    private void changeYoungInputVisibility(boolean visible) {
        //true делаем видимыми  поля для ввода
        if (visible) {
            youngMainTxt.setVisibility(View.GONE);
            youngCustomTxt.setVisibility(View.VISIBLE);
            customYoungEdtxt.setVisibility(View.VISIBLE);
            unitsCustomYoungSpinner.setVisibility(View.VISIBLE);
            } else {
            //иначе показываем только стандартное значение
            youngMainTxt.setVisibility(View.VISIBLE);
            youngCustomTxt.setVisibility(View.GONE);
            customYoungEdtxt.setVisibility(View.GONE);
            unitsCustomYoungSpinner.setVisibility(View.GONE);
            }
        }

    /**
     * Each watcher parses the full text on every change and stores it divided by the current
     * coefficient; 2500 typed with l in mm gives lVar 2.5. The guard skips empty text, a lone dot,
     * text starting with E, e, - or +, and text ending with -, +, E or e. Half-typed exponents
     * such as 1e or 1e- are therefore not parsed, and the stored value keeps its last parsed
     * value.
     */
    private void initTextWatchers() {

        youngTextWatcher = new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals("")&&!s.toString().equals(".")&&s.toString().charAt(0)!='E'
                        &&s.toString().charAt(0)!='e'&&s.toString().charAt(0)!='-'&&s.toString().charAt(0)!='+'
                        &&s.toString().charAt(s.length()-1)!='-'&&s.toString().charAt(s.length()-1)!='+'
                        &&s.toString().charAt(s.length()-1)!='E'&&s.toString().charAt(s.length()-1)!='e'){
                    // Converts back to MPa: 2040000 typed in the second stress unit gives 2040000
                    // / 10.2 = 200000.
                    youngVar = Float.valueOf(s.toString())/koefUnitsYoung;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        lTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!s.toString().equals("")&&!s.toString().equals(".")&&s.toString().charAt(0)!='E'
                        &&s.toString().charAt(0)!='e'&&s.toString().charAt(0)!='-'&&s.toString().charAt(0)!='+'
                        &&s.toString().charAt(s.length()-1)!='-'&&s.toString().charAt(s.length()-1)!='+'
                        &&s.toString().charAt(s.length()-1)!='E'&&s.toString().charAt(s.length()-1)!='e'){
                    lVar = Float.valueOf(s.toString())/koefUnitsL;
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
                if(!s.toString().equals("")&&!s.toString().equals(".")&&s.toString().charAt(0)!='E'
                        &&s.toString().charAt(0)!='e'&&s.toString().charAt(0)!='-'&&s.toString().charAt(0)!='+'
                        &&s.toString().charAt(s.length()-1)!='-'&&s.toString().charAt(s.length()-1)!='+'
                        &&s.toString().charAt(s.length()-1)!='E'&&s.toString().charAt(s.length()-1)!='e'){
                    // P stays in moment units: 10200 typed at position 5 gives pVar 1.
                    pVar = Float.valueOf(s.toString())/koefUnitsP;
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
                if(!s.toString().equals("")&&!s.toString().equals(".")&&s.toString().charAt(0)!='E'
                        &&s.toString().charAt(0)!='e'&&s.toString().charAt(0)!='-'&&s.toString().charAt(0)!='+'
                        &&s.toString().charAt(s.length()-1)!='-'&&s.toString().charAt(s.length()-1)!='+'
                        &&s.toString().charAt(s.length()-1)!='E'&&s.toString().charAt(s.length()-1)!='e'){

                    // a is accepted only when it is not negative and, in metres, not beyond lVar
                    // as it stands at that moment; a later change to l is not checked here. With l
                    // of 1 m and a in cm, 80 gives aVar 0.8, while 150 leaves aVar unchanged and
                    // sets aIsTooBig.
                    if ((Float.valueOf(s.toString()) >= 0) && (Float.valueOf(s.toString())/koefUnitsA <= lVar)) {
                        aVar = Float.valueOf(s.toString())/koefUnitsA;
                        aIsTooBig = false;
                        // An accepted entry clears the red colour the focus listener may have set.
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
                if(!s.toString().equals("")&&!s.toString().equals(".")&&s.toString().charAt(0)!='E'
                        &&s.toString().charAt(0)!='e'&&s.toString().charAt(0)!='-'&&s.toString().charAt(0)!='+'
                        &&s.toString().charAt(s.length()-1)!='-'&&s.toString().charAt(s.length()-1)!='+'
                        &&s.toString().charAt(s.length()-1)!='E'&&s.toString().charAt(s.length()-1)!='e'){
                    // x is bounded like a: it must lie between 0 and lVar once converted to
                    // metres.
                    if ((Float.valueOf(s.toString()) >= 0) && (Float.valueOf(s.toString())/koefUnitsX <= lVar)) {
                        xVar = Float.valueOf(s.toString())/koefUnitsX;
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
                if(!s.toString().equals("")&&!s.toString().equals(".")&&s.toString().charAt(0)!='E'
                        &&s.toString().charAt(0)!='e'&&s.toString().charAt(0)!='-'&&s.toString().charAt(0)!='+'
                        &&s.toString().charAt(s.length()-1)!='-'&&s.toString().charAt(s.length()-1)!='+'
                        &&s.toString().charAt(s.length()-1)!='E'&&s.toString().charAt(s.length()-1)!='e'){
                    iVar = Float.valueOf(s.toString())/koefUnitsI;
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
                if(!s.toString().equals("")&&!s.toString().equals(".")&&s.toString().charAt(0)!='E'
                        &&s.toString().charAt(0)!='e'&&s.toString().charAt(0)!='-'&&s.toString().charAt(0)!='+'
                        &&s.toString().charAt(s.length()-1)!='-'&&s.toString().charAt(s.length()-1)!='+'
                        &&s.toString().charAt(s.length()-1)!='E'&&s.toString().charAt(s.length()-1)!='e'){
                    wVar = Float.valueOf(s.toString())/koefUnitsW;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    // метод для проверки правильности ввода данных пользователем
    private void initFocusListeners() {
        // Warns only when focus leaves a field whose latest text was rejected. The field keeps
        // that text until a setter rewrites it.
        aEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && aIsTooBig){
                    aEdtxt.setTextColor(getResources().getColor(R.color.colorRed));

                    // The Toast needs getActivity, so this runs only while the fragment is
                    // attached.
                    Toast.makeText(getActivity(),R.string.beamCalc1aWarning,Toast.LENGTH_LONG).show();
                }
            }
        });

        xEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus && xIsTooBig) {
                    xEdtxt.setTextColor(getResources().getColor(R.color.colorRed));

                    Toast.makeText(getActivity(),R.string.beamCalc1xWarning,Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Must run after initTextWatchers so the created instances are attached; the setters later
     * detach and reattach these same instances.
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
     * Rewrites every input field from stored values in the current units, with watchers detached.
     * It runs after restoring state and at the end of each calculation, where it replaces any
     * rejected a or x text with the last accepted value.
     */
    private void setAllEdTxtValues() {
        setCustomYoungEdTxtValue(youngVar*koefUnitsYoung);
        setLEdtxtValue(lVar*koefUnitsL);
        setPEdtxtValue(pVar*koefUnitsP);
        setXEdtxtValue(xVar*koefUnitsX);
        setAEdtxtValue(aVar*koefUnitsA);
        setIEdtxtValue(iVar*koefUnitsI);
        setWEdtxtValue(wVar*koefUnitsW);
    }

    /**
     * The steps are nested so each runs only if the one before it ran, which leaves four flag
     * combinations, each with its own Toast.
     */
    public void doCalculations(){
        // метод, задающий последовательность вычислений в зависимости от введенных данных

        boolean doneFlag1 = false, doneFlag2 = false, doneFlag3 = false;

        //неверные a или x, оставшиеся в поле, проверяются как при уходе из поля
        aEdtxt.clearFocus();
        xEdtxt.clearFocus();

        // aVar can still exceed lVar if l was shortened after a was accepted: with a 0.8 m and l
        // then set to 0.5 m this test fails and nothing is calculated. M max runs before M at x
        // because calculateMX reads mMaxVar when x equals a.
        if(lVar > 0 && aVar <= lVar){
            calculateMMax();
            calculateMX();
            doneFlag1 = true;

            // Stresses divide by W, so a zero or negative W stops after the moments.
            if(wVar > 0) {
                calculateSigmaMax();
                calculateSigmaX();
                doneFlag2 = true;

                if(iVar > 0) {
                    calculateFMax();
                    doneFlag3 = true;
                }
            }
        }

        if(doneFlag1 && doneFlag2 && doneFlag3){
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc3, Toast.LENGTH_SHORT).show();
        }
        if(doneFlag1 && doneFlag2 && !doneFlag3){
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc1, Toast.LENGTH_SHORT).show();
        }
        if(doneFlag1 && !doneFlag2 && !doneFlag3) {
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc2, Toast.LENGTH_SHORT).show();
        }
        if(!doneFlag1 && !doneFlag2 && !doneFlag3){
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc0 , Toast.LENGTH_SHORT).show();
        }

        // Redraws the inputs in their current units after every press.
        setAllEdTxtValues();
    }

    //Все подсчеты работают с дефолтными значениями переменных
    //(поэтому везде перемножаем получившееся в дефолтных значениях на коэфф. пересчета)

    //шаг 5 (последний). Вычисление прогиба.

    private void calculateFMax() {
        // Uses the longer segment: for a ≤ l/2 it squares l − a, otherwise a, and the long literal
        // 6420L is promoted to float. With P 1, l 1, a 0.5, E 200000 and I 2: 1 × 6420 × 0.25 /
        // 400000 = 0.0040125 m, shown as 4.0125 in the default mm unit.
        if (aVar <= lVar /2 ) {
            fMaxVar = pVar * 6420L * (lVar - aVar) * (lVar - aVar) / (youngVar * iVar);
        }else{
            fMaxVar = (pVar * 6420L * aVar * aVar) / (youngVar * iVar);
        }

        // At a support, a is 0 or l, so the squared factor becomes l squared.
        if ((aVar == 0) || (aVar ==  lVar)) {
            fMaxVar = pVar * 6420L * lVar * lVar / (youngVar * iVar);
        }

        // fMaxVar stays in metres; only the shown text is scaled.
        fMaxTxt.setText(MyNumberFormatter.reformatMyNumber(fMaxVar * koefUnitsFMax));
    }

    //шаг 4. Вычисление нормального напряжения в сечении x и наибольшего напряжения.

    private void calculateSigmaX() {
        // Divides 1000 × M by W; with mXVar 0.25 and W 2 this gives 125. By the stored-unit rule,
        // 1 kN·m per cm³ is 1000 MPa.
        sigmaXVar = 1000 * mXVar / wVar;

        // The result unit spinner can later rescale this text without recalculating.
        sigmaXTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaXVar * koefUnitsSigmaX));
    }

    private void calculateSigmaMax() {
        // With the defaults, mMaxVar 0.5 and W 2 give 1000 × 0.5 / 2 = 250.
        sigmaMaxVar = 1000 * mMaxVar / wVar;

        sigmaMaxTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaMaxVar * koefUnitsSigmaMax));
    }

    // шаг 3. Расчет изгибающего момента.

    private void calculateMX() {
    // Left of a (0 < x < a) the moment is P·x/l, right of a it is P·(l − x)/l, at x = a the peak
    // mMaxVar is reused, and x at or beyond the supports gives 0. With P 1, l 1 and a 0.5: x 0.25
    // gives 0.25, x 0.75 gives 0.25 and x 0.5 gives 0.5.
    if (xVar > 0 && xVar < aVar) {
        mXVar =  pVar * xVar / lVar;
    }else if(xVar > aVar && xVar < lVar){
        mXVar = pVar /lVar * (lVar - xVar);
    }
    else if(xVar == aVar){
        mXVar = mMaxVar;
    }else {
        // Reached for x ≤ 0 or x ≥ l with x different from a; the default x of 0 with a 0.5 lands
        // here.
        mXVar = 0;
    }

    // mXVar stays in kN·m for calculateSigmaX; only the text is scaled.
    mXTxt.setText(MyNumberFormatter.reformatMyNumber(mXVar * koefUnitsMX));
}

    // шаг 2. Расчет максимального изгибающего момента.

    private void calculateMMax() {
        // A load at a support gives P. Otherwise the result is P times the longer segment over l:
        // a 0.5 and l 1 give 0.5 through the first branch, and a 0.2 gives 0.8 through the second.
        // The two inner tests are complementary, so exactly one of them assigns.
        if ((aVar ==  lVar) || (aVar == 0)) {
            mMaxVar = pVar;
        }else{if (aVar >= lVar /2){
            mMaxVar = pVar * aVar / lVar;
            }
            if (aVar < lVar /2) {
                mMaxVar =  pVar * (lVar - aVar) / lVar;
            }
        }
        // Shown in the chosen moment unit, while mMaxVar stays in kN·m for calculateMX and
        // calculateSigmaMax.
        mMaxTxt.setText(MyNumberFormatter.reformatMyNumber(mMaxVar * koefUnitsMMax));
    }
}
