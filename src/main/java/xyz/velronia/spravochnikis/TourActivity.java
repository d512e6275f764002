/*
 * Shows a bundled HTML tour page in a WebView with one pair of buttons that serve two roles: page
 * history navigation while the search box is empty, and stepping through in-page matches while it
 * holds text. Opening the screen records in preferences that the tour has been shown. The four
 * listeners are built once and a text watcher swaps which pair is attached as the text changes, so
 * initViews must run before initOnClickListeners, and both before switchOnClickListeners.
 */
package xyz.velronia.spravochnikis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

public class TourActivity extends AppCompatActivity {

    private EditText editText;
    private Button button_next, button_prev;
    private View.OnClickListener searchNextOnClickListener, searchPreviousOnClickListener, navigationNextOnClickListener, navigationPreviousOnClickListener;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tour);

        // The "tourShowed" flag is written on every open, not only the first, and apply saves it
        // without blocking onCreate.
        disableAutoTour();

        initViews();

        WebView webView = findViewById(R.id.tourWebView);
        String resName = "file:///android_asset/pages/tour.html";
        webView.loadUrl(resName);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
            }
        });
        initOnClickListeners();
        switchOnClickListeners();

    }

    private void disableAutoTour() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("tourShowed", true);
        editor.apply();
    }

    private void initViews() {
        context = getApplicationContext();
        editText = findViewById(R.id.tour_TextEdit);
        button_next = findViewById(R.id.tour_button_next);
        button_prev = findViewById(R.id.tour_button_prev);
    }

    /**
     * All four listeners share the one WebView; the navigation pair is attached at once because
     * the search box starts empty.
     */
    private void initOnClickListeners() {
        final WebView vw = findViewById(R.id.tourWebView);

        searchNextOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vw.findNext(true);
            }
        };

        searchPreviousOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vw.findNext(false);
            }
        };

        navigationNextOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vw.goForward();
            }
        };

        navigationPreviousOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vw.goBack();
            }
        };

        button_next.setOnClickListener(navigationNextOnClickListener);
        button_prev.setOnClickListener(navigationPreviousOnClickListener);
    }

    private void switchOnClickListeners() {
        final WebView vw = findViewById(R.id.tourWebView);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text switches the buttons to match stepping and restarts the
                // asynchronous search with the whole current text, so typing "be" after "b"
                // searches again for "be".
                if (!s.toString().equals("")) {
                    button_next.setOnClickListener(searchNextOnClickListener);
                    button_prev.setOnClickListener(searchPreviousOnClickListener);
                    vw.findAllAsync(s.toString());

                }
                else {
                    // Emptying the field hides the keyboard, drops focus and removes match
                    // highlighting before navigation mode returns.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.clearFocus();
                    vw.clearMatches();
                    if (vw.canGoBack()) button_prev.setOnClickListener(navigationPreviousOnClickListener);
                    if (vw.canGoForward()) button_next.setOnClickListener(navigationNextOnClickListener);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged for the same edit and attaches both navigation
                // listeners regardless of the canGoBack and canGoForward checks there, so an empty
                // box ends in navigation mode.
                if (s.toString().equals("")) {
                    button_next.setOnClickListener(navigationNextOnClickListener);
                    button_prev.setOnClickListener(navigationPreviousOnClickListener);
                }
            }
        });
    }
}
