/*
 * Android fragment that computes the largest bending moment, stress and deflection for a span l
 * loaded by force P at distances a and b, from values typed into edit fields with selectable
 * units. Each input is kept in a float field in a fixed base unit (metres, кН, МПа, см^4, см^3). A
 * text watcher per field parses what is typed and divides it by that field's unit factor, and each
 * unit spinner changes its factor and rewrites its field from the stored value. The button runs
 * doCalculations, which checks the inputs and calls calculateMMax, calculateSigmaMax and
 * calculateFMax in that order, because the stress reads the moment the first step stored. Results
 * stay in base units and are multiplied by the output factors only for display, and only the seven
 * inputs are carried across recreation in the saved-instance Bundle.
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

public class Force2BeamCalc1Fragment extends Fragment {
    private Button doCalculationsButton;

    private Spinner matSpinner;
    private Spinner unitsCustomYoungSpinner;
    private Spinner unitsLSpinner;
    private Spinner unitsPSpinner;
    private Spinner unitsASpinner;
    private Spinner unitsBSpinner;
    private Spinner unitsISpinner;
    private Spinner unitsWSpinner;
    private Spinner unitsMMaxSpinner;
    private Spinner unitsSigmaMaxSpinner;
    private Spinner unitsFMaxSpinner;

    private EditText customYoungEdtxt;
    private EditText lEdtxt;
    private EditText pEdtxt;
    private EditText aEdtxt;
    private EditText bEdtxt;
    private EditText iEdtxt;
    private EditText wEdtxt;

    private TextView youngMainTxt;
    private TextView youngCustomTxt;
    private TextView mMaxTxt;
    private TextView sigmaMaxTxt;
    private TextView fMaxTxt;

    /**
     * Unit factors take a value from the base unit to a display unit by multiplication and back by
     * division: 0.25 m times KOEF_LENGTH_M_TO_MM shows as 250 for the мм choice, and 250 typed
     * there divides back to 0.25.
     */
    private final float KOEF_CONVERSION_DEFAULT = 1; // 'multiplication to' by default
    private final float KOEF_STRESS_MPAS_TO_KGSM = 10.2F;
    private final float KOEF_LENGTH_M_TO_SM = 100;
    private final float KOEF_LENGTH_M_TO_MM = 1000;
    private final float KOEF_FORCE_KN_TO_KGS = 102;
    private final float KOEF_FORCE_KN_TO_MN = 1000;
    private final float KOEF_FORCE_KN_TO_TS = 0.102F;
    private final float KOEF_MOMENT_KNM_TO_KGSM = 102;
    private final float KOEF_MOMENT_KNM_TO_MNM = 0.001F;
    private final float KOEF_MOMENT_KNM_TO_TSM = 0.102F;
    private final float KOEF_MOMENT_KNM_TO_KNSM = 100;
    private final float KOEF_MOMENT_KNM_TO_KGSSM = 10200;

    /**
     * Fixed E values in МПа, the unit the label prints for material positions 0 and 2; choosing
     * either of those materials overwrites youngVar with one of them.
     */
    private final float YOUNG_STEEL = 200000;
    private final float YOUNG_WOOD = 10000;

    /**
     * Current multiplier from the base unit to the unit chosen in each spinner; setSpinAdapters
     * resets each to match the spinner's starting position, and the spinner listeners update them.
     */
    private float koefUnitsYoung = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsL = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsP = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsA = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsB = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsI = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsW = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsSigmaX = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsFMax = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsMMax = KOEF_CONVERSION_DEFAULT;
    private float koefUnitsMX = KOEF_CONVERSION_DEFAULT;

    /**
     * Inputs in base units, as the trailing comments mark; the watchers write them,
     * onSaveInstanceState saves them, and the calculation uses these defaults until a field is
     * edited.
     */
    private float youngVar = YOUNG_STEEL; // МПа
    private float lVar = 1; // м
    private float pVar = 1; // kN
    private float aVar = 0.25F; // м
    /**
     * Field initializers run in declaration order, so aVar is already 0.25 here and b starts equal
     * to a.
     */
    private float bVar = aVar;
    private float iVar = 2; // см^4
    private float wVar = 2; // см^3

    /**
     * Results in base units (m, кН·м, МПа); they are not saved, so after recreation they hold 0
     * until the next calculation.
     */
    private float fMaxVar;
    private float mMaxVar;
    private float sigmaMaxVar;
    private float mXVar;
    private float sigmaXVar;

    /**
     * Kept in fields so the setter helpers can detach and reattach the same instance around a
     * programmatic setText.
     */
    private TextWatcher youngTextWatcher;
    private TextWatcher lTextWatcher;
    private TextWatcher pTextWatcher;
    private TextWatcher aTextWatcher;
    private TextWatcher bTextWatcher;
    private TextWatcher iTextWatcher;
    private TextWatcher wTextWatcher;

    /**
     * These flags are set by the a and b watchers and read by the focus listeners. A flagged entry
     * is never stored.
     */
    private boolean aIsTooBig = false;
    private boolean bIsTooBig = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the inputs are saved; unit selections are not, and setSpinAdapters returns every
        // factor to its default on recreation.
        outState.putFloat("youngVar", youngVar);
        outState.putFloat("lVar", lVar);
        outState.putFloat("pVar", pVar);
        outState.putFloat("aVar", aVar);
        // bVar is stored under the key xVar; the restore in onCreateView reads the same key, so
        // the two must change together.
        outState.putFloat("xVar", bVar);
        outState.putFloat("iVar", iVar);
        outState.putFloat("wVar", wVar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring before the views exist works because only fields are set here; the edit fields
        // are written at the end of this method once the watchers are in place.
        if (savedInstanceState != null) {
            youngVar = savedInstanceState.getFloat("youngVar");
            lVar = savedInstanceState.getFloat("lVar");
            pVar = savedInstanceState.getFloat("pVar");
            aVar = savedInstanceState.getFloat("aVar");
            bVar = savedInstanceState.getFloat("xVar");
            iVar = savedInstanceState.getFloat("iVar");
            wVar = savedInstanceState.getFloat("wVar");
        }

        View view = inflater.inflate(R.layout.force2_beam_calc1_fragment_layout, container, false);

        // Order matters: the views must be found before adapters and listeners use them, and the
        // watchers must be created before attachTextWatchers adds them.
        initViews(view);
        setSpinAdapters();
        initListeners();
        initTextWatchers();
        attachTextWatchers();
        initFocusListeners();

        // After a restore the fields are rewritten from the saved values in default units, since
        // setSpinAdapters reset every factor.
        if (savedInstanceState != null) {
            setAllEdTxtValues();
        }

        return view;
    }

    private void initViews(View rootView) {
        doCalculationsButton = (Button)rootView.findViewById(R.id.beamCalc1Force2FragmentButton);

        matSpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentMatSpinner);
        unitsCustomYoungSpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentEunitSpin);
        unitsLSpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentLunitSpin);
        unitsPSpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentPunitSpin);
        unitsASpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentAunitSpin);
        unitsBSpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentXunitSpin);
        unitsISpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentIunitSpin);
        unitsWSpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentWunitSpin);
        unitsMMaxSpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentMMaxunitSpin);
        unitsSigmaMaxSpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentSigmaMaxunitSpin);
        unitsFMaxSpinner = (Spinner)rootView.findViewById(R.id.beamCalc1Force2FragmentFMaxunitSpin);

        customYoungEdtxt = (EditText)rootView.findViewById(R.id.beamCalc1Force2FragmentEedtxt);
        lEdtxt = (EditText)rootView.findViewById(R.id.beamCalc1Force2FragmentLedtxt);
        pEdtxt = (EditText)rootView.findViewById(R.id.beamCalc1Force2FragmentPedtxt);
        aEdtxt = (EditText)rootView.findViewById(R.id.beamCalc1Force2FragmentAedtxt);
        bEdtxt = (EditText)rootView.findViewById(R.id.beamCalc1Force2FragmentXedtxt);
        iEdtxt = (EditText)rootView.findViewById(R.id.beamCalc1Force2FragmentIedtxt);
        wEdtxt = (EditText)rootView.findViewById(R.id.beamCalc1Force2FragmentWedtxt);

        youngMainTxt = (TextView)rootView.findViewById(R.id.beamCalc1Force2FragmentEmainTxt);
        youngCustomTxt = (TextView)rootView.findViewById(R.id.beamCalc1Force2FragmentEtxt);
        mMaxTxt = (TextView)rootView.findViewById(R.id.beamCalc1Force2FragmentMMaxEdtxt);
        sigmaMaxTxt = (TextView)rootView.findViewById(R.id.beamCalc1Force2FragmentSigmaMaxEdtxt);
        fMaxTxt = (TextView)rootView.findViewById(R.id.beamCalc1Force2FragmentFMaxEdtxt);
    }

    private void setSpinAdapters() {
        // One length adapter backs the l, a, b and deflection spinners, and one stress adapter
        // backs both E and stress, so a position means the same unit in each of their listeners.
        ArrayAdapter<CharSequence> matAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcMats, R.layout.support_simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> lengthUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitLength, R.layout.support_simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> stressUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitStress, R.layout.support_simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> momInerUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitsMomIner, R.layout.support_simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> momSoprUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitsMomSopr, R.layout.support_simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> forceUnitsAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitsForce, R.layout.support_simple_spinner_dropdown_item);
        ArrayAdapter<CharSequence> momentUnitsArapter = ArrayAdapter.createFromResource(getActivity(), R.array.beamCalcUnitsMoment, R.layout.support_simple_spinner_dropdown_item);

        // The material list starts at position 0, which the listener below maps to the steel E.
        matSpinner.setAdapter(matAdapter);
        matSpinner.setSelection(0);
        // Adapters start at position 0, so every factor is reset to match. A youngVar restored
        // earlier in onCreateView is kept.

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

        unitsBSpinner.setAdapter(lengthUnitsAdapter);
        unitsBSpinner.setSelection(0);
        koefUnitsB = KOEF_CONVERSION_DEFAULT;

        unitsISpinner.setAdapter(momInerUnitsAdapter);
        unitsISpinner.setSelection(0);
        koefUnitsI = KOEF_CONVERSION_DEFAULT;

        unitsWSpinner.setAdapter(momSoprUnitsAdapter);
        unitsWSpinner.setSelection(0);
        koefUnitsW = KOEF_CONVERSION_DEFAULT;

        unitsMMaxSpinner.setAdapter(momentUnitsArapter);
        unitsMMaxSpinner.setSelection(0);
        koefUnitsMMax = KOEF_CONVERSION_DEFAULT;

        unitsSigmaMaxSpinner.setAdapter(stressUnitsAdapter);
        unitsSigmaMaxSpinner.setSelection(0);
        koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT;

        unitsFMaxSpinner.setAdapter(lengthUnitsAdapter);
        // The deflection output starts at position 2, so its factor is set to the мм multiplier to
        // match; it is the one spinner not started at position 0.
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
                // Positions follow R.array.beamCalcMats. Positions 0 and 2 fix E at the steel or
                // wood constant and hide the custom input. Position 1 shows the custom field,
                // seeded with the current youngVar in the chosen unit.
                switch (position) {
                    case 0:
                        changeYoungInputVisibility(false);
                        youngVar = YOUNG_STEEL;
                        // Float.toString prints the constant with a decimal part, e.g. 200000.0;
                        // the label always shows МПа whatever the custom unit spinner holds.
                        youngMainTxt.setText("E= " + Float.toString(youngVar) + " МПа");
                        break;
                    case 1:
                        changeYoungInputVisibility(true);
                        // The custom field is seeded in the chosen unit: 200000 МПа times 10.2
                        // shows as 2040000 when the кгс/см^2 position is selected.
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
                // Only two positions are mapped; the field is rewritten below in either case so
                // its text follows the new unit.
                switch (position) {
                    case 0:
                        koefUnitsYoung = KOEF_CONVERSION_DEFAULT; // МПа
                        break;
                    case 1:
                        koefUnitsYoung = KOEF_STRESS_MPAS_TO_KGSM; // кгс/см^2
                        break;
                }
                // youngVar itself is unchanged; only its text moves to the new unit, and the
                // watcher is detached during the write so the rounded text is not parsed back.
                setCustomYoungEdTxtValue(youngVar* koefUnitsYoung);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        unitsLSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsL = KOEF_CONVERSION_DEFAULT; // м
                        break;
                    case 1:
                        koefUnitsL = KOEF_LENGTH_M_TO_SM; // см
                        break;
                    case 2:
                        koefUnitsL = KOEF_LENGTH_M_TO_MM; // мм
                        break;
                }
                // lVar stays in metres; only the shown number changes, e.g. 1 m shows as 100 for
                // см.
                setLEdtxtValue(lVar* koefUnitsL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        unitsBSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsB = KOEF_CONVERSION_DEFAULT; // м
                        break;
                    case 1:
                        koefUnitsB = KOEF_LENGTH_M_TO_SM; // см
                        break;
                    case 2:
                        koefUnitsB = KOEF_LENGTH_M_TO_MM; // мм
                        break;
                }
                // Same rescaling for b: bVar stays in metres and only its text changes.
                setBEdtxtValue(bVar* koefUnitsB);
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
                        koefUnitsA = KOEF_CONVERSION_DEFAULT; // м
                        break;
                    case 1:
                        koefUnitsA = KOEF_LENGTH_M_TO_SM; // см
                        break;
                    case 2:
                        koefUnitsA = KOEF_LENGTH_M_TO_MM; // мм
                        break;
                }
                // Same rescaling for a; the watcher is detached, so the range check and aIsTooBig
                // are not rerun by this write.
                setAEdtxtValue(aVar* koefUnitsA);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        unitsPSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 2 and 3 carry no unit comment; they use the multipliers 1000 and
                // 0.102, so 1 кН shows as 1000 or 0.102.
                switch (position) {
                    case 0:
                        koefUnitsP = KOEF_CONVERSION_DEFAULT; // кН
                        break;
                    case 1:
                        koefUnitsP = KOEF_FORCE_KN_TO_KGS; // кгс
                        break;
                    case 2:
                        koefUnitsP = KOEF_FORCE_KN_TO_MN;
                        break;
                    case 3:
                        koefUnitsP = KOEF_FORCE_KN_TO_TS;
                        break;
                }
                setPEdtxtValue(pVar*koefUnitsP);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        unitsISpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 is handled, so any other position leaves koefUnitsI as it was.
                switch (position) {
                    case 0:
                        koefUnitsI = KOEF_CONVERSION_DEFAULT; // см^4
                        break;
                }
                setIEdtxtValue(iVar*koefUnitsI);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        unitsWSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As for I, only position 0 sets a factor; other positions keep the previous
                // koefUnitsW.
                switch (position) {
                    case 0:
                        koefUnitsW = KOEF_CONVERSION_DEFAULT; // см^3
                        break;
                }
                setWEdtxtValue(wVar*koefUnitsW);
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
                        koefUnitsSigmaMax = KOEF_CONVERSION_DEFAULT; // МПа
                        break;
                    case 1:
                        koefUnitsSigmaMax = KOEF_STRESS_MPAS_TO_KGSM; // кгс/см^2
                        break;
                }
                // The stored result is rescaled and shown with Float.toString, not the formatter
                // the calculate methods use, so before any calculation this shows 0.0.
                sigmaMaxTxt.setText(Float.toString(sigmaMaxVar*koefUnitsSigmaMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        unitsMMaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        koefUnitsMMax = KOEF_CONVERSION_DEFAULT; // кН*м
                        break;
                    case 1:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSM; // кгс*м
                        break;
                    case 2:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_MNM; // МН*м
                        break;
                    case 3:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_TSM; // тс*м
                        break;
                    case 4:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KNSM; // кН*см
                        break;
                    case 5:
                        koefUnitsMMax = KOEF_MOMENT_KNM_TO_KGSSM; // кгс*см
                        break;
                }
                // mMaxVar stays in кН·м; e.g. 0.25 кН·м shows as 25 for position 4 and 2550 for
                // position 5.
                mMaxTxt.setText(Float.toString(mMaxVar * koefUnitsMMax));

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
                        koefUnitsFMax = KOEF_CONVERSION_DEFAULT; // м
                        break;
                    case 1:
                        koefUnitsFMax = KOEF_LENGTH_M_TO_SM; // см
                        break;
                    case 2:
                        koefUnitsFMax = KOEF_LENGTH_M_TO_MM; // мм
                        break;
                }
                // fMaxVar stays in metres, so switching units never changes the result, only its
                // text.
                fMaxTxt.setText(Float.toString(fMaxVar* koefUnitsFMax));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setCustomYoungEdTxtValue(float youngValue) {
        // The watcher is removed around setText so the formatted, possibly rounded text is not
        // parsed back into the stored float; the same pattern is used by every setter below.
        if (youngTextWatcher != null) {
            customYoungEdtxt.removeTextChangedListener(youngTextWatcher);
            customYoungEdtxt.setText(MyNumberFormatter.reformatMyNumber(youngValue));
            customYoungEdtxt.addTextChangedListener(youngTextWatcher);
        } else {
            // Before initTextWatchers runs the watcher is still null, so the text is set directly.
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

    private void setBEdtxtValue(float bValue) {
        if (bTextWatcher != null) {
            bEdtxt.removeTextChangedListener(bTextWatcher);
            bEdtxt.setText(MyNumberFormatter.reformatMyNumber(bValue));
            bEdtxt.addTextChangedListener(bTextWatcher);
        } else {
            bEdtxt.setText(MyNumberFormatter.reformatMyNumber(bValue));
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
     * GONE frees the layout space of the hidden views, so only one of the fixed E label and the
     * custom E row takes room.
     */
    private void changeYoungInputVisibility(boolean customVisible) {
        if (customVisible) {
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
     * Each watcher parses in onTextChanged and stores the value divided by its unit factor. Text
     * that is empty, a lone dot, starts with E, e, - or +, or ends with -, +, E or e is skipped,
     * so partial entries such as 1e or 3e- leave the stored value as it was.
     */
    private void initTextWatchers() {
        youngTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    if ((s.toString().charAt(0) != 'E') && (s.toString().charAt(0) != 'e') && (s.toString().charAt(0) != '-') && (s.toString().charAt(0) != '+')) {
                        if ((s.toString().charAt(s.length()-1) != '-') && (s.toString().charAt(s.length()-1) != '+') && (s.toString().charAt(s.length()-1) != 'E') && (s.toString().charAt(s.length()-1) != 'e')) {
                            // The custom value is converted to МПа: 2040000 typed with кгс/см^2
                            // selected stores 2040000 / 10.2 = 200000.
                            youngVar = Float.valueOf(s.toString())/koefUnitsYoung;
                        }
                    }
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
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    if ((s.toString().charAt(0) != 'E') && (s.toString().charAt(0) != 'e') && (s.toString().charAt(0) != '-') && (s.toString().charAt(0) != '+')) {
                        if ((s.toString().charAt(s.length()-1) != '-') && (s.toString().charAt(s.length()-1) != '+') && (s.toString().charAt(s.length()-1) != 'E') && (s.toString().charAt(s.length()-1) != 'e')) {
                            // E.g. 2500 typed with мм selected stores 2500 / 1000 = 2.5 m; a and b
                            // already accepted are not rechecked against the new l here.
                            lVar = Float.valueOf(s.toString())/koefUnitsL;
                        }
                    }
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
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    if ((s.toString().charAt(0) != 'E') && (s.toString().charAt(0) != 'e') && (s.toString().charAt(0) != '-') && (s.toString().charAt(0) != '+')) {
                        if ((s.toString().charAt(s.length()-1) != '-') && (s.toString().charAt(s.length()-1) != '+') && (s.toString().charAt(s.length()-1) != 'E') && (s.toString().charAt(s.length()-1) != 'e')) {
                            // With кгс selected, 102 typed stores 102 / 102 = 1 кН.
                            pVar = Float.valueOf(s.toString())/koefUnitsP;
                        }
                    }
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
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    if ((s.toString().charAt(0) != 'E') && (s.toString().charAt(0) != 'e') && (s.toString().charAt(0) != '-') && (s.toString().charAt(0) != '+')) {
                        if ((s.toString().charAt(s.length()-1) != '-') && (s.toString().charAt(s.length()-1) != '+') && (s.toString().charAt(s.length()-1) != 'E') && (s.toString().charAt(s.length()-1) != 'e')) {
                            // the entered value is in the selected units, lVar is in metres
                            if ((Float.valueOf(s.toString()) >= 0) && (Float.valueOf(s.toString())/koefUnitsA <= lVar/2) && (Float.valueOf(s.toString()) > 0)) {
                                // The range test is made in metres: with l = 1 m and см selected,
                                // 50 is accepted (0.5 m) and 51 is not.
                                aVar = Float.valueOf(s.toString())/koefUnitsA;
                                // Accepting a value clears the flag and resets the color, which is
                                // the only place a red warning from the focus listener is undone.
                                aIsTooBig = false;
                                aEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                            } else {
                                // A rejected value is not stored, so aVar keeps the last accepted
                                // one; the warning waits until the field loses focus.
                                aIsTooBig = true;
                            }
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        bTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    if ((s.toString().charAt(0) != 'E') && (s.toString().charAt(0) != 'e') && (s.toString().charAt(0) != '-') && (s.toString().charAt(0) != '+')) {
                        if ((s.toString().charAt(s.length()-1) != '-') && (s.toString().charAt(s.length()-1) != '+') && (s.toString().charAt(s.length()-1) != 'E') && (s.toString().charAt(s.length()-1) != 'e')) {
                            // the entered value is in the selected units, lVar is in metres
                            if ((Float.valueOf(s.toString()) >= 0) && (Float.valueOf(s.toString())/koefUnitsB <= lVar/2) && (Float.valueOf(s.toString()) > 0)) {
                                // Same test as for a: b must be positive and at most l/2 once
                                // converted to metres.
                                bVar = Float.valueOf(s.toString())/koefUnitsB;
                                bIsTooBig = false;
                                bEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                            } else {
                                // bVar keeps its last accepted value while the flag is set.
                                bIsTooBig = true;
                            }
                        }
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
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    if ((s.toString().charAt(0) != 'E') && (s.toString().charAt(0) != 'e') && (s.toString().charAt(0) != '-') && (s.toString().charAt(0) != '+')) {
                        if ((s.toString().charAt(s.length()-1) != '-') && (s.toString().charAt(s.length()-1) != '+') && (s.toString().charAt(s.length()-1) != 'E') && (s.toString().charAt(s.length()-1) != 'e')) {
                            // No range check here; an entry of 0 is stored and later stops the
                            // deflection step in doCalculations.
                            iVar = Float.valueOf(s.toString())/koefUnitsI;
                        }
                    }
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
                if (!s.toString().equals("") && !s.toString().equals(".")) {
                    if ((s.toString().charAt(0) != 'E') && (s.toString().charAt(0) != 'e') && (s.toString().charAt(0) != '-') && (s.toString().charAt(0) != '+')) {
                        if ((s.toString().charAt(s.length()-1) != '-') && (s.toString().charAt(s.length()-1) != '+') && (s.toString().charAt(s.length()-1) != 'E') && (s.toString().charAt(s.length()-1) != 'e')) {
                            // An entry of 0 is stored and later stops both the stress and the
                            // deflection steps.
                            wVar = Float.valueOf(s.toString())/koefUnitsW;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Out-of-range a or b is reported when the field loses focus, not on every keystroke, so that
     * partial numbers typed on the way to a valid one do not raise warnings.
     */
    private void initFocusListeners() {
        aEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus triggers the warning; the flag comes from the last entry that
                // passed the text checks, so it is not updated for partial entries.
                if (!hasFocus) {
                    if (aIsTooBig) {
                        aEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                        Toast.makeText(getActivity(), R.string.beamCalc1a2Warning, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Same behaviour for b with its own warning string.
        bEdtxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (bIsTooBig) {
                        bEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                        Toast.makeText(getActivity(), R.string.beamCalc1bWarning, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Must follow initTextWatchers, which creates the instances added here.
     */
    private void attachTextWatchers() {
        customYoungEdtxt.addTextChangedListener(youngTextWatcher);
        lEdtxt.addTextChangedListener(lTextWatcher);
        pEdtxt.addTextChangedListener(pTextWatcher);
        aEdtxt.addTextChangedListener(aTextWatcher);
        bEdtxt.addTextChangedListener(bTextWatcher);
        iEdtxt.addTextChangedListener(iTextWatcher);
        wEdtxt.addTextChangedListener(wTextWatcher);
    }

    /**
     * Writes every input back in the current units with the watchers detached; the order does not
     * matter because no stored value or flag changes during these writes.
     */
    private void setAllEdTxtValues() {
        setCustomYoungEdTxtValue(youngVar*koefUnitsYoung);
        setLEdtxtValue(lVar*koefUnitsL);
        setPEdtxtValue(pVar*koefUnitsP);
        setBEdtxtValue(bVar*koefUnitsB);
        setAEdtxtValue(aVar*koefUnitsA);
        setIEdtxtValue(iVar*koefUnitsI);
        setWEdtxtValue(wVar*koefUnitsW);
    }

    /**
     * Runs as many of the three steps as the inputs allow and reports the outcome with one Toast.
     */
    public void doCalculations() {
        boolean doneFlag1 = false;
        boolean doneFlag2 = false;
        boolean doneFlag3 = false;
        // A rejected a or b still in its field is warned of here, as on leaving the field.
        aEdtxt.clearFocus();
        // Clearing focus fires the focus listeners, so a flagged a or b turns red and its warning
        // shows before the calculation.
        bEdtxt.clearFocus();
        // The a and b watchers already hold those values within l/2. This check still covers an l
        // that was lowered after a or b was accepted.
        if ((lVar > 0) && (aVar <= lVar/2) && (bVar <= lVar/2)) {
            // The lVar > 0 test also covers the divisions by l in calculateMMax and calculateFMax.
            calculateMMax();
            doneFlag1 = true;
            if (wVar > 0) {
                calculateSigmaMax();
                doneFlag2 = true;
                // The deflection divides by I, so it runs only for a positive I.
                if (iVar > 0) {
                    calculateFMax();
                    doneFlag3 = true;
                }
            }
        }

        // The nesting allows just four flag combinations and one Toast matches each, so exactly
        // one message shows per run.
        if (doneFlag1 && doneFlag2 && doneFlag3) {
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc3, Toast.LENGTH_SHORT).show();
        }

        if (doneFlag1 && doneFlag2 && !doneFlag3) {
            Toast.makeText(getActivity(), R.string.beamCalc1done2Calc1, Toast.LENGTH_SHORT).show();
        }

        if (doneFlag1 && !doneFlag2 && !doneFlag3) {
            Toast.makeText(getActivity(), R.string.beamCalc1done2Calc2, Toast.LENGTH_SHORT).show();
        }

        if (!doneFlag1 && !doneFlag2 && !doneFlag3) {
            Toast.makeText(getActivity(), R.string.beamCalc1doneCalc0, Toast.LENGTH_SHORT).show();
        }

        // Inputs are rewritten from the stored values, so text the watchers did not store, such as
        // a rejected a or b, is replaced by the last accepted value in the current unit.
        setAllEdTxtValues();
    }

    private void calculateFMax() {
        // The larger of a and b is put into the cubic term. It is the same choice calculateMMax
        // makes.
        if (aVar >= bVar) {
            // The 100000 factor turns P[кН]·l³[м³]/(E[МПа]·I[см^4]) into metres, since 1e3·1e9/1e4
            // mm = 1e8 mm = 1e5 m. With the defaults P=1, l=1, E=200000, I=2 and a=b=0.25, the
            // result is (-100000/9.6e6)·(0.0625-0.75) ≈ 0.00716 m, shown as 7.16 mm.
            fMaxVar = (-100000*pVar*lVar*lVar*lVar/(24 * youngVar * iVar))*((4*aVar*aVar*aVar/(lVar*lVar*lVar)) - (3*aVar/lVar));
        } else {
            // Same formula with b in place of a when b is the larger distance.
            fMaxVar = (-100000*pVar*lVar*lVar*lVar/(24 * youngVar * iVar))*((4*bVar*bVar*bVar/(lVar*lVar*lVar)) - (3*bVar/lVar));
        }
        // Only the display is converted; fMaxVar stays in metres so the unit spinner can rescale
        // it later.
        fMaxTxt.setText(MyNumberFormatter.reformatMyNumber(fMaxVar * koefUnitsFMax));
    }

    private void calculateSigmaMax() {
        // The 1000 factor turns кН·м over см^3 into МПа, since 1 кН·м / 1 см^3 = 1e3 N·m / 1e-6
        // m^3 = 1e9 Pa; the defaults give 1000 · 0.25 / 2 = 125 МПа.
        sigmaMaxVar = 1000*mMaxVar/wVar;
        sigmaMaxTxt.setText(MyNumberFormatter.reformatMyNumber(sigmaMaxVar * koefUnitsSigmaMax));
    }

    private void calculateMMax() {
        // Moment under the governing load point, with a and b in metres and P in кН. The defaults
        // P=1, a=b=0.25 and l=1 give 1·0.25·(0.25+1-0.25)/1 = 0.25 кН·м.
        if (aVar >= bVar) {
            // The larger distance selects the branch; when a equals b this branch applies and
            // reduces to P·a.
            mMaxVar = pVar*aVar*(bVar+lVar-aVar)/lVar;
        } else {
            // With P = 1, l = 1, a = 0.1 and b = 0.3 this gives 0.3 · (0.1 + 1 - 0.3) = 0.24 кН·м.
            mMaxVar = pVar*bVar*(aVar+lVar-bVar)/lVar;
        }
        // mMaxVar is kept in кН·м because calculateSigmaMax reads it right after this call.
        mMaxTxt.setText(MyNumberFormatter.reformatMyNumber(mMaxVar * koefUnitsMMax));
    }
}
