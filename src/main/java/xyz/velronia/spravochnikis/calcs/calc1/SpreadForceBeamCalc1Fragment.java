/*
 * Computes bending results for a beam of length L that carries a spread load P from x = 0 to x =
 * a: the largest moment and the moment at a point x, the matching stresses through W, and the
 * largest deflection through E and I. Each input field has a TextWatcher that parses the typed
 * text and divides it by the current unit factor, so every stored value stays in one base unit.
 * Each unit spinner swaps its factor and rewrites its field or result from that stored value. The
 * button runs doCalculations, which checks the inputs, runs the calculate methods (moments before
 * stresses, which read them) and writes the fields back. The stored inputs survive recreation
 * through the saved-instance Bundle.
 */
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

public class SpreadForceBeamCalc1Fragment extends Fragment {

    // Элементы интерфейса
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

    // Константы
    private final float KOEF_CONVERSION_DEFAULT = 1f; // перевод единиц измерения
    /**
     * Each KOEF_ factor turns a base value into the unit of one spinner position: shown value =
     * base value × factor, and the watchers divide typed text by the same factor. Example: 0.5 in
     * the length base unit shows as 50 with KOEF_LENGTH_M_TO_SM.
     */
    private final float KOEF_STRESS_MPAS_TO_KGSM = 10.2f;
    private final float KOEF_LENGTH_M_TO_SM = 100f;
    private final float KOEF_LENGTH_M_TO_MM = 1000f;
    private final float KOEF_SPREAD_KNM_TO_KGSM = 102f;
    private final float KOEF_SPREAD_KNM_TO_MNM = 0.001f;
    private final float KOEF_SPREAD_KNM_TO_TSM = 0.102f;
    private final float KOEF_SPREAD_KNM_TO_KNSM = 0.01f;
    private final float KOEF_SPREAD_KNM_TO_KGSSM = 1.02f;
    private final float KOEF_MOMENT_KNM_TO_KGSM = 102f;
    private final float KOEF_MOMENT_KNM_TO_MNM = 0.001f;
    private final float KOEF_MOMENT_KNM_TO_TSM = 0.102f;
    private final float KOEF_MOMENT_KNM_TO_KNSM = 100f;
    private final float KOEF_MOMENT_KNM_TO_KGSSM = 10200f;
    private final float YOUNG_STEEL = 200000f; // in MPa
    private final float YOUNG_WOOD = 10000f; // in MPa

    /**
     * These are kept as fields so the set…Value methods can detach and re-attach them around a
     * programmatic setText.
     */
    private TextWatcher youngTextWatcher, lTextWatcher, pTextWatcher, aTextWatcher, xTextWatcher, iTextWatcher, wTextWatcher;

    /**
     * Each field holds the current factor of one unit spinner and is updated by that spinner's
     * listener. Stored inputs and results stay in base units, and only the shown text is scaled by
     * these factors.
     */
    private float koefUnitsYoung = 1f; // СПИННЕР ЕДЕНИЦ ИЗМЕРЕНИЯ
    private float koefUnitsL = 1f;
    private float koefUnitsP = 1f;
    private float koefUnitsA = 1f;
    private float koefUnitsX = 1f;
    private float koefUnitsI = 1f;
    private float koefUnitsW = 1f;
    private float koefUnitsSigmaX = 1f;
    private float koefUnitsSigmaMax = 1f;
    private float koefUnitsFMax = 1f;
    private float koefUnitsMMax = 1f;
    private float koefUnitsMX = 1f;

    /**
     * Inputs in base units, read by the calculate methods. These starting values stay in effect
     * until a watcher, the material spinner or a restored Bundle replaces them.
     */
    private float youngVar = YOUNG_STEEL; // in MPa
    private float lVar = 1f; // in m
    private float pVar = 1f; // in knm
    private float aVar = 0.5f; // in m
    private float xVar = 0f; // in m
    private float iVar = 2f; // in sm^4
    private float wVar = 2f; // in sm^3

