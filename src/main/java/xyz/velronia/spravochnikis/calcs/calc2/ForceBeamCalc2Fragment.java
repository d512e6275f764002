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

public class ForceBeamCalc2Fragment extends Fragment {

    /**
     * Factors from each quantity's base unit to a listed unit: a stored value is multiplied by one
     * to show it, and typed text is divided by it to store it. Example: KOEF_LENGTH_M_TO_MM turns
     * a stored length of 0.5 into 500 on screen, and 500 typed in that unit back into 0.5.
     */
    final private float KOEF_CONVERSION_DEFAULT = 1;
    final private float KOEF_STRESS_MPAS_TO_KGSM = 10.2f;
    final private float KOEF_LENGTH_M_TO_SM = 100;
    final private float KOEF_LENGTH_M_TO_MM = 1000;
    final private float KOEF_FORCE_KN_TO_KGS = 102;
    final private float KOEF_FORCE_KN_TO_MN = 1000;
    final private float KOEF_FORCE_KN_TO_TS = 0.102f;
    final private float KOEF_MOMENT_KNM_TO_KGSM = 102.0f;
    final private float KOEF_MOMENT_KNM_TO_MNM = 0.001f;
    final private float KOEF_MOMENT_KNM_TO_TSM = 0.102f;
    final private float KOEF_MOMENT_KNM_TO_KNSM = 100.0f;
    final private float KOEF_MOMENT_KNM_TO_KGSSM = 10200.0f;
    /**
     * Fixed moduli loaded by the material spinner at positions 0 and 2; they are also the stored
     * youngVar when the custom field is first shown.
     */
    final private float YOUNG_STEEL = 200000.0f;
    final private float YOUNG_WOOD = 10000.0f;

    /**
     * Factor currently selected on each unit spinner. setSpinAdapters sets each one next to the
     * matching setSelection, so values drawn before any listener runs already use a factor that
     * matches the shown unit. Listeners replace them on each selection.
     */
    private float koefUnitsYoung = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsL = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsP = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsA = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsX = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsI = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsW = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsSigmaX = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsFMax = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsFX = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsMMax = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsMX = KOEF_CONVERSION_DEFAULT;

    /**
     * Inputs in base units with their start values; they change only through the text watchers,
     * the material listener or a restored Bundle, never through unit changes.
     */
    private float youngVar = YOUNG_STEEL;
    private float lVar = 1;
    private float pVar = 1;
    private float aVar = 0.5f;
    private float xVar = 0;
    private float iVar = 2;
    private float wVar = 2;
    /**
     * Results in base units. They stay zero until doCalculations fills them, and the output
     * spinners rescale them without recomputing anything.
     */
    private float mXVar, mMaxVar, sigmaXVar, sigmaMaxVar, fMaxVar, fXVar;

    /**
     * Set by the a and x watchers when typed text lies outside 0 to l, and read by the focus
     * listeners to colour the field red and show the warning. While set, aVar or xVar keeps its
     * last accepted value and the rejected text stays in the field.
     */
    private boolean aIsTooBig = false;
    private boolean xIsTooBig = false;

    private Button doCalculationsButton;
    private Spinner matSpinner;
    private Spinner unitsCustomYoungSpinner;
    private Spinner unitsLSpinner;
    private Spinner unitsPSpinner;
    private Spinner unitsASpinner;
    private Spinner unitsXSpinner;
    private Spinner unitsISpinner;
    private Spinner unitsWSpinner;
    private Spinner unitsMXSpinner;
    private Spinner unitsMMaxSpinner;
    private Spinner unitsSigmaXSpinner;
    private Spinner unitsSigmaMaxSpinner;
    private Spinner unitsFMaxSpinner;
    private Spinner unitsFXSpinner;

