package xyz.velronia.spravochnikis.calcs.calc1;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import xyz.velronia.spravochnikis.R;
import xyz.velronia.spravochnikis.calcs.MyNumberFormatter;

public class ForceBeamCalc1Fragment extends Fragment {

    /**
     * Each KOEF_* factor converts a quantity's base unit into another unit of the same spinner. A
     * field shows base value × factor, and a watcher stores typed value ÷ factor, so 1.0
     * (KOEF_CONVERSION_DEFAULT) means the base unit.
     */
    private final float KOEF_CONVERSION_DEFAULT;
    private final float KOEF_STRESS_MPAS_TO_KGSM;
    private final float KOEF_LENGTH_M_TO_SM;
    private final float KOEF_LENGTH_M_TO_MM;
    private final float KOEF_FORCE_KN_TO_KGS;
    private final float KOEF_FORCE_KN_TO_MN;
    private final float KOEF_FORCE_KN_TO_TS;
    private final float KOEF_MOMENT_KNM_TO_KGSM;
    private final float KOEF_MOMENT_KNM_TO_MNM;
    private final float KOEF_MOMENT_KNM_TO_TSM;
    private final float KOEF_MOMENT_KNM_TO_KNSM;
    private final float KOEF_MOMENT_KNM_TO_KGSSM;
    /**
     * These are the values the material spinner writes into youngVar for its steel and wood
     * choices, in the base stress unit. youngMainTxt labels that unit "МПа".
     */
    private final float YOUNG_STEEL;
    private final float YOUNG_WOOD;

    /**
     * These hold the factor currently chosen for each quantity. Only the unit spinners' listeners
     * change them, apart from the resets in the constructor and setSpinAdapters. Every display and
     * parse of that quantity uses its current value.
     */
    private float koefUnitsYoung;
    private float koefUnitsL;
    private float koefUnitsP;
    private float koefUnitsA;
    private float koefUnitsX;
    private float koefUnitsI;
    private float koefUnitsW;
    private float koefUnitsSigmaX;
    private float koefUnitsSigmaMax;
    private float koefUnitsFMax;
    private float koefUnitsMMax;
    private float koefUnitsMX;

    /**
     * The inputs in base units. They are the only copy the calculations read, and the text fields
     * are derived from them by the setXxx methods. A value changes only when a watcher accepts new
     * text or the material spinner picks steel or wood.
     */
    private float youngVar;
    private float lVar;
    private float pVar;
    private float aVar;
    private float xVar;
    private float iVar;
    private float wVar;

    /**
     * The results in base units. They stay 0 until doCalculations has run. The result unit
     * listeners rescale these stored numbers and never recompute them.
     */
    private float fMaxVar;
    private float mMaxVar;
    private float mXVar;
    private float sigmaMaxVar;
    private float sigmaXVar;

    /**
     * Set to true when the latest complete a or x text was negative or converted to more than
     * lVar; aVar or xVar then keeps its last accepted value. The focus listeners read these flags
     * to turn the field red and warn.
     */
    private boolean aIsTooBig;
    private boolean xIsTooBig;

    private Spinner matSpinner;
    private Spinner unitsCustomYoungSpinner;
    private Spinner unitsLSpinner;
    private Spinner unitsPSpinner;
    private Spinner unitsASpinner;
    private Spinner unitsXSpinner;
    private Spinner unitsISpinner;
    private Spinner unitsWSpinner;
    private Spinner unitsMMaxSpinner;
    private Spinner unitsMXSpinner;
    private Spinner unitsSigmaMaxSpinner;
    private Spinner unitsSigmaXSpinner;
    private Spinner unitsFMaxSpinner;

    private EditText customYoungEdtxt;
    private EditText lEdtxt;
    private EditText pEdtxt;
    private EditText aEdtxt;
    private EditText xEdtxt;
    private EditText iEdtxt;
    private EditText wEdtxt;

    private TextView youngMainTxt;
    private TextView youngCustomTxt;
    private TextView mMaxTxt;
    private TextView mXTxt;
    private TextView sigmaMaxTxt;
    private TextView sigmaXTxt;
    private TextView fMaxTxt;

