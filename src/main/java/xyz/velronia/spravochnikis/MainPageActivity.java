/*
 * Main menu screen of the app. onCreate applies a theme chosen by the stored "themeId" preference,
 * initializes ads and analytics, may show a first-launch dialog that offers the tour, and then
 * inflates the layout and sets up the action bar. The OpenRazd and onClick handlers each start
 * another activity, and most of them pass resource ids as extras under "zagolovok" and
 * "nazvOglav". Options-menu items lead to search, share, tour, about, options, the home screen or
 * the store listing. The back button needs two presses before the app is sent to the home screen.
 */
package xyz.velronia.spravochnikis;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainPageActivity extends AppCompatActivity {
    /**
     * Number of back presses counted so far. onBackPressed only moves it between 0 and 1.
     */
    private int exitCounter = 0;
    /**
     * Application context, assigned in onCreate before firstLaunchWelcome reads the "apprater"
     * preferences through it. It is null until that assignment.
     */
    private Context mContext;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(this, getString(R.string.adMob_appId));
        //выбор темы
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stored theme choice. 1, 2 and 3 pick the steel, concrete and wood styles. 0, which is
        // also the default when nothing is stored, or any other value keeps the activity's
        // declared theme.
        int themeId = sp.getInt("themeId", 0);
        // setTheme runs before super.onCreate and setContentView, so the chosen style is in place
        // when the views are inflated.
        switch (themeId) {
            case 1:
                setTheme(R.style.Background_steel);
                break;
            case 2:
                setTheme(R.style.Background_concrete);
                break;
            case 3:
                setTheme(R.style.Background_wood);
                break;
            default:
                break;
        }

        super.onCreate(savedInstanceState);

        // This must come before firstLaunchWelcome, which dereferences mContext.
        mContext = getApplicationContext();

        // Отображение приветствия в первый запуск
        firstLaunchWelcome();

        // The welcome check above has already read "date_firstlaunch" before this call, so it sees
        // the value as stored at the start of this launch.
        AppRater.app_launched(this);

        setContentView(R.layout.activity_main_page);

        ActionBar mainPageAB = getSupportActionBar();
        mainPageAB.setLogo(R.mipmap.logo_actionbar);
        mainPageAB.setDisplayUseLogoEnabled(true);
        mainPageAB.setDisplayShowHomeEnabled(true);
        mainPageAB.setTitle(R.string.zagolovok_main_page);
    }

    /**
     * Shows the tour dialog only when two things hold: "date_firstlaunch" in the "apprater"
     * preferences is 0 or absent, and "tourShowed" in the default preferences is false or absent.
     * The two flags live in different preference files: "apprater" is opened with mode 0 through
     * mContext.
     */
    private void firstLaunchWelcome() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        SharedPreferences prefs = mContext.getSharedPreferences(
                "apprater", 0);

        if ((prefs.getLong("date_firstlaunch", 0) == 0) && !sp.getBoolean("tourShowed", false)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.tour_first_launch_msg)
                    .setTitle(R.string.tour_first_launch_title);


            // "Да" opens TourActivity without writing "tourShowed", so this handler leaves the
            // flag unchanged.
            builder.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(MainPageActivity.this, TourActivity.class);
                    startActivity(intent);
                }
            });
            // "Нет" stores tourShowed = true, which makes the condition above false on later
            // launches, and then cancels the dialog.
            builder.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("tourShowed", true);
                    editor.apply();
                    dialogInterface.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    // Обработчики нажатий кнопок меню
    public void OpenRazd0(View v) {
        // OpenRazd0 opens BookmarkActivity and passes only the "zagolovok" extra.
        Intent intent = new Intent(this, BookmarkActivity.class); // Intent обеспечивает связь между компонентами (например, curr activity и second activity)
        Bundle extras = new Bundle();
        extras.putInt("zagolovok", R.string.razdel0);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * OpenRazd1, 2, 3, 4 and 6 all start Razd1Activity. They differ only in the string and array
     * resource ids they put under "zagolovok" and "nazvOglav". Each handler takes a View, which
     * fits the signature a layout onClick attribute requires.
     */
    public void OpenRazd1(View v) {
        Intent intent = new Intent(this, Razd1Activity.class); // Intent обеспечивает связь между компонентами (например, curr activity и second activity)
        Bundle extras = new Bundle();
        extras.putInt("zagolovok", R.string.razdel1);
        extras.putInt("nazvOglav", R.array.oglavlRazd1arr);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void OpenRazd2(View v) {
        Intent intent = new Intent(this, Razd1Activity.class); // Intent обеспечивает связь между компонентами (например, curr activity и second activity)
        Bundle extras = new Bundle();
        extras.putInt("zagolovok", R.string.razdel2);
        extras.putInt("nazvOglav", R.array.oglavlRazd2arr);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void OpenRazd3(View v) {
        Intent intent = new Intent(this, Razd1Activity.class); // Intent обеспечивает связь между компонентами (например, curr activity и second activity)
        Bundle extras = new Bundle();
        extras.putInt("zagolovok", R.string.razdel3);
        extras.putInt("nazvOglav", R.array.oglavlRazd3arr);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void OpenRazd4(View v) {
        Intent intent = new Intent(this, Razd1Activity.class); // Intent обеспечивает связь между компонентами (например, curr activity и second activity)
        Bundle extras = new Bundle();
        extras.putInt("zagolovok", R.string.razdel4);
        extras.putInt("nazvOglav", R.array.oglavlRazd4arr);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void OpenRazd5(View v) {
        Intent intent = new Intent(this, Razd5Activity.class); // Intent обеспечивает связь между компонентами (например, curr activity и second activity)
        // OpenRazd5 starts Razd5Activity and sets only "nazvOglav", directly on the intent rather
        // than through a Bundle. No "zagolovok" extra is sent.
        intent.putExtra("nazvOglav", R.array.oglavlRazd5arr);
        startActivity(intent);
    }

    public void OpenRazd6(View v) {
        Intent intent = new Intent(this, Razd1Activity.class); // Intent обеспечивает связь между компонентами (например, curr activity и second activity)
        Bundle extras = new Bundle();
        extras.putInt("zagolovok", R.string.razdel6);
        extras.putInt("nazvOglav", R.array.oglavlRazd6arr);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void OpenRazd7(View v) {
        // Razd7Activity receives the same two extras as the Razd1Activity sections.
        Intent intent = new Intent(this, Razd7Activity.class); // Intent обеспечивает связь между компонентами (например, curr activity и second activity)
        Bundle extras = new Bundle();
        extras.putInt("zagolovok", R.string.razdel7);
        extras.putInt("nazvOglav", R.array.oglavlRazd7arr);
        intent.putExtras(extras);
        startActivity(intent);
    }

    public void OpenShare(View v) {
        Intent intent = new Intent(this, ShareThisAppActivity.class); // Intent обеспечивает связь между компонентами (например, curr activity и second activity)
        startActivity(intent);
    }

    public void OnClickInWork(View v) {
        Toast toast = Toast.makeText(this, R.string.inWork, Toast.LENGTH_SHORT);
        toast.show();
    }


    public void onClickAbout(View v) {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void onClickOptions(View v) {
        Intent intent = new Intent(this, OptionsActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_page_menu2, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and sets the counter to 1. The second press resets the
        // counter to 0 and opens the home screen. There is no time limit, so the second press may
        // come at any later time. Because the counter is an instance field, a recreated activity
        // starts again from 0. super.onBackPressed is never called, so back does not finish this
        // activity.
        switch (exitCounter) {
            case 0:
                Toast.makeText(getApplicationContext(), "Повторное нажатие кнопки назад " +
                        "свернет приложение", Toast.LENGTH_SHORT).show();
                ++exitCounter;
                break;
            case 1:
                exitCounter = 0;
                // ACTION_MAIN with CATEGORY_HOME brings up the launcher and leaves this activity
                // in its task instead of finishing it.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.main_page_search_id) {
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }

        if (id == R.id.main_page_share_id) {
            Intent intent = new Intent(this, ShareThisAppActivity.class);
            startActivity(intent);
        }

        if (id == R.id.main_page_tour_id) {
            Intent intent = new Intent(this, TourActivity.class);
            startActivity(intent);
        }

        if (id == R.id.main_page_info_id) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }

        if (id == R.id.main_page_settings_id) {
            Intent intent = new Intent(this, OptionsActivity.class);
            startActivity(intent);
        }

        // main_page_dis_ads_id opens the same OptionsActivity as the settings item.
        if (id == R.id.main_page_dis_ads_id) {
            Intent intent = new Intent(this, OptionsActivity.class);
            startActivity(intent);
        }

        if (id == R.id.main_page_exit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        if (id == R.id.main_page_rate_app_id) {
            // Builds a market: URI from getPackageName(), which opens the app's store listing when
            // a store app handles it.
            Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
            // NEW_DOCUMENT together with MULTIPLE_TASK opens it as a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
