/*
 * Computes a single distance from three typed lengths and a lifting height: the first length, plus
 * half the second, plus an allowance derived from the height, plus the third. Each input field has
 * a text watcher that parses the text on every change, colours the field red or black and sets
 * that field's error flag. The height watcher also recomputes the allowance through calcOtlet. The
 * calculate button refuses to run while any flag is set and otherwise writes the formatted sum to
 * the result view; a second button shows or hides the legend panel.
 */
package xyz.velronia.spravochnikis.calcs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import xyz.velronia.spravochnikis.R;

public class OpasZonaKranaActivity extends AppCompatActivity {

    private LinearLayout legendLL;
    private Button legendBtn;
    private Button calcBtn;
    private EditText lStrEdtxt;
    private EditText hPodEdtxt;
    private EditText lGrMinEdtxt;
    private EditText lGrMaxEdtxt;
    private TextView resultTv;

    /**
     * Parsed values from each field's last valid text. While a field is invalid its old value
     * stays, but its flag blocks the calculation. lOtl starts at 4, the value calcOtlet gives for
     * any height below 10, so an untouched form computes 0 + 0 + 4 + 0 = 4.
     */
    private float lStr = 0;
    private float hPod = 0;
    private float lOtl = 4;
    private float lGrMin = 0;
    private float lGrMax = 0;
    private float result = 0;
    /**
     * One flag a field, set while its text can't be read, so a calculation is refused while any
     * field is invalid.
     */
    private boolean lStrFlag = false, hPodFlag = false, lGrMinFlag = false, lGrMaxFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Тема оформления
         */
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int themeId = defaultSharedPreferences.getInt("themeId", 0);
        switch (themeId) {
            case 3:
                setTheme(R.style.Background_wood);
                break;
            case 2:
                setTheme(R.style.Background_concrete);
                break;
            case 1:
                setTheme(R.style.Background_steel);
                break;
        }

        setContentView(R.layout.activity_opas_zona_krana);