    private Button doCalculationsButton;

    /**
     * The watchers are kept in fields so each setXxx method can detach and re-attach the same
     * instance that attachTextWatchers added.
     */
    private TextWatcher youngTextWatcher;
    private TextWatcher lTextWatcher;
    private TextWatcher pTextWatcher;
    private TextWatcher aTextWatcher;
    private TextWatcher xTextWatcher;
    private TextWatcher iTextWatcher;
    private TextWatcher wTextWatcher;

    /**
     * This is the no-argument constructor, which the framework uses to re-create the fragment, and
     * the final constants must be assigned here. The defaults put the force at mid-span (a = 0.5
     * of L = 1) with x at the left end, a steel modulus, and I = W = 2, so every guard in
     * doCalculations passes on a first press.
     */
    public ForceBeamCalc1Fragment() { //заполнение значения по умолчанию
        //коэффициенты перевода единиц
        KOEF_CONVERSION_DEFAULT = 1.0F;
        KOEF_STRESS_MPAS_TO_KGSM = 10.2F;
        KOEF_LENGTH_M_TO_SM = 100.0F;
        KOEF_LENGTH_M_TO_MM = 1000.0F;
        KOEF_FORCE_KN_TO_KGS = 102.0F;
        KOEF_FORCE_KN_TO_MN = 1000.0F;
        KOEF_FORCE_KN_TO_TS = 0.102F;
        KOEF_MOMENT_KNM_TO_KGSM = 102.0F;
        KOEF_MOMENT_KNM_TO_MNM = 0.001F;
        KOEF_MOMENT_KNM_TO_TSM = 0.102F;
        KOEF_MOMENT_KNM_TO_KNSM = 100.0F;
        KOEF_MOMENT_KNM_TO_KGSSM = 10200.0F;

        //значения модуля Юнга для двух стандартных материалов
        YOUNG_STEEL = 200000.0F;
        YOUNG_WOOD = 10000.0F;

        // Значения всех коэффициентов пересчета единиц измерения, устанавливаемые по умолчанию
        koefUnitsYoung = KOEF_CONVERSION_DEFAULT;
        koefUnitsL = KOEF_CONVERSION_DEFAULT;
        koefUnitsP = KOEF_CONVERSION_DEFAULT;
        koefUnitsA = KOEF_CONVERSION_DEFAULT;
        koefUnitsX = KOEF_CONVERSION_DEFAULT;
        koefUnitsI = KOEF_CONVERSION_DEFAULT;
        koefUnitsW = KOEF_CONVERSION_DEFAULT;
        koefUnitsSigmaX = KOEF_CONVERSION_DEFAULT;
        koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT;
        koefUnitsFMax = KOEF_CONVERSION_DEFAULT;
        koefUnitsMMax = KOEF_CONVERSION_DEFAULT;
        koefUnitsMX = KOEF_CONVERSION_DEFAULT;

        // значения всех переменных, которые будут использоваться при расчетах, устанавливаемые по умолчанию
        youngVar = YOUNG_STEEL;
        lVar = 1.0F;
        pVar = 1.0F;
        aVar = 0.5F;
        xVar = 0;
        iVar = 2.0F;
        wVar = 2.0F;

        //значения проверок, устанавливаемые по умолчанию
        aIsTooBig = false;
        xIsTooBig = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // The watchers already store base units, so the values are saved as they are. The
        // koefUnits* factors are not saved: setSpinAdapters resets them, and the unit spinners,
        // restored to their positions, set them again and re-show the values in those units.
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

        // The values are restored before any view exists. This way setAllEdTxtValues below, and
        // the spinner listeners when they report their selection, show the saved numbers instead
        // of the constructor defaults.
        if (savedInstanceState != null) {
            // Восстанавливаем значения при пересоздании фрагмента
            youngVar = savedInstanceState.getFloat("youngVar");
            lVar = savedInstanceState.getFloat("lVar");
            pVar = savedInstanceState.getFloat("pVar");
            aVar = savedInstanceState.getFloat("aVar");
            xVar = savedInstanceState.getFloat("xVar");
            iVar = savedInstanceState.getFloat("iVar");
            wVar = savedInstanceState.getFloat("wVar");
        }

        View view = inflater.inflate(R.layout.force_beam_calc1_fragment_layout, container, false);

        // This must run first, because every later step uses the views it looks up.
        initViews(view);

        // This step resets every factor to match the selection it sets. Without it, a factor left
        // from before re-creation could disagree with the spinner's position.
        setSpinAdapters();

        // The listeners are attached here, before the view is laid out, so the initial selection
        // each spinner reports reaches them. The unit listeners then write every input field from
        // the stored values.
        initListeners();

        // The watchers are created before they are attached. Until attachTextWatchers runs, text
        // written into the fields is not parsed, and the setters take their else branch while the
        // watcher fields are still null.
        initTextWatchers();
        attachTextWatchers();

        initFocusListeners();

        // On a first creation, the unit listeners fill the fields. On re-creation the fields are
        // also written here at once from the restored base values, using the factors
        // setSpinAdapters just reset.
        if (savedInstanceState != null) { // Восстанавливаем значения полей при пересоздании фрагмента
            setAllEdTxtValues();
        }

        return view;
    }

