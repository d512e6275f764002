/*
 * Shows one bundled HTML page from assets, named by the "name" extra, in a WebView with search,
 * back and forward, bookmarks and an optional banner. The same two buttons step through search
 * matches while the search field has text and move through history when it is empty; the text
 * watcher swaps their listeners. A scroll offset from the "scroll" extra is restored when the
 * first page finishes loading. addBookmark stores the page name, a label and the current offset
 * through BookmarksDBHelper. Preference flags decide whether the banner loads.
 */
package xyz.velronia.spravochnikis;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ProsmotActivity extends AppCompatActivity{
    /**
     * A new helper is opened for each confirmed bookmark and closed right after.
     */
    private BookmarksDBHelper bookmarksDBHelper ;
    private Context context;
    /**
     * Page name from the intent, used in the asset URL, as the default bookmark label and as the
     * page stored with each bookmark.
     */
    private String gotName;
    /**
     * Shared with the WebView client, which applies it once and then resets it to 0.
     */
    private int yPos = 0;

    /**
     * Four listeners are built once and swapped onto button_next and button_prev as the search
     * text changes.
     */
    private View.OnClickListener searchNextOnClickListener;
    private View.OnClickListener searchPreviousOnClickListener;
    private View.OnClickListener navigationNextOnClickListener;
    private View.OnClickListener navigationPreviousOnClickListener;

    private EditText editText;
    private Button button_next;
    private Button button_prev;
    private Button button_bookmark;
    private ProgressBar progressBar;

    private Boolean payment_status = false;
    private Boolean ads_overdrive = false;
    private Boolean adsDisabledFromReferrals = false;

    private AdView mAdView;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prosmot);
        context = getApplicationContext();
        editText = findViewById(R.id.prosmotTextEdit);
        button_next = findViewById(R.id.button_next);
        button_prev = findViewById(R.id.button_prev);
        button_bookmark = findViewById(R.id.button_bookmark);
        progressBar = findViewById(R.id.prosmot_progressBar);

        // Must run before the banner decision below.
        loadPaymentData();

        // update bottom banner
        if (payment_status || adsDisabledFromReferrals) {
            // Unlocked users see the banner only if they turned the ads switch on; otherwise the
            // AdView is removed from its container and mAdView stays null.
            if(ads_overdrive) {
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } else {
                RelativeLayout ads_container = findViewById(R.id.bannerAds);
                View admobAds = findViewById(R.id.adView);
                ads_container.removeView(admobAds);
            }
        } else {
            // Without a purchase or referral unlock the banner always loads.
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }


        WebView webView = findViewById(R.id.webView);
        // Pinch zoom is on, with the on-screen zoom buttons hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setFindListener(new WebView.FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
            }
        });

        // The progress bar is shown when the client is built and hidden once the first page
        // finishes loading; the saved offset is applied then, once.
        class AppWebViewClients extends WebViewClient {
            private ProgressBar progressBar;

            public AppWebViewClients(ProgressBar progressBar) {
                this.progressBar = progressBar;
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                if (yPos != 0) {
                    view.scrollTo(0, yPos);
                    // Resetting keeps later pages reached by links or back and forward from
                    // jumping to this offset.
                    yPos = 0;
                }
            }
        }

        webView.setWebViewClient(new AppWebViewClients(progressBar));

        initOnClickListeners();
        switchOnClickListeners();

        // Callers must put "name" and may put "scroll"; with no extras at all getExtras returns
        // null and the next line throws.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        gotName = extras.getString("name");
        String resName = "file:///android_asset/pages/" + extras.getString("name") +".html";
        yPos = extras.getInt("scroll", 0);
        webView.loadUrl(resName);

        if(yPos == 0){
        }
        else {
            // scrollTo runs right after loadUrl starts, before the page has finished loading, so
            // onPageFinished applies the saved offset again.
            webView.scrollTo(0, yPos);
        }

        // Logs SELECT_CONTENT with the page name as item name.
        Bundle fbBundle = new Bundle();
        fbBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, gotName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, fbBundle);
    }

    private void initOnClickListeners() {
        // The listeners capture this view; findNext(true) moves forward and findNext(false)
        // backward among matches from findAllAsync.
        final WebView vw = findViewById(R.id.webView);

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

        // Navigation is the starting mode because the search field is empty when the page opens.
        button_next.setOnClickListener(navigationNextOnClickListener);
        button_prev.setOnClickListener(navigationPreviousOnClickListener);

        button_bookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookmark();
            }
        });
    }

    private void switchOnClickListeners() {

        final WebView vw = findViewById(R.id.webView);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke reruns findAllAsync on the whole text and puts both buttons on
                // search.
                if (!s.toString().equals("")) {
                    button_next.setOnClickListener(searchNextOnClickListener);
                    button_prev.setOnClickListener(searchPreviousOnClickListener);
                    vw.findAllAsync(s.toString());
                } else {
                    // On an empty field the keyboard is hidden, focus dropped and highlights
                    // cleared; navigation listeners are reattached here only where history allows.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    editText.clearFocus();
                    vw.clearMatches();

                    if(vw.canGoBack()) {
                        button_prev.setOnClickListener(navigationPreviousOnClickListener);
                    }

                    if(vw.canGoForward()) {
                        button_next.setOnClickListener(navigationNextOnClickListener);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged, so on an empty field both buttons end on navigation
                // whatever canGoBack and canGoForward returned.
                if (s.toString().equals("")) {
                    button_next.setOnClickListener(navigationNextOnClickListener);
                    button_prev.setOnClickListener(navigationPreviousOnClickListener);
                }
            }
        });
    }

    private void addBookmark() {

        final WebView vw = findViewById(R.id.webView);
        // The offset is taken when the dialog opens, so scrolling while it is up does not change
        // the saved position.
        final int scroll = vw.getScrollY();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View content = getLayoutInflater().inflate(R.layout.bookmark_alert, null);

        builder.setView(content)
                .setPositiveButton(R.string.bookmarkDialogYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Dialog d = (Dialog) dialog;
                        // The helper is built on the application context kept in onCreate.
                        bookmarksDBHelper = new BookmarksDBHelper(context);
                        EditText dialogEditText = d.findViewById(R.id.bookmarkAlertEditText);

                        // If the helper refuses the label, nothing is saved and a toast asks for
                        // another name; the helper is closed either way.
                        if (bookmarksDBHelper.checkNameIsOk(dialogEditText.getText().toString())) {
                            String displayname = dialogEditText.getText().toString();
                            bookmarksDBHelper.saveBookmark(gotName, displayname, scroll);
                            Toast.makeText(context, R.string.bookmarkAdded, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, R.string.bookmarkDialogChooseNewName, Toast.LENGTH_SHORT).show();
                        }

                        bookmarksDBHelper.close();
                    }

                })
                .setNegativeButton(R.string.bookmarkDialogNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        EditText dialogEdtxt = content.findViewById(R.id.bookmarkAlertEditText);
        // The label field starts with the page name.
        dialogEdtxt.setText(gotName);

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void loadPaymentData() {
        // Ids SharedPreferences
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // "ads_overdrive" is the key OptionsActivity's switch writes; all three flags default to
        // false, so with nothing stored the banner loads.
        payment_status = sp.getBoolean("premium", false);
        ads_overdrive = sp.getBoolean("ads_overdrive", false);
        adsDisabledFromReferrals = sp.getBoolean("AdsDisabledFromReferrals", false);
    }
}