        initViews();
        initListeners();
    }

    /**
     * The four watchers apply the same validity rule and differ only in the field they colour and
     * the value and flag they set.
     */
    private void initListeners() {
        lStrEdtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int arg1, int arg2,
                                      int arg3) {

                // The empty check has to come first, because the charAt(0) and charAt(length - 1)
                // tests after it would throw on an empty string, and || stops at the first true
                // test. Text such as "", ".", "e5", "-3" or "12e" is marked invalid; anything else
                // goes to Float.valueOf, so "12.5" gives 12.5.
                if (seq.toString().equals("") || seq.toString().equals(".")
                        || seq.toString().charAt(0) == 'E' || seq.toString().charAt(0) == 'e'
                        || seq.toString().charAt(0) == '-' || seq.toString().charAt(0) == '+'
                        || seq.toString().charAt(seq.length() - 1) == '-' || seq.toString().charAt(seq.length() - 1) == '+'
                        || seq.toString().charAt(seq.length() - 1) == 'E' || seq.toString().charAt(seq.length() - 1) == 'e') {
                    lStrEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                    lStrFlag = true;
                } else {
                    lStr = Float.valueOf(seq.toString()).floatValue();
                    lStrEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                    lStrFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

        hPodEdtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int arg1, int arg2,
                                      int arg3) {

                if (seq.toString().equals("") || seq.toString().equals(".")
                        || seq.toString().charAt(0) == 'E' || seq.toString().charAt(0) == 'e'
                        || seq.toString().charAt(0) == '-' || seq.toString().charAt(0) == '+'
                        || seq.toString().charAt(seq.length() - 1) == '-' || seq.toString().charAt(seq.length() - 1) == '+'
                        || seq.toString().charAt(seq.length() - 1) == 'E' || seq.toString().charAt(seq.length() - 1) == 'e') {
                    hPodEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                    hPodFlag = true;
                } else {
                    hPod = Float.valueOf(seq.toString()).floatValue();
                    // The allowance depends only on the height, so it is recomputed here whenever
                    // the height changes rather than at calculation time.
                    lOtl = calcOtlet(hPod);
                    hPodEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));

                    hPodFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

        lGrMinEdtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int arg1, int arg2,
                                      int arg3) {

                if (seq.toString().equals("") || seq.toString().equals(".")
                        || seq.toString().charAt(0) == 'E' || seq.toString().charAt(0) == 'e'
                        || seq.toString().charAt(0) == '-' || seq.toString().charAt(0) == '+'
                        || seq.toString().charAt(seq.length() - 1) == '-' || seq.toString().charAt(seq.length() - 1) == '+'
                        || seq.toString().charAt(seq.length() - 1) == 'E' || seq.toString().charAt(seq.length() - 1) == 'e') {
                    lGrMinEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                    lGrMinFlag = true;
                } else {
                    lGrMin = Float.valueOf(seq.toString()).floatValue();
                    lGrMinEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                    lGrMinFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

        lGrMaxEdtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence seq, int arg1, int arg2,
                                      int arg3) {

                if (seq.toString().equals("") || seq.toString().equals(".")
                        || seq.toString().charAt(0) == 'E' || seq.toString().charAt(0) == 'e'
                        || seq.toString().charAt(0) == '-' || seq.toString().charAt(0) == '+'
                        || seq.toString().charAt(seq.length() - 1) == '-' || seq.toString().charAt(seq.length() - 1) == '+'
                        || seq.toString().charAt(seq.length() - 1) == 'E' || seq.toString().charAt(seq.length() - 1) == 'e') {
                    lGrMaxEdtxt.setTextColor(getResources().getColor(R.color.colorRed));
                    lGrMaxFlag = true;
                } else {
                    lGrMax = Float.valueOf(seq.toString()).floatValue();
                    lGrMaxEdtxt.setTextColor(getResources().getColor(R.color.colorBlack));
                    lGrMaxFlag = false;
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });

    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout;
     * initListeners then relies on these fields being set.
     */
    private void initViews() {
        legendLL = (LinearLayout) findViewById(R.id.opasn_zona_krana_legend_ll);
        legendBtn = (Button) findViewById(R.id.opasn_zona_krana_btn_legend);
        calcBtn = (Button) findViewById(R.id.opasn_zona_krana_btn_calc);
        lStrEdtxt = (EditText) findViewById(R.id.opasn_zona_krana_et2_2);
        hPodEdtxt = (EditText) findViewById(R.id.opasn_zona_krana_et3_2);
        lGrMinEdtxt = (EditText) findViewById(R.id.opasn_zona_krana_et5_2);
        lGrMaxEdtxt = (EditText) findViewById(R.id.opasn_zona_krana_et6_2);
        resultTv = (TextView) findViewById(R.id.opasn_zona_krana_tv_result);
    }

    /**
     * Shows the legend when it is GONE and hides it otherwise. Like onClickCalculateBtn, it has
     * the public void (View) form that a layout onClick attribute requires, and this class sets no
     * listener for it.
     */
    public void onClickLegendBtn(View v) {
        if (legendLL.getVisibility() == View.GONE) {
            legendLL.setVisibility(View.VISIBLE);
        } else {
            legendLL.setVisibility(View.GONE);
        }
    }

    /**
     * Refused if any field holds unreadable text. For example, lStr 20, lGrMin 2, height 45
     * (allowance 8.5) and lGrMax 3 give 20 + 1 + 8.5 + 3 = 32.5, which MyNumberFormatter then
     * formats.
     */
    public void onClickCalculateBtn(View v) {
        if (!(lStrFlag || hPodFlag || lGrMinFlag || lGrMaxFlag)) {

            result = lStr + 0.5f * lGrMin + lOtl + lGrMax;

            resultTv.setText(MyNumberFormatter.reformatMyNumber(result));

            Toast toast = Toast.makeText(this, R.string.opasn_zona_krana_toast_calc_done, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Toast toast = Toast.makeText(this, R.string.opasn_zona_krana_toast_calc_error, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Gives a piecewise linear allowance by height: 4 below 10, then rising 4→7 over 10–20, 7→10
     * over 20–70, 10→15 over 70–120, 15→20 over 120–200, 20→25 over 200–300 and 25→30 over
     * 300–450, and 30 from 450 on. Each band starts at the previous band's end value, so the
     * result has no jumps. For example, 45 gives 7 + 25 * 3 / 50 = 8.5. Besides returning the
     * value, the method also writes it into lOtl.
     */
    private float calcOtlet(Float hPodema) {
        if (hPodema < 10) {
            lOtl = 4;
        }
        if ((hPodema >= 10) && (hPodema < 20)) {
            lOtl = 4 + (hPodema - 10) * 3 / 10;
        }
        if ((hPodema >= 20) && (hPodema < 70)) {
            lOtl = 7 + (hPodema - 20) * 3 / 50;
        }
        if ((hPodema >= 70) && (hPodema < 120)) {
            lOtl = 10 + (hPodema - 70) * 5 / 50;
        }
        if ((hPodema >= 120) && (hPodema < 200)) {
            lOtl = 15 + (hPodema - 120) * 5 / 80;
        }
        if ((hPodema >= 200) && (hPodema < 300)) {
            lOtl = 20 + (hPodema - 200) * 5 / 100;
        }
        if ((hPodema >= 300) && (hPodema < 450)) {
            lOtl = 25 + (hPodema - 300) * 5 / 150;
        }
        if ((hPodema >= 450)) {
            lOtl = 30;
        }

        return lOtl;
    }

}