    /**
     * This stores references to the button, spinners, input fields and result texts of the
     * inflated layout.
     */
    private void initViews(android.view.View v) {

        //Кнопочка
        doCalculationsButton = (Button) v.findViewById(R.id.beamCalc1ForceFragmentButton);

        //спиннеры
        matSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentMatSpinner);
        unitsCustomYoungSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentEunitSpin);
        unitsLSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentLunitSpin);
        unitsPSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentPunitSpin);
        unitsASpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentAunitSpin);
        unitsXSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentXunitSpin);
        unitsISpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentIunitSpin);
        unitsWSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentWunitSpin);
        unitsMXSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentMXunitSpin);
        unitsMMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentMMaxunitSpin);
        unitsSigmaXSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentSigmaXunitSpin);
        unitsSigmaMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentSigmaMaxunitSpin);
        unitsFMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc1ForceFragmentFMaxunitSpin);

        //поля ввода и вывода
        customYoungEdtxt = (EditText) v.findViewById(R.id.beamCalc1ForceFragmentEedtxt);
        lEdtxt = (EditText) v.findViewById(R.id.beamCalc1ForceFragmentLedtxt);
        pEdtxt = (EditText) v.findViewById(R.id.beamCalc1ForceFragmentPedtxt);
        aEdtxt = (EditText) v.findViewById(R.id.beamCalc1ForceFragmentAedtxt);
        xEdtxt = (EditText) v.findViewById(R.id.beamCalc1ForceFragmentXedtxt);
        iEdtxt = (EditText) v.findViewById(R.id.beamCalc1ForceFragmentIedtxt);
        wEdtxt = (EditText) v.findViewById(R.id.beamCalc1ForceFragmentWedtxt);

        youngMainTxt = (TextView) v.findViewById(R.id.beamCalc1ForceFragmentEmainTxt);
        youngCustomTxt = (TextView) v.findViewById(R.id.beamCalc1ForceFragmentEtxt);
        mXTxt = (TextView) v.findViewById(R.id.beamCalc1ForceFragmentMXEdtxt);
        mMaxTxt = (TextView) v.findViewById(R.id.beamCalc1ForceFragmentMMaxEdtxt);
        sigmaXTxt = (TextView) v.findViewById(R.id.beamCalc1ForceFragmentSigmaXEdtxt);
        sigmaMaxTxt = (TextView) v.findViewById(R.id.beamCalc1ForceFragmentSigmaMaxEdtxt);
        fMaxTxt = (TextView) v.findViewById(R.id.beamCalc1ForceFragmentFMaxEdtxt);

    }

    /**
     * Several spinners share one adapter: length units for L, a, x and the deflection; stress
     * units for the custom modulus and both stresses; moment units for both moments. Each
     * listener's case numbers map positions to factors, so the order of items in these array
     * resources must match those cases.
     */
    private void setSpinAdapters() {
        ArrayAdapter<CharSequence> matAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcMats, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> lengthUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitLength, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> stressUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitStress, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momInerUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMomIner, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momSoprUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMomSopr, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> forceUnitsAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsForce, R.layout.support_simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> momentUnitsArapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMoment, R.layout.support_simple_spinner_dropdown_item);

        // Position 0 is the steel case in the material listener, which agrees with the
        // constructor's default youngVar.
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

        // Only this spinner starts at position 2. Its factor is set to KOEF_LENGTH_M_TO_MM to
        // agree with that position, so a deflection of 0.0052083 in base units is shown as about
        // 5.208.
        unitsFMaxSpinner.setAdapter(lengthUnitsAdapter);
        unitsFMaxSpinner.setSelection(2);
        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;
    }

    /**
     * This wires the button and all thirteen spinners. The input unit listeners re-show the stored
     * input, and the result unit listeners re-show the stored result, each multiplied by the new
     * factor.
     */
    private void initListeners() {
        // Calculations run only on this click; editing an input never recomputes the results.
        doCalculationsButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                doCalculations();
            }
        });
        

        // The material choice decides where youngVar comes from. Steel and wood overwrite it with
        // a constant and show it as text, while the custom choice shows the editable field
        // instead.
        matSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    // Choosing steel replaces youngVar, so any custom modulus typed earlier is
                    // lost. Switching back to the custom choice then starts from the steel value.
                    case 0: { //сталь
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_STEEL;
                        youngMainTxt.setText("E= " + Float.toString(youngVar) + " МПа");
                        break;
                    }
                    // youngVar is left unchanged here, so the field opens with the last material's
                    // value. For example, after steel with unit position 1 it shows 200000 × 10.2
                    // = 2040000.
                    case 1: { //свое значение
                        changeYoungInputVisibility(true);
                        // Shows the stored value in the chosen unit, as the units listener does.
                        setCustomYoungEdTxtValue(youngVar * koefUnitsYoung);
                        break;
                    }
                    case 2: { //дерево
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_WOOD;
                        youngMainTxt.setText("E= " + Float.toString(youngVar) + " МПа");
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // A unit change here only rescales what is shown. youngVar itself stays the same, because
        // the setter detaches the watcher while writing.
        unitsCustomYoungSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsYoung = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsYoung = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                    }
                }
                // This also runs when the custom modulus field is hidden, which keeps the hidden
                // field in step for when it is shown again.
                setCustomYoungEdTxtValue(youngVar * koefUnitsYoung);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // Here lVar = 1 is shown as 1, 100 or 1000 for positions 0, 1 and 2.
        unitsLSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsL = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsL = KOEF_LENGTH_M_TO_SM;
                        break;
                    }
                    case 2: {
                        koefUnitsL = KOEF_LENGTH_M_TO_MM;
                        break;
                    }
                }
                // The other watchers read lVar only when their own text changes. A new length is
                // checked against a only in doCalculations, and x is handled in calculateMX.
                setLEdtxtValue(lVar * koefUnitsL);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This rescales the shown x the same way as L. For example, xVar = 0.25 at position 1
        // shows 25.
        unitsXSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsX = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsX = KOEF_LENGTH_M_TO_SM;
                        break;
                    }
                    case 2: {
                        koefUnitsX = KOEF_LENGTH_M_TO_MM;
                        break;
                    }
                }
                setXEdtxtValue(xVar * koefUnitsX);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This rescales the shown a. For example, the default 0.5 at position 2 shows 500.
        unitsASpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsA = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsA = KOEF_LENGTH_M_TO_SM;
                        break;
                    }
                    case 2: {
                        koefUnitsA = KOEF_LENGTH_M_TO_MM;
                        break;
                    }
                }
                setAEdtxtValue(aVar * koefUnitsA);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This listener has four force units. For example, pVar = 1 shows 1, 102, 1000 or 0.102
        // for positions 0 to 3.
        unitsPSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsP = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsP = KOEF_FORCE_KN_TO_KGS;
                        break;
                    }
                    case 2: {
                        koefUnitsP = KOEF_FORCE_KN_TO_MN;
                        break;
                    }
                    case 3: {
                        koefUnitsP = KOEF_FORCE_KN_TO_TS;
                        break;
                    }
                }
                setPEdtxtValue(pVar * koefUnitsP);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This re-shows iVar multiplied by the factor held in koefUnitsI after the switch.
        unitsISpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsI = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                }
                setIEdtxtValue(iVar * koefUnitsI);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This re-shows wVar multiplied by the factor held in koefUnitsW after the switch.
        unitsWSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsW = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                }
                setWEdtxtValue(wVar * koefUnitsW);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This rescales the stored result from the last calculation, not from the current inputs,
        // and shows it with Float.toString. calculateSigmaMax uses MyNumberFormatter instead.
        unitsSigmaMaxSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsSigmaMax = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                    }
                }
                sigmaMaxTxt.setText(Float.toString(sigmaMaxVar * koefUnitsSigmaMax));
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This listener works the same way for the stress at x. It multiplies sigmaXVar, which is
        // 0 before any calculation.
        unitsSigmaXSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsSigmaX = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsSigmaX = KOEF_STRESS_MPAS_TO_KGSM;
                        break;
                    }
                }
                sigmaXTxt.setText(Float.toString(sigmaXVar * koefUnitsSigmaX));
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This listener has six moment units. For example, mMaxVar = 0.25 shows 0.25, 25.5,
        // 0.00025, 0.0255, 25 or 2550 for positions 0 to 5.
        unitsMMaxSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsMMax = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSM;
                        break;
                    }
                    case 2: {
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_MNM;
                        break;
                    }
                    case 3: {
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_TSM;
                        break;
                    }
                    case 4: {
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KNSM;
                        break;
                    }
                    case 5: {
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                    }
                }
                mMaxTxt.setText(Float.toString(mMaxVar * koefUnitsMMax));
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This listener rescales the stored moment at x with the same six factors as the largest
        // moment.
        unitsMXSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsMX = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KGSM;
                        break;
                    }
                    case 2: {
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_MNM;
                        break;
                    }
                    case 3: {
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_TSM;
                        break;
                    }
                    case 4: {
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KNSM;
                        break;
                    }
                    case 5: {
                        koefUnitsMX = KOEF_MOMENT_KNM_TO_KGSSM;
                        break;
                    }
                }
                mXTxt.setText(Float.toString(mXVar * koefUnitsMX));
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // This rescales the stored deflection. For example, 0.0052083 shows as about 0.52 at
        // position 1 and 5.2 at position 2.
        unitsFMaxSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                switch (position) {
                    case 0: {
                        koefUnitsFMax = KOEF_CONVERSION_DEFAULT;
                        break;
                    }
                    case 1: {
                        koefUnitsFMax = KOEF_LENGTH_M_TO_SM;
                        break;
                    }
                    case 2: {
                        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;
                        break;
                    }
                }
                fMaxTxt.setText(Float.toString(fMaxVar * koefUnitsFMax));
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

    }

    /**
     * The watcher is removed around setText so the formatted text is not parsed back. Otherwise
     * youngVar would be replaced by that text ÷ factor, which carries any rounding by
     * MyNumberFormatter. The else branch covers calls made before initTextWatchers has created the
     * watcher.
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

    /**
     * This follows the same detach, write and re-attach pattern as setCustomYoungEdTxtValue. Here
     * the value protected from re-parsing is lVar.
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

    /**
     * This uses the same pattern as the other setters, so the shown force never re-enters pVar.
     */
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
     * This uses the same pattern for a. It also keeps aTextWatcher from re-running its range check
     * on text the code itself wrote.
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
     * This uses the same pattern for x. It also keeps xTextWatcher from changing xIsTooBig on text
     * the code itself wrote.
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

    /**
     * This uses the same pattern for iVar.
     */
    private void setIEdtxtValue(float iValue) {
        if (iTextWatcher != null) {
            iEdtxt.removeTextChangedListener(iTextWatcher);
            iEdtxt.setText(MyNumberFormatter.reformatMyNumber(iValue));
            iEdtxt.addTextChangedListener(iTextWatcher);
        } else {
            iEdtxt.setText(MyNumberFormatter.reformatMyNumber(iValue));
        }
    }

    /**
     * This uses the same pattern for wVar.
     */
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
     * When b is true, the fixed modulus text is hidden and the custom label, field and unit
     * spinner are shown; when false, the reverse happens. GONE also frees the hidden views' layout
     * space.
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
     * Each watcher parses in onTextChanged and stores the value ÷ its current factor. Text that
     * cannot yet be a number is ignored, so the stored value keeps its last parsed value while the
     * user is typing.
     */
    private void initTextWatchers() {

        youngTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is skipped if it is empty, is ".", starts with E, e, - or +, or ends
                // with -, + , E or e. For example, "2e" or "2e-" is ignored, but "2e-3" is stored
                // as 0.002 ÷ factor. The empty test comes first, so charAt(0) is never reached on
                // an empty string.
                if (s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-' || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-' || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e');
                else {
                    // For example, at unit position 1 the text "2040000" stores 2040000 / 10.2 =
                    // 200000.
                    youngVar = Float.valueOf(s.toString()) / koefUnitsYoung;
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
                // This uses the same skip rule as the modulus watcher, so a leading minus sign
                // leaves lVar unchanged. A new L does not re-check a or x here.
                if (s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-' || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-' || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e') {
                    ;
                } else {
                    // For example, "150" with the unit at position 1 stores lVar = 1.5.
                    lVar = Float.valueOf(s.toString()) / koefUnitsL;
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
                if (s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-' || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-' || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e') {
                    ;
                } else {
                    // For example, "204" with the force unit at position 1 stores 204 / 102 = 2.0.
                    pVar = Float.valueOf(s.toString()) / koefUnitsP;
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
                if (s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-' || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-' || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e') {
                    ;
                } else {
                    // The value is accepted only if the typed number is ≥ 0 and the converted
                    // value is ≤ lVar. For example, with lVar = 1 and the unit at position 2,
                    // "1200" gives 1.2, so it is rejected, aIsTooBig becomes true, and aVar stays
                    // at its last value.
                    if (!((Float.valueOf(s.toString()) >= 0) && (Float.valueOf(s.toString()) / koefUnitsA <= lVar))) { // проверка значения а
                        aIsTooBig = true;
                    } else {
                        aVar = Float.valueOf(s.toString()) / koefUnitsA;
                        aIsTooBig = false;
                        // This restores the colour that the focus listener set to red after an
                        // earlier rejection.
                        aEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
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
                if (s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-' || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-' || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e') {
                    ;
                } else {
                    // x gets the same check as a, against the lVar known at the time the text
                    // changes.
                    if (!((Float.valueOf(s.toString()) >= 0) && (Float.valueOf(s.toString()) / koefUnitsX <= lVar))) { // проверка значения x
                        xIsTooBig = true;
                    } else {
                        xVar = Float.valueOf(s.toString()) / koefUnitsX;
                        xIsTooBig = false;
                        // This undoes the red colour once x is back within the range.
                        xEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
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
                if (s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-' || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-' || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e') {
                    ;
                } else {
                    iVar = Float.valueOf(s.toString()) / koefUnitsI;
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
                if (s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-' || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-' || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e') {
                    ;
                } else {
                    // This stores W in its base unit, with no range check. A value of 0 stops both
                    // stress stages.
                    wVar = Float.valueOf(s.toString()) / koefUnitsW;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * The warnings fire only when focus leaves the field. This lets the user type intermediate
     * values past L without a toast after each key.
     */
    private void initFocusListeners() { //доп проверки
        aEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The flag is read as it was left by the last complete text that was parsed.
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
     * The watchers are added only here, after every view and watcher exists.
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
     * Every input field is rewritten from its stored base value and current factor. Any rejected a
     * or x text is replaced by the last accepted value, and all inputs are shown through
     * MyNumberFormatter.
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
     * The calculation runs in three nested stages, and each stage depends on the results of the
     * one before. The moments need L > 0 and a ≤ L, the stresses also need W > 0, and the
     * deflection also needs I > 0. With the defaults, this gives a largest moment of 0.25, a
     * moment of 0 at x = 0, stresses of 125 and 0, and a deflection of about 0.0052.
     */
    public void doCalculations() {
        boolean doneFlag1 = false;
        boolean doneFlag2 = false;
        boolean doneFlag3 = false;
        // A rejected a or x still in its field is warned of here, as on leaving the field.
        aEdtxt.clearFocus();
        xEdtxt.clearFocus();

        // This check is needed because a ≤ L was only checked when a was typed, and L may have
        // been changed since then.
        if ((lVar > 0) && (aVar <= lVar)) { // проверка: L>0; a<=L
            calculateMMax();
            calculateMX();
            doneFlag1 = true;

            // Both stresses divide by wVar, so W = 0 would make them infinite.
            if (wVar > 0) { // проверка: W>0
                calculateSigmaMax();
                calculateSigmaX();
                doneFlag2 = true;

                // calculateFMax divides by iVar, so I = 0 stops the deflection stage here.
                if (iVar > 0) { // проверка: J>0
                    calculateFMax();
                    doneFlag3 = true;
                }
            }
        }

        // The stages are nested, so only these four combinations of flags can occur. Each
        // combination shows its own message.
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

        // The inputs are rewritten even when a guard fails. This shows the values that were
        // actually used.
        setAllEdTxtValues();
    }

    /**
     * The deflection is 100000 × P × (L−a)² × a² / (3 × L × E × I). With the defaults this is
     * 100000 × 1 × 0.25 × 0.25 / (3 × 1 × 200000 × 2) ≈ 0.0052083. With the mm factor it is shown
     * as about 5.208.
     */
    private void calculateFMax() {
        fMaxVar = 100000 * pVar * (lVar - aVar) * (lVar - aVar) * aVar * aVar / (3 * lVar * youngVar * iVar); //прогиб под силой
        fMaxTxt.setText(MyNumberFormatter.reformatMyNumber(fMaxVar * koefUnitsFMax));
    }

    /**
     * This reads mXVar, so calculateMX must run first. The result is 1000 × M(x) / W; for example,
     * M(x) = 0.125 with W = 2 gives 62.5.
     */
    private void calculateSigmaX() {
        sigmaXVar = 1000 * mXVar / wVar;
        sigmaXTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaXVar * koefUnitsSigmaX));
    }

    /**
     * This reads mMaxVar, so it must run after calculateMMax. With the defaults, 1000 × 0.25 / 2 =
     * 125.
     */
    private void calculateSigmaMax() {
        sigmaMaxVar = 1000 * mMaxVar / wVar;
        sigmaMaxTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaMaxVar * koefUnitsSigmaMax));
    }

    /**
     * The moment at x rises linearly from the left end up to the force, and past the force it has
     * P × (x−a) taken off. For example, with P = 1, L = 1 and a = 0.5: x = 0.5 gives 0.25, and x =
     * 0.75 gives 0.375 − 0.25 = 0.125.
     */
    private void calculateMX() {
        if ((xVar >= 0) && (xVar <= aVar)) { //от левого края до силы
            mXVar = pVar * (lVar - aVar) * xVar / lVar;
        } else if ((xVar >= aVar) && (xVar <= lVar)) { //от силы (включая) до правого края
            mXVar = pVar * (lVar - aVar) * xVar / lVar - pVar * (xVar - aVar);
        } else { //ошибка
            // x beyond a shortened L: no moment there, rather than the previous one.
            Toast.makeText(getActivity(), R.string.beamCalc1xWarning, Toast.LENGTH_SHORT).show();
            mXVar = 0;
        }
        mXTxt.setText(MyNumberFormatter.reformatMyNumber(mXVar * koefUnitsMX));
    }

    /**
     * This is the moment at the force, P × a × (L−a) / L, the same value calculateMX gives at x =
     * a. With the defaults it is 1 × 0.5 × 0.5 / 1 = 0.25. It is shown with Float.toString, like
     * the moment unit listener.
     */
    private void calculateMMax() {
        mMaxVar = pVar * aVar * (lVar - aVar) / lVar;
        mMaxTxt.setText(Float.toString(mMaxVar * koefUnitsMMax));
    }

}
