/*
 * Computes a maximum pressure from a density, a height and, in the full mode, a rate value with
 * option-dependent coefficients, then shows the result and, in the full mode, a matching height.
 * onCreate applies a theme from shared preferences, inflates the layout, binds the views and then
 * installs listeners, in that order, because the listeners are attached to the bound fields. Radio
 * clicks switch between a simple and a full mode by hiding or showing option groups, and also set
 * coefficient fields. Text watchers parse the three inputs into fields and raise warning flags on
 * bad text. The calculate button then reads only those shared fields, never the views themselves.
 */
package xyz.velronia.spravochnikis.calcs;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import xyz.velronia.spravochnikis.R;

/**
 * All inputs live in fields that the listeners update one event at a time, and calculate works
 * from whatever they last held. Until the user clicks a radio button or edits a field, the
 * declared defaults are used.
 */
public class BetonCalcActivity extends AppCompatActivity{

    private TextView header2TextView;
    private TextView header4TextView;
    private TextView header5TextView;
    private TextView header6TextView;
    private TextView header7TextView;
    private TextView hmaxResultTextView;
    private TextView pmaxResultTextView;
    private RadioGroup header2RG;
    private RadioGroup header4RG;
    private RadioGroup header5RG;
    private RadioGroup header6RG;
    private RadioGroup header7RG;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private RadioButton radioButton6;
    private RadioButton radioButton7;
    private RadioButton radioButton8;
    private RadioButton radioButton9;
    private RadioButton radioButton10;
    private RadioButton radioButton11;
    private RadioButton radioButton12;
    private RadioButton radioButton13;
    private RadioButton radioButton14;
    private RadioButton radioButton15;
    private RadioButton radioButton16;
    private EditText gammaEditText;
    private EditText hEditText;
    private EditText vEditText;
    private Button calcButton;
    private LinearLayout hmaxLinearLayout;
    private LinearLayout vLinearLayout;
    private TextWatcher gammaTextWatcher;
    private TextWatcher hTextWatcher;
    private TextWatcher vTextWatcher;
    private ImageView imageView;

    private View.OnClickListener radioButtonClickListener;

    /**
     * Each flag starts false, so the default numeric value counts as usable before any typing. On
     * bad text the numeric field keeps its last good value, and only the flag blocks the
     * calculation.
     */
    private boolean warningFlagH = false; //a true if EditText is 'incorrect', e.g. " . ", ". ", "-3.3e". ".+-e" etc.
    private boolean warningFlagGamma = false;
    private boolean warningFlagV = false;
    /**
     * False by default, so calculate uses the full formula until a click selects simple mode. It
     * becomes true on header 1 Yes, or on header 2 Yes while header 1 No is checked.
     */
    private boolean simpleCalculation = false;

    /**
     * In the full formula, the OK, T and ZAP coefficients multiply the density term, while the POD
     * value is added after being multiplied by KOEF_ZAP_DINAM.
     */
    private final float KOEF_OK_ONE = 0.8f;
    private final float KOEF_OK_TWO = 1.0f;
    private final float KOEF_OK_THREE = 1.2f;
    private final float KOEF_T_ONE = 1.15f;
    private final float KOEF_T_TWO = 1.0f;
    private final float KOEF_T_THREE = 0.85f;
    private final float KOEF_POD_HOB = 400;
    private final float KOEF_POD_BADM = 400;
    private final float KOEF_POD_BADB = 600;
    private final float KOEF_POD_BETN = 800;
    private final float KOEF_VIBR = 400;
    private final float KOEF_ZAP_VIBR = 1.3f;
    private final float KOEF_ZAP_BOK = 1.3f;
    private final float KOEF_ZAP_KOLON = 1.5f;
    private final float KOEF_ZAP_DINAM = 1.3f;
    /**
     * These hold until a radio button in the matching group is clicked. They are set only from
     * click events and are never read back from the groups' checked state.
     */
    private float koef_ok = KOEF_OK_THREE;  //by default
    private float koef_t = KOEF_T_ONE;     //by default
    private float koef_pod = KOEF_POD_BETN;         //by default
    private float koef_zap = KOEF_ZAP_VIBR;        //by default

