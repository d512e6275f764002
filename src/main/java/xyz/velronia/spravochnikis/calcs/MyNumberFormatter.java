/*
 * Formats floats for display, choosing the number of decimals from the magnitude so small values
 * keep significant digits and large ones drop their fraction. From API 24 (Android N) it uses
 * DecimalFormat patterns, which drop trailing zeros; on earlier versions it uses String.format
 * precisions. Both paths replace commas with dots, so a locale's comma decimal mark shows as a
 * dot.
 */
package xyz.velronia.spravochnikis.calcs;

import android.os.Build;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MyNumberFormatter {
    /**
     * Lazily created instance; the formatting methods are static and do not use it.
     */
    private static MyNumberFormatter Instance = null;

    private MyNumberFormatter() {
    }

    public static MyNumberFormatter getInstance() {
        if (Instance == null) {
            Instance = new MyNumberFormatter();
        }
        return Instance;
    }

    public static String reformatMyNumber(float number1) {

        String result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = simpleFormatting(number1);
        } else {
            // The band is chosen from the magnitude, but number1 itself is formatted, so negatives
            // keep their sign. For example, 0.00012 falls in [0.0001, 0.001) and gives
            // "0.0001200", 3.5e-6 gives "3.5000E-06", and values from 1e10 up use scientific form.
            float number = Math.abs(number1);
            if (number == 0) {
                result = String.format("%.0f", number1);
            } else if (number < 0.00001f) {
                result = String.format("%.4E", number1);
            } else if (number < 0.0001f) {
                result = String.format("%.8f", number1);
            } else if (number < 0.001f) {
                result = String.format("%.7f", number1);
            } else if (number < 0.01f) {
                result = String.format("%.6f", number1);
            } else if (number < 0.1f) {
                result = String.format("%.5f", number1);
            } else if (number < 1f) {
                result = String.format("%.4f", number1);
            } else if (number < 10f) {
                // Whole numbers from 1 up to 1000 print with %d and no decimals, so 5.0 gives "5"
                // while 5.25 gives "5.250".
                if (number1 == (long) number1) {
                    result = String.format("%d", (long) number1);
                } else {
                    result = String.format("%.3f", number1);
                }

            } else if (number < 100f) {
                if (number1 == (long) number1) {
                    result = String.format("%d", (long) number1);
                } else {
                    result = String.format("%.2f", number1);
                }
            } else if (number < 1000f) {
                if (number1 == (long) number1) {
                    result = String.format("%d", (long) number1);
                } else {
                    result = String.format("%.1f", number1);
                }
            } else if (number < 10000000000f) {
                result = String.format("%.0f", number1);
            } else {
                result = String.format("%.4E", number1);
            }
        }
        return result.replaceAll(",", ".");
    }

    private static String simpleFormatting(float f) {
        NumberFormat formatter;
        formatter = NumberFormat.getInstance();
        DecimalFormat df = (DecimalFormat) formatter;
        float number = Math.abs(f);
        // Uses the same bands as the older path, but optional # digits are dropped when zero:
        // under "###.###", 5.25 gives "5.25" and 5.0 gives "5". The cast expects
        // NumberFormat.getInstance to return a DecimalFormat for the default locale.
        if (number == 0) {
            df.applyPattern("0");
        } else if (number < 0.00001f) {
            df.applyPattern("0.###E0");
        } else if (number < 0.0001f) {
            df.applyPattern("0.########");
        } else if (number < 0.001f) {
            df.applyPattern("0.#######");
        } else if (number < 0.01f) {
            df.applyPattern("0.######");
        } else if (number < 0.1f) {
            df.applyPattern("0.#####");
        } else if (number < 1) {
            df.applyPattern("0.####");
        } else if (number < 10) {
            df.applyPattern("###.###");
        } else if (number < 100) {
            df.applyPattern("###.##");
        } else if (number < 1000) {
            df.applyPattern("###.#");
        } else if (number < 10000000000f) {
            df.applyPattern("###");
        } else {
            df.applyPattern("0.###E0");
        }
        String formatted = df.format(f);
        return formatted.replaceAll(",", ".");
    }
}