    /**
     * Results of the last calculation, in base units. They stay 0 until doCalculations first gets
     * through its checks, and the result spinners rescale them without recalculating.
     */
    private float mXVar, mMaxVar, sigmaXVar, sigmaMaxVar, fMaxVar;

    /**
     * Set by the a and x watchers when a typed value is refused. The focus listeners read them to
     * show the warning.
     */
    private boolean aIsTooBig = false;
    private boolean xIsTooBig = false;

    // Сохранение данных, когда поменялась ориентация устройства
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The watchers already store base units, so the values are saved as they are. The unit
        // spinners come back at their positions on recreate and re-show them in those units.
        outState.putFloat("youngVar", youngVar);
        outState.putFloat("lVar", lVar);
        outState.putFloat("pVar", pVar);
        outState.putFloat("aVar", aVar);
        outState.putFloat("xVar", xVar);
        outState.putFloat("iVar", iVar);
        outState.putFloat("wVar", wVar);
    }

    // Главная funcia, return view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Values are restored before the views are built, so setAllEdTxtValues below writes these
        // rather than the starting values. Bundle.getFloat returns 0 for a key that is absent.
        if (savedInstanceState != null) {
            youngVar = savedInstanceState.getFloat("youngVar");
            lVar = savedInstanceState.getFloat("lVar");
            pVar = savedInstanceState.getFloat("pVar");
            aVar = savedInstanceState.getFloat("aVar");
            xVar = savedInstanceState.getFloat("xVar");
            iVar = savedInstanceState.getFloat("iVar");
            wVar = savedInstanceState.getFloat("wVar");
        }

        View view = inflater.inflate(R.layout.spread_beam_calc1_fragment_layout, container, false);

        // initViews must come first, since every later step dereferences the view fields.
        // initTextWatchers must run before attachTextWatchers, which registers the watcher objects
        // it creates.
        initViews(view);
        setSpinAdapters();
        initListeners();
        initTextWatchers();
        attachTextWatchers();
        initFocusListeners();

        // On a fresh start the fields are not written here, so they keep the layout's text while
        // the starting values stay in effect until something is typed or a spinner listener
        // rewrites a field.
        if (savedInstanceState != null) {
            setAllEdTxtValues();
        }

        return view;
    }

    private void initViews(View v) {
        doCalculationsButton = (Button) v.findViewById(R.id.beamCalc1SpreadForceFragmentButton);
        matSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentMatSpinner);
        unitsCustomYoungSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentEunitSpin);
        unitsLSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentLunitSpin);
        unitsPSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentPunitSpin);
        unitsASpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentAunitSpin);
        unitsXSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentXunitSpin);
        unitsISpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentIunitSpin);
        unitsWSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentWunitSpin);
        unitsMXSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentMXunitSpin);
        unitsMMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentMMaxunitSpin);
        unitsSigmaXSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentSigmaXunitSpin);
        unitsSigmaMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentSigmaMaxunitSpin);
        unitsFMaxSpinner = (Spinner) v.findViewById(R.id.beamCalc1SpreadForceFragmentFMaxunitSpin);
        customYoungEdtxt = (EditText) v.findViewById(R.id.beamCalc1SpreadForceFragmentEedtxt);
        lEdtxt = (EditText) v.findViewById(R.id.beamCalc1SpreadForceFragmentLedtxt);
        pEdtxt = (EditText) v.findViewById(R.id.beamCalc1SpreadForceFragmentPedtxt);
        aEdtxt = (EditText) v.findViewById(R.id.beamCalc1SpreadForceFragmentAedtxt);
        xEdtxt = (EditText) v.findViewById(R.id.beamCalc1SpreadForceFragmentXedtxt);
        iEdtxt = (EditText) v.findViewById(R.id.beamCalc1SpreadForceFragmentIedtxt);
        wEdtxt = (EditText) v.findViewById(R.id.beamCalc1SpreadForceFragmentWedtxt);
        youngMainTxt = (TextView) v.findViewById(R.id.beamCalc1SpreadForceFragmentEmainTxt);
        youngCustomTxt = (TextView) v.findViewById(R.id.beamCalc1SpreadForceFragmentEtxt);
        mXTxt = (TextView) v.findViewById(R.id.beamCalc1SpreadForceFragmentMXEdtxt);
        mMaxTxt = (TextView) v.findViewById(R.id.beamCalc1SpreadForceFragmentMMaxEdtxt);
        sigmaXTxt = (TextView) v.findViewById(R.id.beamCalc1SpreadForceFragmentSigmaXEdtxt);
        sigmaMaxTxt = (TextView) v.findViewById(R.id.beamCalc1SpreadForceFragmentSigmaMaxEdtxt);
        fMaxTxt = (TextView) v.findViewById(R.id.beamCalc1SpreadForceFragmentFMaxEdtxt);
    }

    private void setSpinAdapters() {
        // The four length spinners share one adapter, the three stress spinners another, and the
        // two moment spinners a third. The position-to-factor mapping in each listener depends on
        // the order of items in these arrays.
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
                R.array.beamCalcUnitsSpreadForce, R.layout.support_simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> momentUnitsArapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.beamCalcUnitsMoment, R.layout.support_simple_spinner_dropdown_item);

        matSpinner.setAdapter(matAdapter);
        matSpinner.setSelection(0);
        unitsCustomYoungSpinner.setAdapter(stressUnitsAdapter);
        unitsCustomYoungSpinner.setSelection(0);
        // Each factor is set together with its selection, so shown numbers match the selected
        // position before any listener runs. On recreate this also puts the factors back to the
        // first position before setAllEdTxtValues uses them.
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
        // Only the deflection spinner starts away from position 0. Its factor is 1000 to match,
        // the same factor its listener maps to position 2.
        unitsFMaxSpinner.setSelection(2);
        koefUnitsFMax = KOEF_LENGTH_M_TO_MM;
    }

    private void initListeners() {
        doCalculationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCalculations();
            }
        });

        matSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 2 overwrite youngVar with a fixed value and show it in the
                // label; Float.toString gives "200000.0" for steel. Position 1 keeps whatever
                // youngVar holds and puts it in the entry field, so choosing custom right after
                // steel starts from 200000. Going back to 0 or 2 discards a typed custom value.
                switch (position) {
                    case 0:
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_STEEL;
                        youngMainTxt.setText("E= " + Float.toString(youngVar) + " МПа");
                        break;
                    case 1:
                        changeYoungInputVisibility(true);
                        // Shown in the chosen unit, as the units listener below does.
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

        unitsCustomYoungSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 and 1 are mapped, to factors 1 and 10.2. The stored youngVar is
                // re-shown in the new unit, so 200000 becomes 2040000 at position 1: the number is
                // converted, not reinterpreted.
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

        unitsLSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: lVar = 1 shows as 1, 100 or 1000 at positions 0, 1 and 2.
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
                // L is rewritten with its watcher detached, so a and x are not re-checked against
                // it here. doCalculations and calculateMX deal with an L that has become shorter
                // than a or x.
                setLEdtxtValue(lVar * koefUnitsL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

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
                // The a watcher is detached for this write, so the bound check against L is
                // skipped and the stored aVar is shown even if L is now shorter.
                setAEdtxtValue(aVar * koefUnitsA);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        unitsPSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The factors per position are 1, 102, 0.001, 0.102, 0.01 and 1.02, so pVar = 1
                // shows as 102 at position 1.
                switch (position) {
                    case 0:
                        koefUnitsP = KOEF_CONVERSION_DEFAULT;
                        break;
                    case 1:
                        koefUnitsP = KOEF_SPREAD_KNM_TO_KGSM;
                        break;
                    case 2:
                        koefUnitsP = KOEF_SPREAD_KNM_TO_MNM;
                        break;
                    case 3:
                        koefUnitsP = KOEF_SPREAD_KNM_TO_TSM;
                        break;
                    case 4:
                        koefUnitsP = KOEF_SPREAD_KNM_TO_KNSM;
                        break;
                    case 5:
                        koefUnitsP = KOEF_SPREAD_KNM_TO_KGSSM;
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

        unitsWSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with I, koefUnitsW is only ever set to 1.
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
                // Re-shows the last computed result in the new unit with Float.toString. Before
                // the first calculation sigmaMaxVar is still 0, so the text becomes "0.0".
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

        unitsMMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The factors per position are 1, 102, 0.001, 0.102, 100 and 10200. With the
                // default inputs, mMaxVar = 0.0703125 shows as about 7.17 at position 1.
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
                // With the default inputs fMaxVar ≈ 0.00164, which shows as about 1.64 at position
                // 2 and about 0.164 at position 1.
                fMaxTxt.setText(Float.toString(fMaxVar * koefUnitsFMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setCustomYoungEdTxtValue(float youngValue) {
        // setText fires onTextChanged, so the watcher is detached around it. Otherwise the
        // displayed text would be parsed back and divided by the factor, and the stored value
        // would be re-derived from the text instead of kept as it is. When the watcher is still
        // null, before initTextWatchers has run, there is nothing to detach.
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
     * Steel and wood use the fixed label. Only the custom material shows the entry field, its
     * label and its unit spinner. GONE, unlike INVISIBLE, leaves no space in the layout for the
     * hidden views.
     */
    private void changeYoungInputVisibility(boolean visible) {
        // If you need visible = TRUE
        if (visible) {
            youngMainTxt.setVisibility(View.GONE);
            youngCustomTxt.setVisibility(View.VISIBLE);
            customYoungEdtxt.setVisibility(View.VISIBLE);
            unitsCustomYoungSpinner.setVisibility(View.VISIBLE);
            // If you need visible = FALSE
        } else {
            youngMainTxt.setVisibility(View.VISIBLE);
            youngCustomTxt.setVisibility(View.GONE);
            customYoungEdtxt.setVisibility(View.GONE);
            unitsCustomYoungSpinner.setVisibility(View.GONE);
        }
    }

    private void initTextWatchers() {
        youngTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips empty text, a lone point, and text that begins with E, e, - or + or ends
                // with -, +, E or e, such as "1e" or "2e-" while the user is still typing. In
                // those cases youngVar keeps its previous value.
                if (!s.toString().equals("") &&
                        !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' &&
                        s.toString().charAt(0) != 'e' &&
                        s.toString().charAt(0) != '-' &&
                        s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' &&
                        s.toString().charAt(s.length() - 1) != '+' &&
                        s.toString().charAt(s.length() - 1) != 'E' &&
                        s.toString().charAt(s.length() - 1) != 'e') {
                    // The field shows the value in the chosen unit, so dividing by the factor
                    // stores it in the base unit. Example: at position 1 (factor 10.2), typing
                    // 2040000 stores 200000.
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
                if (!s.toString().equals("") &&
                        !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' &&
                        s.toString().charAt(0) != 'e' &&
                        s.toString().charAt(0) != '-' &&
                        s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' &&
                        s.toString().charAt(s.length() - 1) != '+' &&
                        s.toString().charAt(s.length() - 1) != 'E' &&
                        s.toString().charAt(s.length() - 1) != 'e') {
                    // Same guard as the E watcher. With the L spinner at position 2 (factor 1000),
                    // typing 2500 stores lVar = 2.5. A typed 0 is stored here and turned away
                    // later by doCalculations.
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
                if (!s.toString().equals("") &&
                        !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' &&
                        s.toString().charAt(0) != 'e' &&
                        s.toString().charAt(0) != '-' &&
                        s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' &&
                        s.toString().charAt(s.length() - 1) != '+' &&
                        s.toString().charAt(s.length() - 1) != 'E' &&
                        s.toString().charAt(s.length() - 1) != 'e') {
                    // Example: at position 4 (factor 0.01), typing 0.05 stores pVar = 5.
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
                if (!s.toString().equals("") &&
                        !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' &&
                        s.toString().charAt(0) != 'e' &&
                        s.toString().charAt(0) != '-' &&
                        s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' &&
                        s.toString().charAt(s.length() - 1) != '+' &&
                        s.toString().charAt(s.length() - 1) != 'E' &&
                        s.toString().charAt(s.length() - 1) != 'e') {
                    // a is accepted only when it is not negative and, once converted to the base
                    // unit, not longer than the current L. With L = 1 and the a spinner at
                    // position 1 (factor 100), 80 is stored as 0.8 but 120 is refused. An accepted
                    // value also turns the text back to black if the focus listener had made it
                    // red.
                    if ((Float.valueOf(s.toString())>=0) && (Float.valueOf(s.toString()) / koefUnitsA<=lVar)){
                    aVar = Float.valueOf(s.toString()) / koefUnitsA;
                    aIsTooBig = false;
                    aEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                    } else {
                        // A refused value leaves aVar at its last accepted number. The warning is
                        // shown by the focus listener when the field loses focus, not on each
                        // keystroke.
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
                if (!s.toString().equals("") &&
                        !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' &&
                        s.toString().charAt(0) != 'e' &&
                        s.toString().charAt(0) != '-' &&
                        s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' &&
                        s.toString().charAt(s.length() - 1) != '+' &&
                        s.toString().charAt(s.length() - 1) != 'E' &&
                        s.toString().charAt(s.length() - 1) != 'e') {
                    // Same bound as for a: x must lie in [0, L] in base units. It is checked
                    // against L only when typed, so calculateMX still has to handle an L that is
                    // shortened later.
                    if ((Float.valueOf(s.toString())>=0) && (Float.valueOf(s.toString()) / koefUnitsX<=lVar)){
                            xVar = Float.valueOf(s.toString()) / koefUnitsX;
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
                if (!s.toString().equals("") &&
                        !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' &&
                        s.toString().charAt(0) != 'e' &&
                        s.toString().charAt(0) != '-' &&
                        s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' &&
                        s.toString().charAt(s.length() - 1) != '+' &&
                        s.toString().charAt(s.length() - 1) != 'E' &&
                        s.toString().charAt(s.length() - 1) != 'e') {
                    // A stored 0 is kept here, and doCalculations then skips the deflection step.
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
                if (!s.toString().equals("") &&
                        !s.toString().equals(".") &&
                        s.toString().charAt(0) != 'E' &&
                        s.toString().charAt(0) != 'e' &&
                        s.toString().charAt(0) != '-' &&
                        s.toString().charAt(0) != '+' &&
                        s.toString().charAt(s.length() - 1) != '-' &&
                        s.toString().charAt(s.length() - 1) != '+' &&
                        s.toString().charAt(s.length() - 1) != 'E' &&
                        s.toString().charAt(s.length() - 1) != 'e') {
                    // A stored 0 is kept here, and doCalculations then skips both stresses and the
                    // deflection.
                    wVar = Float.valueOf(s.toString()) / koefUnitsW;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    private void initFocusListeners(){
        // Runs when a loses focus, including through clearFocus in doCalculations, and marks a
        // refused entry red with a warning. The flag stays set until an accepted value is typed,
        // so every later loss of focus repeats the warning.
        aEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (aIsTooBig){
                        aEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                        Toast.makeText(getActivity(), R.string.beamCalc1aWarning,Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        xEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (xIsTooBig){
                        xEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                        Toast.makeText(getActivity(), R.string.beamCalc1xWarning,Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    private void attachTextWatchers() {
        // From here on, typing in any input field updates its stored value.
        customYoungEdtxt.addTextChangedListener(youngTextWatcher);
        lEdtxt.addTextChangedListener(lTextWatcher);
        pEdtxt.addTextChangedListener(pTextWatcher);
        aEdtxt.addTextChangedListener(aTextWatcher);
        xEdtxt.addTextChangedListener(xTextWatcher);
        iEdtxt.addTextChangedListener(iTextWatcher);
        wEdtxt.addTextChangedListener(wTextWatcher);
    }

    private void setAllEdTxtValues() {
        // Each stored base value is multiplied by its current factor for display. The setters
        // write with the watchers detached, so nothing is parsed back.
        setCustomYoungEdTxtValue(youngVar * koefUnitsYoung);
        setLEdtxtValue(lVar * koefUnitsL);
        setPEdtxtValue(pVar * koefUnitsP);
        setXEdtxtValue(xVar * koefUnitsX);
        setAEdtxtValue(aVar * koefUnitsA);
        setIEdtxtValue(iVar * koefUnitsI);
        setWEdtxtValue(wVar * koefUnitsW);
    }

    public void doCalculations() {
        // Each flag records one stage of the nested checks below: moments, then stresses, then
        // deflection.
        boolean doneFlag1 = false;
        boolean doneFlag2 = false;
        boolean doneFlag3 = false;
        // A rejected a or x still in its field is warned of here, as on leaving the field.
        aEdtxt.clearFocus();
        xEdtxt.clearFocus();
        // L must be positive because every formula divides by it. a must also still be within L,
        // because L can be shortened after the a watcher accepted a against an older L.
        if ((lVar > 0f) && (aVar<=lVar)) {
            calculateMMax();
            calculateMX();
            doneFlag1 = true;
            // W divides both stresses, so they run only when W > 0. They come after the moments,
            // whose results they read.
            if (wVar > 0f) {
                calculateSigmaMax();
                calculateSigmaX();
                doneFlag2 = true;
                if (iVar>0f) {
                    calculateFMax();
                    doneFlag3 = true;
                }
            }
        }

        // Because each flag implies the one before it, exactly one of these four tests holds.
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

        // Every input field is rewritten from its stored base value, so text the watchers skipped
        // or refused (a partial number, an a or x beyond L) is replaced by the value the
        // calculation actually used.
        setAllEdTxtValues();
    }

    private void calculateFMax() {
        // Abscissa of the peak deflection (zero slope), measured from the same support as xVar.
        // Past the load it is l-sqrt(l²/3-a²/6); if that falls within the load, the peak is the
        // root of 4l·x³-6a(2l-a)·x²+a²(2l-a)² = 0 there, solved in closed form. Example: l=1, a=0.2
        // gives x≈0.428, past the load; a=0.5 gives x≈0.460, within it.
        Float x = lVar - (float) Math.sqrt(lVar*lVar/3 - aVar*aVar/6); // положение точки с максимальным прогибом
        // Since doCalculations ensures 0 ≤ a ≤ L, the square root above has an argument of at
        // least L²/6, which is positive.
        if (x<=aVar) {
            // With a = L the acos argument is 1 − L²/L² = 0, so the cosine term is cos(π/6 + 4π/3)
            // = cos(3π/2) = 0 and x = L/2. With that x the formula below reduces to the familiar
            // 5/384 coefficient for a fully loaded span.
            x = aVar*(2*lVar-aVar)/lVar * (0.5f + (float) Math.cos(Math.acos(1 - lVar*lVar/(aVar*(2*lVar-aVar)))/3 + 4*Math.PI/3));
            // Deflection at an x inside the loaded stretch. Defaults (P = 1, L = 1, a = 0.5, E =
            // 200000, I = 2) give x ≈ 0.4598, a prefactor of 0.4598·100000/9600000 ≈ 0.00479 and a
            // bracket of 0.5625 − 0.3171 + 0.0972 ≈ 0.3426. So fMaxVar ≈ 0.00164.
            fMaxVar =  (x*100000*pVar)/(youngVar*24*iVar*lVar) * (aVar*aVar*(2*lVar-aVar)*(2*lVar-aVar)-2*aVar*x*x*(2*lVar-aVar) + lVar*x*x*x);
        } else if (x > aVar) {
            // Deflection at an x beyond the load. With L = 1, a = 0.2 and the other defaults, x ≈
            // 0.4285, the prefactor is 4000/9600000 ≈ 4.17e-4 and (1 − x)(4x − 2x² − 0.04) ≈
            // 0.5715·1.3067 ≈ 0.7468, so fMaxVar ≈ 3.11e-4. For a = 0, x ≈ 0.4226·L lies past the
            // load, and this branch gives 0 through the a² factor.
            fMaxVar =  (pVar*100000*aVar*aVar)/(youngVar*24*iVar*lVar) * (lVar-x)*(4*x*lVar-2*x*x-aVar*aVar);
        }
        // fMaxVar stays in the length base unit. Only the text is scaled, by 1000 at the default
        // spinner position.
        fMaxTxt.setText(MyNumberFormatter.reformatMyNumber(fMaxVar * koefUnitsFMax));
    }

    private void calculateSigmaX() {
        // This reads mXVar, so calculateMX must run first; at the default x = 0 the result is 0.
        sigmaXVar = 1000 * mXVar / wVar;
        sigmaXTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaXVar * koefUnitsSigmaX));
    }

    private void calculateSigmaMax() {
        // With the default inputs this gives 1000·0.0703125/2 ≈ 35.16, in the stress unit of
        // position 0 of the stress spinners, the same base unit the E watcher stores.
        sigmaMaxVar = 1000 * mMaxVar / wVar;
        sigmaMaxTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaMaxVar * koefUnitsSigmaMax));
    }

    private void calculateMX() {
        // Within the loaded stretch the moment is R·x − P·x²/2, where R = P·a(2L − a)/(2L) is the
        // coefficient of x. With the defaults R = 0.375, so x = 0.25 gives 0.09375 − 0.03125 =
        // 0.0625. An x below 0 matches neither test, and mXVar keeps its previous value.
        if ((xVar>=0)&&(xVar<=aVar)) {
            mXVar = (pVar*aVar*(lVar*2-aVar)/(lVar*2))*xVar - (pVar*xVar*xVar)/2;
        }
        // With the defaults, x = 0.75 gives 0.28125 − 0.25 = 0.03125, and x = L gives 0.375 −
        // 0.375 = 0, so the moment falls to zero at the far end.
        if ((xVar>aVar)&&(xVar<=lVar)) {
            // Past the loaded stretch, the whole load P*a acts as a resultant at a/2, which gives
            // the term (P*a/2)*(2x-a).
            mXVar = (pVar*aVar*(lVar*2-aVar)/(lVar*2))*xVar - (pVar*aVar/2)*(xVar*2-aVar);
        } else if (xVar>lVar) {
            // x beyond a shortened L: no moment there.
            Toast.makeText(getActivity(), R.string.beamCalc1xWarning, Toast.LENGTH_SHORT).show();
            mXVar = 0;
        }
        // Only the text is scaled; mXVar stays in the base moment unit for calculateSigmaX.
        mXTxt.setText(MyNumberFormatter.reformatMyNumber(mXVar * koefUnitsMX));
    }

    private void calculateMMax() {
        // This is the peak of R·x − P·x²/2, reached where R − P·x = 0, at x = a(2L − a)/(2L),
        // which never lies past a when a ≥ 0. Substituting gives R²/(2P) = P·a²(2L − a)²/(8L²).
        // With the defaults: 1·0.25·2.25/8 = 0.0703125.
        mMaxVar = pVar * aVar * aVar * (lVar * 2 - aVar) * (lVar * 2 - aVar) / (8 * lVar * lVar);
        mMaxTxt.setText(MyNumberFormatter.reformatMyNumber(mMaxVar * koefUnitsMMax));
    }
}