    private EditText customYoungEdtxt;
    private EditText lEdtxt;
    private EditText pEdtxt;
    private EditText aEdtxt;
    private EditText xEdtxt;
    private EditText iEdtxt;
    private EditText wEdtxt;
    private TextView youngMainTxt;
    private TextView youngCustomTxt;
    private TextView mXTxt;
    private TextView mMaxTxt;
    private TextView sigmaXTxt;
    private TextView sigmaMaxTxt;
    private TextView fMaxTxt;
    private TextView fXTxt;

    /**
     * Held in fields so each setter can remove and re-add the same instance around a programmatic
     * setText.
     */
    private TextWatcher youngTextWatcher;
    private TextWatcher lTextWatcher;
    private TextWatcher pTextWatcher;
    private TextWatcher aTextWatcher;
    private TextWatcher xTextWatcher;
    private TextWatcher iTextWatcher;
    private TextWatcher wTextWatcher;

    /**
     * Only the seven inputs go into the Bundle. The koef fields and the results are not saved, so
     * after re-creation they start from their defaults and the results stay zero until the button
     * is pressed again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // The *Var values are already in base units (the watchers divide by the unit factor), so
        // they are saved as they are. Example: l shown as 1500 mm is held and saved as 1.5.
        outState.putFloat("youngVar", youngVar);
        outState.putFloat("lVar", lVar);
        outState.putFloat("pVar", pVar);
        outState.putFloat("aVar", aVar);
        outState.putFloat("xVar", xVar);
        outState.putFloat("iVar", iVar);
        outState.putFloat("wVar", wVar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restored before the views are built; the unit spinners get their positions back with the
        // view state and their listeners show these base values in the chosen units.
        if (savedInstanceState != null){

            youngVar = savedInstanceState.getFloat("youngVar");
            lVar = savedInstanceState.getFloat("lVar");
            pVar = savedInstanceState.getFloat("pVar");
            aVar = savedInstanceState.getFloat("aVar");
            xVar = savedInstanceState.getFloat("xVar");
            iVar = savedInstanceState.getFloat("iVar");
            wVar = savedInstanceState.getFloat("wVar");
        }

        // Inflated with attachToRoot false because the fragment returns the view and the framework
        // adds it to the container.
        View v = inflater.inflate(R.layout.force_beam_calc2_fragment_layout, container, false);

        // The order is needed: initViews fills the view fields every later step uses, adapters are
        // set before the listeners, and the watchers must exist before attachTextWatchers adds
        // them and before the setters can detach them.
        initViews(v);
        setSpinAdapters();
        initListeners();
        initTextWatchers();
        attachTextWatchers();
        initFocusListeners();

        if (savedInstanceState != null){

            // Writes the restored values into the inputs with the watchers detached, so the text
            // is not parsed back. At this point the koef fields still hold what setSpinAdapters
            // set. Without saved state the input fields are not written here.
            setAllEdTxtValues();
        }

        return v;
    }

    /**
     * Looks up every widget by id and casts it; any later method dereferences these fields, so
     * this must run before everything else in onCreateView.
     */
    private void initViews(View v) {

        doCalculationsButton = (Button) v.findViewById(R.id.beamCalc2ForceFragmentButton);
        matSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentMatSpinner);
        unitsCustomYoungSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentEunitSpin);
        unitsLSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentLunitSpin);
        unitsPSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentPunitSpin);
        unitsASpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentAunitSpin);
        unitsXSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentXunitSpin);
        unitsISpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentIunitSpin);
        unitsWSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentWunitSpin);
        unitsMXSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentMXunitSpin);
        unitsMMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentMMaxunitSpin);
        unitsSigmaXSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentSigmaXunitSpin);
        unitsSigmaMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentSigmaMaxunitSpin);
        unitsFMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentFMaxunitSpin);
        unitsFXSpinner = (Spinner) v.findViewById(R.id.beamCalc2ForceFragmentFXunitSpin);
        customYoungEdtxt = (EditText) v.findViewById(R.id.beamCalc2ForceFragmentEedtxt);
        lEdtxt = (EditText) v.findViewById(R.id.beamCalc2ForceFragmentLedtxt);
        pEdtxt = (EditText) v.findViewById(R.id.beamCalc2ForceFragmentPedtxt);
        aEdtxt = (EditText) v.findViewById(R.id.beamCalc2ForceFragmentAedtxt);
        xEdtxt = (EditText) v.findViewById(R.id.beamCalc2ForceFragmentXedtxt);
        iEdtxt = (EditText) v.findViewById(R.id.beamCalc2ForceFragmentIedtxt);
        wEdtxt = (EditText) v.findViewById(R.id.beamCalc2ForceFragmentWedtxt);
        youngMainTxt = (TextView) v.findViewById(R.id.beamCalc2ForceFragmentEmainTxt);
        youngCustomTxt = (TextView) v.findViewById(R.id.beamCalc2ForceFragmentEtxt);
        mXTxt = (TextView) v.findViewById(R.id.beamCalc2ForceFragmentMXEdtxt);
        mMaxTxt = (TextView) v.findViewById(R.id.beamCalc2ForceFragmentMMaxEdtxt);
        sigmaXTxt = (TextView) v.findViewById(R.id.beamCalc2ForceFragmentSigmaXEdtxt);
        sigmaMaxTxt = (TextView) v.findViewById(R.id.beamCalc2ForceFragmentSigmaMaxEdtxt);
        fMaxTxt = (TextView) v.findViewById(R.id.beamCalc2ForceFragmentFMaxEdtxt);
        fXTxt = (TextView) v.findViewById(R.id.beamCalc2ForceFragmentFXEdtxt);
    }

    private void setSpinAdapters() {

        ArrayAdapter<CharSequence> matAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.beamCalcMats, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> lengthUnitsAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.beamCalcUnitLength, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> stressUnitsAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.beamCalcUnitStress, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momInerUnitsAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.beamCalcUnitsMomIner, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momSoprUnitsAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.beamCalcUnitsMomSopr, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> forceUnitsAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.beamCalcUnitsForce, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momentUnitsArapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.beamCalcUnitsMoment, R.layout.support_simple_spinner_dropdown_item);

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
        // Deflections start at position 2 with KOEF_LENGTH_M_TO_MM, so a small result such as
        // 0.026 in base units shows as 26.
        unitsFMaxSpinner.setSelection(2);
        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;

        unitsFXSpinner.setAdapter(lengthUnitsAdapter);
        unitsFXSpinner.setSelection(2);
        koefUnitsFX = KOEF_LENGTH_M_TO_MM;
    }

    private void initListeners() {

        // The only path to the calculation; nothing is computed while inputs are typed.
        doCalculationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doCalculations();
            }
        });

        /*Устанавливаем значения модуля Юнга и вид поля на ввод*/
        matSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Positions 0 and 2 overwrite youngVar with a fixed modulus and hide the custom input.
            // Position 1 only shows the input and fills it from the current youngVar, so the last
            // fixed modulus stays in use until the user types a new value. Switching back to 0 or
            // 2 replaces any typed modulus.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {

                    case 0:

                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_STEEL;
                        // Float.toString always prints a decimal part, so steel reads as 200000.0
                        // followed by the unit text.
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

        /*Переводим модуль Юнга по коэффициенту*/
        unitsCustomYoungSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Swaps the factor and redraws the field from youngVar, so the modulus itself is
            // unchanged and only its display moves. Example: 200000 at position 1 shows as about 2
            // 040 000 through KOEF_STRESS_MPAS_TO_KGSM, and typing 1 020 000 there then stores
            // about 100000. The field is redrawn even while it is hidden.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){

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

        /*Переводим l по коэффициенту*/
        unitsLSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Factor for positions 0 to 2, then the field is redrawn from lVar. Example: lVar 1 at
            // position 1 shows 100; typing 250 there stores 2.5.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){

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

                // The setter detaches the l watcher, so redrawing in a new unit cannot reparse the
                // text and shift lVar.
                setLEdtxtValue(lVar * koefUnitsL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*Переводим x по коэффициенту*/
        unitsXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same pattern as l. The x range check is not rerun here, because its watcher is
            // detached while the field is redrawn.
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

                // xVar 0.3 at position 2 shows as 300.
                setXEdtxtValue(xVar * koefUnitsX);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*Переводим a по коэффициенту*/
        unitsASpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same pattern as x; a keeps its stored value in base units whatever unit is picked.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){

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

        /*Переводим P по коэффициенту*/
        unitsPSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Four force units. Example: pVar 1 at position 1 shows 102 through
            // KOEF_FORCE_KN_TO_KGS, and at position 3 shows 0.102 through KOEF_FORCE_KN_TO_TS.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){

                    case 0:

                        koefUnitsP = KOEF_CONVERSION_DEFAULT;
                        break;

                    case 1:

                        koefUnitsP = KOEF_FORCE_KN_TO_KGS;
                        break;

                    case 2:

                        koefUnitsP = KOEF_FORCE_KN_TO_MN;
                        break;

                    case 3:

                        koefUnitsP = KOEF_FORCE_KN_TO_TS;
                        break;
                }

                setPEdtxtValue(pVar * koefUnitsP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*Переводим I по коэффициенту*/
        unitsISpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Only position 0 sets a factor; any other position keeps the factor already held.
            // Since nothing else assigns koefUnitsI except setSpinAdapters with the default, iVar
            // is always shown and read unscaled.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){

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

        /*Переводим W по коэффициенту*/
        unitsWSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same single case as I, so koefUnitsW always stays at the default.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){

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


        /*Переводим sigmaMax по коэффициенту*/
        unitsSigmaMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Rescales the stored stress only; nothing is recomputed. This listener and the sigmaX
            // one write with Float.toString, while doCalculations uses MyNumberFormatter, so the
            // two can print the same value differently. Example: 250 at position 1 shows about
            // 2550.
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


        /*Переводим sigmaX по коэффициенту*/
        unitsSigmaXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same two stress units as sigmaMax, held in a separate factor so the two stresses can
            // show in different units.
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


        /*Переводим Mmax по коэффициенту*/
        unitsMMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Six moment units. Example: mMaxVar 0.5 shows 50 at position 4 through
            // KOEF_MOMENT_KNM_TO_KNSM, and 0.0005 at position 2 through KOEF_MOMENT_KNM_TO_MNM.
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

                    case  5:

                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                }

                mMaxTxt.setText(Float.toString(mMaxVar * koefUnitsMMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /*Переводим Mx по коэффициенту*/
        unitsMXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same table as Mmax, kept in its own factor so the two moments can be shown in
            // different units.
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

                    case  5:

                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                }

                mXTxt.setText(Float.toString(mXVar * koefUnitsMX));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        /*Переводим Fmax по коэффициенту*/
        unitsFMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Position 0 shows the stored deflection unchanged, 1 multiplies it by 100 and 2 by
            // 1000. A deflection of 0.026 thus reads 0.026, 2.6 or 26.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){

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


        /*Переводим Fx по коэффициенту*/
        unitsFXSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same length table as Fmax, with its own factor.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position){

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
     * Detaching the watcher keeps the redraw from being parsed back into youngVar; otherwise the
     * stored value would be replaced by one read from the converted text. The else branch covers
     * calls made before initTextWatchers has built the watcher. Unlike the other setters, this one
     * writes with Float.toString rather than MyNumberFormatter.
     */
    private void setCustomYoungEdTxtValue(float youngValue) {

        if (youngTextWatcher != null){

            customYoungEdtxt.removeTextChangedListener(youngTextWatcher);
            customYoungEdtxt.setText(Float.toString(youngValue));
            customYoungEdtxt.addTextChangedListener(youngTextWatcher);

        } else {

            customYoungEdtxt.setText(Float.toString(youngValue));
        }
    }

    /**
     * Same detach, write and re-attach pattern, with the text formatted by MyNumberFormatter. The
     * null branch writes directly when no watcher exists yet.
     */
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
     * For a, detaching also keeps the range check and its colour reset from running on
     * programmatic text.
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

    /**
     * As with a, the x range check does not run on text written here.
     */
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
     * true shows the custom label, field and unit spinner and hides the fixed modulus text; false
     * does the reverse. GONE removes the hidden views from the layout, not just from sight.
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

    private void initTextWatchers() {

        // Each watcher parses on every edit but skips text that is not yet a complete number:
        // empty text, a lone point, a leading E, e, + or -, or a trailing +, -, E or e, as in 2e
        // or 2e- while an exponent is typed. Skipped text leaves the stored value as it was. A
        // leading minus is never parsed, so inputs cannot go negative by typing.
        youngTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.toString().equals("") && !s.toString().equals(".") && s.toString().charAt(0) != 'E' && s
                        .toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1)
                        != 'e') {

                    // Stored in the base stress unit whatever unit the field shows; example:
                    // 2040000 typed at position 1 stores about 200000.
                    youngVar = (Float.valueOf(s.toString())) / koefUnitsYoung;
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

                if (!s.toString().equals("") && !s.toString().equals(".") && s.toString().charAt(0) != 'E' && s
                        .toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1)
                        != 'e') {

                    // Changing l does not recheck a or x stored earlier; doCalculations tests aVar
                    // against lVar again, and calculateMX warns when x lies beyond l.
                    lVar = (Float.valueOf(s.toString())) / koefUnitsL;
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

                if (!s.toString().equals("") && !s.toString().equals(".") && s.toString().charAt(0) != 'E' && s
                        .toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1)
                        != 'e') {

                    pVar = (Float.valueOf(s.toString())) / koefUnitsP;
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

                if (!s.toString().equals("") && !s.toString().equals(".") && s.toString().charAt(0) != 'E' && s
                        .toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1)
                        != 'e') {

                    /*Сравниваем с l в тех же единицах*/
                    if (Float.valueOf(s.toString()) >= 0 && Float.valueOf(s.toString()) / koefUnitsA <= lVar){

                        // Accepted only when 0 <= a <= l in base units. Example with l = 1 and the
                        // mm unit: 800 stores 0.8, while 1500 gives 1.5 > 1, sets aIsTooBig and
                        // leaves aVar as it was. Accepting also resets the red colour set by the
                        // focus listener.
                        aVar = (Float.valueOf(s.toString())) / koefUnitsA;
                        aIsTooBig = false;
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

                if (!s.toString().equals("") && !s.toString().equals(".") && s.toString().charAt(0) != 'E' && s
                        .toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1)
                        != 'e') {

                    /*Сравниваем с l в тех же единицах*/
                    if (Float.valueOf(s.toString()) >= 0 && Float.valueOf(s.toString()) / koefUnitsX <= lVar){

                        // Same rule as a: with l = 1 in metres, 0.3 stores 0.3, while 1.2 sets
                        // xIsTooBig and keeps the previous xVar.
                        xVar = (Float.valueOf(s.toString())) / koefUnitsX;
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

                if (!s.toString().equals("") && !s.toString().equals(".") && s.toString().charAt(0) != 'E' && s
                        .toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1)
                        != 'e') {

                    iVar = (Float.valueOf(s.toString())) / koefUnitsI;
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

                if (!s.toString().equals("") && !s.toString().equals(".") && s.toString().charAt(0) != 'E' && s
                        .toString().charAt(0) != 'e' && s.toString().charAt(0) != '-' && s.toString().charAt(0) != '+'
                        && s.toString().charAt(s.length() - 1) != '-' && s.toString().charAt(s.length() - 1) != '+'
                        && s.toString().charAt(s.length() - 1) != 'E' && s.toString().charAt(s.length() - 1)
                        != 'e') {

                    // Same for W: stresses are only computed when wVar is positive.
                    wVar = (Float.valueOf(s.toString())) / koefUnitsW;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * The warning waits for focus loss, so it does not fire on every keystroke; doCalculations
     * clears focus to trigger it on a button press too. These listeners only set red; the a and x
     * watchers set black again when text is accepted.
     */
    private void initFocusListeners() {

        aEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus && aIsTooBig){

                    aEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                    Toast.makeText(getActivity(), R.string.beamCalc1aWarning, Toast.LENGTH_LONG).show();
                }
            }
        });

        xEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus && xIsTooBig){

                    xEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                    Toast.makeText(getActivity(), R.string.beamCalc1xWarning, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Added once after the watchers are built; from then on the setters remove them around each
     * programmatic write.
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
     * Redraws all seven inputs from the stored base values in the current units, with watchers
     * detached. Text the watchers skipped or rejected is replaced by the value actually used; for
     * example, an out-of-range a of 1500 mm turns back into the last accepted a.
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

    public void doCalculations(){

        // Each flag marks one stage as done. The stages are nested, so only four outcomes occur:
        // nothing, moments only, moments and stresses, or all three.
        boolean doneFlag1 = false, doneFlag2 = false, doneFlag3 = false;
        // A rejected a or x still in its field is warned of here, as on leaving the field.
        aEdtxt.clearFocus();
        xEdtxt.clearFocus();

        // Moments need a positive length and a load position not beyond l. Stresses divide by wVar
        // and deflections by iVar, so each later stage sits behind its own positive check.
        // Stresses must follow the moments because they read mMaxVar and mXVar.
        if (lVar > 0 && aVar <= lVar){

            /*Рассчитываем mMax*/
            calculateMMax();

            /*Рассчитываем mX*/
            calculateMX();

            doneFlag1 = true;

            if (wVar > 0){

                /*Рассчитываем sigmaMax*/
                calculateSigmaMax();

                /*Рассчитываем sigmaX*/
                calculateSigmaX();

                doneFlag2 = true;

                if (iVar > 0){

                    /*Рассчитываем Fmax*/
                    calculateFMax();

                    /*Рассчитываем Fx*/
                    calculateFX();

                    doneFlag3 = true;
                }
            }
        }

        // Exactly one toast shows, matching the four nested outcomes. Example: l = 1, a = 0.5, W =
        // 2 and I = 0 gives moments and stresses, so beamCalc1doneCalc1 shows.
        if (doneFlag1 && doneFlag2 && doneFlag3){

            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc3, Toast.LENGTH_SHORT).show();
        }

        if (doneFlag1 && doneFlag2 && !doneFlag3) {

            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc1, Toast.LENGTH_SHORT).show();
        }

        if (doneFlag1 && !doneFlag2 && !doneFlag3) {

            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc2, Toast.LENGTH_SHORT).show();
        }

        if (!doneFlag1&& !doneFlag2 && !doneFlag3) {

            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc0, Toast.LENGTH_SHORT).show();
        }

        // Runs whatever the outcome, so half-typed or rejected input text is replaced by the
        // values the calculation used.
        setAllEdTxtValues();
    }

    /*x<=a: fx = -100000P/(6EI)(x^3-3ax^2); x>a: fx = -100000Pa^2/(6EI)(a-3x)*/
    private void calculateFX() {

        // x at or before the load uses the cubic form, x beyond it the linear form; the two meet
        // at x = a.
        if (xVar <= aVar){

            // Equals -100000·P·(x³−3a·x²)/(6EI) from the header, rewritten as (x³/3 − a·x²)/(2EI).
            // Example: P=1, x=a=0.5, E=200000, I=2 gives -100000·(0.0417−0.125)/800000 ≈
            // 0.0104, the same as the x>a branch at x=a.
            fXVar = (pVar) * (-100000.0f) * ((xVar * xVar * xVar) / 3 - (aVar * xVar * xVar)) / (2 * youngVar * iVar);

        } else if (xVar > aVar) {

            // Linear in x past the load. Example: x = l = 1, P = 1, a = 0.5, E = 200000, I = 2
            // gives -100000·0.25/2400000·(0.5−3) ≈ 0.026, the same as calculateFMax.
            fXVar = (pVar) * (-100000.0f) * aVar * aVar / (6 * youngVar * iVar) * (aVar - xVar * 3);
        }

        // At x = 0 the first branch multiplies -100000·P by 0.0 and yields negative zero in float;
        // assigning 0 drops the sign.
        if (xVar == 0){

            fXVar = 0;
        }

        // Converted only for display; fXVar stays in base units so the Fx spinner listener can
        // rescale it later.
        fXTxt.setText(MyNumberFormatter.reformatMyNumber(fXVar * koefUnitsFX));
    }

    /*f(max) = -100000a^2P/(6EI)*(a-3l)*/
    private void calculateFMax() {

        // Same expression as the beyond-load deflection taken at x = l. Example: P = 1, a = 0.5, l
        // = 1, E = 200000, I = 2 gives ≈ 0.026 in base length units, shown as 26 with the default
        // deflection unit.
        fMaxVar = (-100000.0f) * (pVar) * aVar * aVar / (6 * youngVar * iVar) * (aVar - 3 * lVar);

        fMaxTxt.setText(MyNumberFormatter.reformatMyNumber(fMaxVar * koefUnitsFMax));
    }

    /*[o]x = 1000Mx/W*/
    private void calculateSigmaX() {

        // Reads mXVar, so calculateMX must run first. Example: mX 0.3 and W 2 give 1000·0.3/2 =
        // 150.
        sigmaXVar = 1000 * mXVar / wVar;

        sigmaXTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaXVar * koefUnitsSigmaX));
    }

    /*[o](max) = 1000Mmax/W*/
    private void calculateSigmaMax() {

        // Example: Mmax 0.5 and W 2 give 1000·0.5/2 = 250; at stress position 1 this reads about
        // 2550.
        sigmaMaxVar = 1000 * mMaxVar / wVar;

        sigmaMaxTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaMaxVar * koefUnitsSigmaMax));
    }

    /*mX = -P(x-a)*/
    private void calculateMX() {

        // For x outside [0, l] there is no section: the warning is shown and the moment there is 0.
        if (xVar >= 0 && xVar <= aVar ){

            // Between x = 0 and the load the moment falls linearly to zero. Example: P = 1, a =
            // 0.5, x = 0.2 gives 0.3.
            mXVar = -pVar * (xVar - aVar);

        } else if (xVar > aVar && xVar <= lVar){

            // Past the load point and within the beam, no moment acts.
            mXVar = 0;

        } else {

            // Typed x is never negative, so this is reached when x lies beyond l. For example, x =
            // 0.8 is accepted with l = 1, and l is later set to 0.6.
            mXVar = 0;
            Toast.makeText(getActivity(), R.string.beamCalc1xWarning, Toast.LENGTH_SHORT).show();
        }

        mXTxt.setText(MyNumberFormatter.reformatMyNumber(mXVar * koefUnitsMX));
    }

    /*Mmax = P*a*/
    private void calculateMMax() {

        // Largest moment, at x = 0. Example: P = 1, a = 0.5 gives 0.5, the same as calculateMX at
        // x = 0.
        mMaxVar = pVar * aVar;

        mMaxTxt.setText(MyNumberFormatter.reformatMyNumber(mMaxVar * koefUnitsMMax));
    }
}
