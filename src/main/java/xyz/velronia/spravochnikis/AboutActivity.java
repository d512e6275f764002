/*
 * Shows the about screen: it applies the saved background theme, sets the layout and title, and
 * fills in a version label. Its public methods take a View, the signature Android uses for click
 * handlers. They open a mail chooser, open the app's store page after logging an analytics event,
 * or start the tour screen.
 */
package xyz.velronia.spravochnikis;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AboutActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by OnClickRateApp, so that handler relies on onCreate having
     * already run.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        //background picker
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // The theme id comes from the default preferences; 0, or any value outside 1 to 3, keeps
        // the activity's declared theme.
        int themeId = prefs.getInt("themeId", 0);
        // setTheme must run before setContentView below, or the inflated views would not pick up
        // the chosen background style.
        switch (themeId) {
            case 0:
                break;
            case 1:
                setTheme(R.style.Background_steel);
                break;
            case 2:
                setTheme(R.style.Background_concrete);
                break;
            case 3:
                setTheme(R.style.Background_wood);
                break;
        }

        setContentView(R.layout.activity_about);

        setTitle(R.string.menu4);

        TextView aboutPageVer = (TextView) findViewById(R.id.aboutPageVer);
        String verString = "Версия: 1.3";
        aboutPageVer.setText(verString);
    }

    public void OnClickSendMail(View v) {
        Intent i = new Intent(Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that handle email messages.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                "feedback@mail.example"
        });
        i.putExtra(Intent.EXTRA_SUBJECT, "Справочник Инженера Строителя. Пожелания и предложения");
        i.putExtra(Intent.EXTRA_TEXT, "Здравствуйте!");

        // When no app can take the intent, starting it throws ActivityNotFoundException, and the
        // user gets a short toast instead of a crash.
        try {
            startActivity(Intent.createChooser(i, "Отправить письмо"));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(this, "У Вас не выбран почтовый клиент",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void OnClickRateApp(View v) {
        Bundle params = new Bundle();
        params.putString("Rate", "RatePressed");
        // The event is logged before any store app is tried, so it is recorded even when the store
        // cannot be opened.
        mFirebaseAnalytics.logEvent("AboutRateButton", params);

        // The market scheme opens an installed store app; if none handles it, the catch below
        // retries with the web address for the same package.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store in its own task and keep it off this app's back stack, so
        // Back returns here.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    public void OnTourClick(View v) {
        Intent intent = new Intent(this, TourActivity.class);
        startActivity(intent);
    }

}