    /**
     * Each is overwritten only by a successful parse in its text watcher.
     */
    private float gamma = 2500;    //in kg/m^3, by default
    private float h = 1.0f;    //in m
    private float v = 1.0f;    //in m/hour
    /**
     * Both stay 0 until the first successful calculation, and hmax is set only in the full mode.
     */
    private float pmax = 0;
    private float hmax = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the int stored under "themeId", with 0 when it is absent. A value of 0, or any
        // value other than 1 to 3, matches no case and leaves the activity's declared theme.
        // setTheme runs before setContentView so that the chosen style applies to the inflated
        // views.
        int themeId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("themeId", 0);
        switch (themeId){
            case 1: setTheme(R.style.Background_steel);
                break;
            case 2: setTheme(R.style.Background_concrete);
                break;
            case 3: setTheme(R.style.Background_wood);
                break;
        }

        // findViewById in initViews needs this layout in place, and initListeners needs the fields
        // that initViews fills.
        setContentView(R.layout.activity_beton_calc);
        initViews();
        initListeners();
    }

    /**
     * The radio fields map to groups as follows: 1 and 2 are header 1 Yes/No, 3 and 4 are header 2
     * Yes/No, 5 to 7 are header 4, 8 to 10 are header 5, 11 and 12 are header 6 Yes/No, and 13 to
     * 16 are header 7. The click listener relies on this numbering, for example
     * radioButton3.isChecked() means header 2 Yes.
     */
    private void initViews(){

        //Assigning the view variables
        header2TextView = (TextView)findViewById(R.id.betonCalcHeader2Text);
        header4TextView = (TextView)findViewById(R.id.betonCalcHeader4Text);
        header5TextView = (TextView)findViewById(R.id.betonCalcHeader5Text);
        header6TextView = (TextView)findViewById(R.id.betonCalcHeader6Text);
        header7TextView = (TextView)findViewById(R.id.betonCalcHeader7Text);
        hmaxResultTextView = (TextView)findViewById(R.id.betonCalcHmaxResultText);
        pmaxResultTextView = (TextView)findViewById(R.id.betonCalcPmaxResultText);
        vLinearLayout = (LinearLayout)findViewById(R.id.betonCalcVLinearLayout);
        hmaxLinearLayout = (LinearLayout)findViewById(R.id.betonCalcHmaxLinearLayout);
        header2RG = (RadioGroup)findViewById(R.id.betonCalcHeader2RG);
        header4RG = (RadioGroup)findViewById(R.id.betonCalcHeader4RG);
        header5RG = (RadioGroup)findViewById(R.id.betonCalcHeader5RG);
        header6RG = (RadioGroup)findViewById(R.id.betonCalcHeader6RG);
        header7RG = (RadioGroup)findViewById(R.id.betonCalcHeader7RG);
        gammaEditText = (EditText)findViewById(R.id.betonCalcGammaEdText);
        hEditText = (EditText)findViewById(R.id.betonCalcHEdText);
        vEditText = (EditText)findViewById(R.id.betonCalcVEdText);
        radioButton1 = (RadioButton)findViewById(R.id.betonCalcHeader1RadioButtonYes);
        radioButton2 = (RadioButton)findViewById(R.id.betonCalcHeader1RadioButtonNo);
        radioButton3 = (RadioButton)findViewById(R.id.betonCalcHeader2RadioButtonYes);
        radioButton4 = (RadioButton)findViewById(R.id.betonCalcHeader2RadioButtonNo);
        radioButton5 = (RadioButton)findViewById(R.id.betonCalcHeader4RadioButton1);
        radioButton6 = (RadioButton)findViewById(R.id.betonCalcHeader4RadioButton2);
        radioButton7 = (RadioButton)findViewById(R.id.betonCalcHeader4RadioButton3);
        radioButton8 = (RadioButton)findViewById(R.id.betonCalcHeader5RadioButton1);
        radioButton9 = (RadioButton)findViewById(R.id.betonCalcHeader5RadioButton2);
        radioButton10 = (RadioButton)findViewById(R.id.betonCalcHeader5RadioButton3);
        radioButton11 = (RadioButton)findViewById(R.id.betonCalcHeader6RadioButtonYes);
        radioButton12 = (RadioButton)findViewById(R.id.betonCalcHeader6RadioButtonNo);
        radioButton13 = (RadioButton)findViewById(R.id.betonCalcHeader7RadioButton1);
        radioButton14 = (RadioButton)findViewById(R.id.betonCalcHeader7RadioButton2);
        radioButton15 = (RadioButton)findViewById(R.id.betonCalcHeader7RadioButton3);
        radioButton16 = (RadioButton)findViewById(R.id.betonCalcHeader7RadioButton4);
        calcButton = (Button)findViewById(R.id.betonCalcCalculateButton);
        imageView = (ImageView)findViewById(R.id.betonCalcEpImage);
    }

    private void initListeners(){

        //Handling radioButtons' clicks
        radioButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton)v;
                switch (rb.getId()){
                    // Header 1 Yes hides every option group below it, header 2 included, along
                    // with the rate input and the height result. It shows the first image and
                    // selects simple mode.
                    case R.id.betonCalcHeader1RadioButtonYes:
                        header2TextView.setVisibility(View.GONE);
                        header2RG.setVisibility(View.GONE);
                        header4TextView.setVisibility(View.GONE);
                        header4RG.setVisibility(View.GONE);
                        header5TextView.setVisibility(View.GONE);
                        header5RG.setVisibility(View.GONE);
                        header6TextView.setVisibility(View.GONE);
                        header6RG.setVisibility(View.GONE);
                        header7TextView.setVisibility(View.GONE);
                        header7RG.setVisibility(View.GONE);
                        vLinearLayout.setVisibility(View.GONE);
                        hmaxLinearLayout.setVisibility(View.GONE);
                        imageView.setImageResource(R.mipmap.beton_calc_ep1);
                        simpleCalculation = true;
                        break;
                    // First restores every group, then re-applies header 2's own choice. If header
                    // 2 Yes is still checked, the groups below header 2 are hidden again and the
                    // mode stays simple. Without this step, switching header 1 back would show
                    // options that header 2 had hidden.
                    case R.id.betonCalcHeader1RadioButtonNo:
                        header2TextView.setVisibility(View.VISIBLE);
                        header2RG.setVisibility(View.VISIBLE);
                        header4TextView.setVisibility(View.VISIBLE);
                        header4RG.setVisibility(View.VISIBLE);
                        header5TextView.setVisibility(View.VISIBLE);
                        header5RG.setVisibility(View.VISIBLE);
                        header6TextView.setVisibility(View.VISIBLE);
                        header6RG.setVisibility(View.VISIBLE);
                        header7TextView.setVisibility(View.VISIBLE);
                        header7RG.setVisibility(View.VISIBLE);
                        vLinearLayout.setVisibility(View.VISIBLE);
                        hmaxLinearLayout.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.mipmap.beton_calc_ep2);
                        if(radioButton3.isChecked()){
                            header4TextView.setVisibility(View.GONE);
                            header4RG.setVisibility(View.GONE);
                            header5TextView.setVisibility(View.GONE);
                            header5RG.setVisibility(View.GONE);
                            header6TextView.setVisibility(View.GONE);
                            header6RG.setVisibility(View.GONE);
                            header7TextView.setVisibility(View.GONE);
                            header7RG.setVisibility(View.GONE);
                            vLinearLayout.setVisibility(View.GONE);
                            hmaxLinearLayout.setVisibility(View.GONE);
                            imageView.setImageResource(R.mipmap.beton_calc_ep1);
                            simpleCalculation = true;
                        }
                        else simpleCalculation = false;
                        break;
                    // Hides only the groups below header 2, so header 2 itself stays visible.
                    // Simple mode is chosen only when header 1 No is checked; otherwise the flag
                    // is set to false.
                    case R.id.betonCalcHeader2RadioButtonYes:
                        header4TextView.setVisibility(View.GONE);
                        header4RG.setVisibility(View.GONE);
                        header5TextView.setVisibility(View.GONE);
                        header5RG.setVisibility(View.GONE);
                        header6TextView.setVisibility(View.GONE);
                        header6RG.setVisibility(View.GONE);
                        header7TextView.setVisibility(View.GONE);
                        header7RG.setVisibility(View.GONE);
                        vLinearLayout.setVisibility(View.GONE);
                        hmaxLinearLayout.setVisibility(View.GONE);
                        imageView.setImageResource(R.mipmap.beton_calc_ep1);
                        if(radioButton2.isChecked()) simpleCalculation = true;
                        else simpleCalculation = false;
                        break;
                    // Shows the groups below header 2 again and selects the full formula.
                    case R.id.betonCalcHeader2RadioButtonNo:
                        header4TextView.setVisibility(View.VISIBLE);
                        header4RG.setVisibility(View.VISIBLE);
                        header5TextView.setVisibility(View.VISIBLE);
                        header5RG.setVisibility(View.VISIBLE);
                        header6TextView.setVisibility(View.VISIBLE);
                        header6RG.setVisibility(View.VISIBLE);
                        header7TextView.setVisibility(View.VISIBLE);
                        header7RG.setVisibility(View.VISIBLE);
                        vLinearLayout.setVisibility(View.VISIBLE);
                        hmaxLinearLayout.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.mipmap.beton_calc_ep2);
                        simpleCalculation = false;
                        break;
                    // Header 4 sets the multiplier koef_ok to 0.8, 1.0 or 1.2.
                    case R.id.betonCalcHeader4RadioButton1:
                        koef_ok = KOEF_OK_ONE;
                        break;
                    case R.id.betonCalcHeader4RadioButton2:
                        koef_ok = KOEF_OK_TWO;
                        break;
                    case R.id.betonCalcHeader4RadioButton3:
                        koef_ok = KOEF_OK_THREE;
                        break;
                    // Header 5 sets the multiplier koef_t to 1.15, 1.0 or 0.85, falling as the
                    // option index rises.
                    case R.id.betonCalcHeader5RadioButton1:
                        koef_t = KOEF_T_ONE;
                        break;
                    case R.id.betonCalcHeader5RadioButton2:
                        koef_t = KOEF_T_TWO;
                        break;
                    case R.id.betonCalcHeader5RadioButton3:
                        koef_t = KOEF_T_THREE;
                        break;
                    // Header 6 Yes raises koef_zap to 1.5, and No resets it to the 1.3 default.
                    case R.id.betonCalcHeader6RadioButtonYes:
                        koef_zap = KOEF_ZAP_KOLON;
                        break;
                    case R.id.betonCalcHeader6RadioButtonNo:
                        koef_zap = KOEF_ZAP_VIBR;
                        break;
                    // Header 7 sets the additive koef_pod, whose first two options share 400. Each
                    // is later multiplied by 1.3, so 800 adds 1040 to the pressure.
                    case R.id.betonCalcHeader7RadioButton1:
                        koef_pod = KOEF_POD_HOB;
                        break;
                    case R.id.betonCalcHeader7RadioButton2:
                        koef_pod = KOEF_POD_BADM;
                        break;
                    case R.id.betonCalcHeader7RadioButton3:
                        koef_pod = KOEF_POD_BADB;
                        break;
                    case R.id.betonCalcHeader7RadioButton4:
                        koef_pod = KOEF_POD_BETN;
                        break;
                }
            }
        };
        // Without this registration a button's click would leave the mode and the coefficients
        // unchanged.
        radioButton1.setOnClickListener(radioButtonClickListener);
        radioButton2.setOnClickListener(radioButtonClickListener);
        radioButton3.setOnClickListener(radioButtonClickListener);
        radioButton4.setOnClickListener(radioButtonClickListener);
        radioButton5.setOnClickListener(radioButtonClickListener);
        radioButton6.setOnClickListener(radioButtonClickListener);
        radioButton7.setOnClickListener(radioButtonClickListener);
        radioButton8.setOnClickListener(radioButtonClickListener);
        radioButton9.setOnClickListener(radioButtonClickListener);
        radioButton10.setOnClickListener(radioButtonClickListener);
        radioButton11.setOnClickListener(radioButtonClickListener);
        radioButton12.setOnClickListener(radioButtonClickListener);
        radioButton13.setOnClickListener(radioButtonClickListener);
        radioButton14.setOnClickListener(radioButtonClickListener);
        radioButton15.setOnClickListener(radioButtonClickListener);
        radioButton16.setOnClickListener(radioButtonClickListener);

        //Handling the calculate button
        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculate();
            }
        });

        //Handling changes of gammaEditText's text
        gammaTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The equals("") test comes first, so charAt(0) is never called on an empty
                // string. Leading or trailing signs and exponent letters are rejected before
                // parsing, so a negative entry such as "-5" or an unfinished one such as "2.5e"
                // raises the flag. "0" passes here and is caught later in calculate.
                if(s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-'
                        || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-'
                        || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e')
                    warningFlagGamma = true;
                else {
                    // Any other shape that Float.valueOf cannot parse, e.g. "1..2", is flagged
                    // as well. The flag is only cleared after a successful parse.
                    try {
                        // Float.valueOf trims surrounding whitespace and accepts a trailing f or d
                        // suffix, so "2400f" sets gamma to 2400.
                        gamma = Float.valueOf(s.toString());
                        warningFlagGamma = false;
                    } catch (NumberFormatException e) {
                        warningFlagGamma = true;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        //Handling changes of hEditText's text
        hTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-'
                        || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-'
                        || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e')
                    warningFlagH = true;
                else {
                    try {
                        // Assigned only on success, so after bad text h keeps its earlier value
                        // while warningFlagH blocks calculate.
                        h = Float.valueOf(s.toString());
                        warningFlagH = false;
                    } catch (NumberFormatException e) {
                        warningFlagH = true;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        //Handling changes of vEditText's text
        vTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().equals("") || s.toString().equals(".") || s.toString().charAt(0) == 'E' || s.toString().charAt(0) == 'e' || s.toString().charAt(0) == '-'
                        || s.toString().charAt(0) == '+' || s.toString().charAt(s.length() - 1) == '-'
                        || s.toString().charAt(s.length() - 1) == '+' || s.toString().charAt(s.length() - 1) == 'E' || s.toString().charAt(s.length() - 1) == 'e')
                    warningFlagV = true;
                else {
                    try {
                        // For example "1.5" sets v to 1.5, which makes the rate factor 0.27 * 1.5
                        // + 0.78 = 1.185.
                        v = Float.valueOf(s.toString());
                        warningFlagV = false;
                    } catch (NumberFormatException e) {
                        warningFlagV = true;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        //Adding listeners to corresponding EditTexts
        gammaEditText.addTextChangedListener(gammaTextWatcher);
        hEditText.addTextChangedListener(hTextWatcher);
        vEditText.addTextChangedListener(vTextWatcher);
    }

    /**
     * The result depends on the mode flag and on the warning flags that the watchers left set. On
     * failure the results show "-" and a warning toast appears, while pmax and hmax keep their
     * previous values.
     */
    private void calculate(){   //Does the calculations
        if(simpleCalculation){ //if this is simple calculation - pressure only
            if(!warningFlagGamma && !warningFlagH) {
                // With the defaults this gives 2500 * 1.0 = 2500. No zero check is needed here
                // because nothing is divided.
                pmax = gamma * h;
                updateViews();
                Toast.makeText(getApplicationContext(), R.string.betonCalcCalculationsDone, Toast.LENGTH_SHORT).show();
            }
            else{
                pmaxResultTextView.setText("-");
                Toast.makeText(getApplicationContext(), R.string.betonCalcCalculationsWarningSimple, Toast.LENGTH_SHORT).show();
            }
        }
        else{ //if this is complex calculation - pressure and height
            // The complex formula reads v as well, so all three flags must be clear, and hmax
            // divides by gamma, so it must not be 0. In the simple branch a bad v is ignored.
            if(!warningFlagGamma && !warningFlagH && !warningFlagV && gamma != 0) {
                // Traced with the defaults (gamma 2500, v 1.0, factors 1.2, 1.15 and 1.3, and POD
                // 800): 2500 * 1.05 = 2625, then * 1.2 = 3150, * 1.15 = 3622.5 and * 1.3 =
                // 4709.25. Adding 520 and 800 * 1.3 = 1040 gives about 6269.25.
                pmax = gamma * (0.27f * v + 0.78f) * koef_ok * koef_t * koef_zap + 520 + koef_pod * KOEF_ZAP_DINAM;
                // Caps the pressure at gamma * h. With the defaults, 6269.25 exceeds 2500, so pmax
                // becomes 2500. With h = 3 the cap is 7500, pmax stays 6269.25, and hmax is about
                // 2.508.
                if(pmax > gamma * h) pmax = gamma * h;
                // This follows the cap, so hmax never exceeds h when gamma is positive. With the
                // defaults it is 2500 / 2500 = 1.0.
                hmax = pmax / gamma;
                updateViews();
                Toast.makeText(getApplicationContext(), R.string.betonCalcCalculationsDone, Toast.LENGTH_SHORT).show();
            }
            else{
                // Both results are reset to "-" so that an earlier value is not shown next to a
                // failed input.
                pmaxResultTextView.setText("-");
                hmaxResultTextView.setText("-");
                Toast.makeText(getApplicationContext(), R.string.betonCalcCalculationsWarning, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Numbers are formatted by MyNumberFormatter.reformatMyNumber before display. In simple mode
     * the height text is left as it was.
     */
    private void updateViews(){ //Updates TextViews with results
        if(simpleCalculation) pmaxResultTextView.setText(MyNumberFormatter.reformatMyNumber(pmax));
        else {
            pmaxResultTextView.setText(MyNumberFormatter.reformatMyNumber(pmax));
            hmaxResultTextView.setText(MyNumberFormatter.reformatMyNumber(hmax));
        }
    }

}
