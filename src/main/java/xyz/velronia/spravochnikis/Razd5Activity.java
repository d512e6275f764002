/*
 * Lists calculator names from a string array passed in the intent, sorted, and maps a chosen name
 * to its calculator screen through chooseCalc. Three preference flags (premium, referral ad
 * opt-out, forced ads) are copied into fields by loadPaymentData and decide whether a full-screen
 * ad is involved. The ad is created and requested once in onCreate and shown only on list taps,
 * and in that case the calculator opens when the ad is closed. Taps on search suggestions go to
 * the calculator directly, with no ad check.
 */
package xyz.velronia.spravochnikis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

import xyz.velronia.spravochnikis.calcs.BeamCalc1;
import xyz.velronia.spravochnikis.calcs.BeamCalc2;
import xyz.velronia.spravochnikis.calcs.BetonCalcActivity;
import xyz.velronia.spravochnikis.calcs.Calc1Activity;
import xyz.velronia.spravochnikis.calcs.OpasZonaKranaActivity;
import xyz.velronia.spravochnikis.calcs.PlotnCalcActivity;

public class Razd5Activity extends AppCompatActivity {

    /**
     * Cached copies of preference flags. They are overwritten by loadPaymentData before each ad
     * decision and hold the values from the latest read.
     */
    private Boolean payment_status = false;
    private Boolean ads_overdrive = false;
    private Boolean adsDisabledFromReferrals = false;

    /**
     * Stays null when ads were off during onCreate. The list handler checks for null before using
     * it.
     */
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //установка темы
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int themeId = sharedPreferences.getInt("themeId", 0);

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
        }

        //Получение данных об оплате приложения (нужно для решения о загрузке рекламы и для дальнейшей проверки
        //при нажатии на элемент списка) ==========================================

        loadPaymentData();

        // Создание объявления полноэкранного формата (если реклама не отключена или включена принудительно) ======================================

        if(!payment_status && !adsDisabledFromReferrals || ads_overdrive) {

            // Reached only when ads are enabled at creation time, so later handlers cannot assume
            // this object exists.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.adId_fullscreen));

            AdRequest adRequest = new AdRequest.Builder().build();

            // Loading is asynchronous: a tap before loading finishes sees isLoaded() false and
            // opens the calculator without an ad.
            mInterstitialAd.loadAd(adRequest);
        }

        //======================================================================================================================

        setContentView(R.layout.activity_razd5);

        ListView listView = (ListView) findViewById(R.id.razd5ListView);

        // определяем массив типа String
        final Resources res = getResources();
        Intent i = getIntent();
        // Resource id of the string array of calculator names. Each name must match a case label
        // in chooseCalc character for character, or the tap leads to the main page.
        int y = i.getIntExtra("nazvOglav", 0); //извлекаем id массива
        String[] oglav = res.getStringArray(y); //выбор массива название = id массив с содержимым
        Arrays.sort(oglav);

        // используем адаптер данных для поисковой строки
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, oglav);
        AutoCompleteTextView textView = (AutoCompleteTextView)
                findViewById(R.id.autoCompleteTextView);
        textView.setAdapter(adapter);
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long l) {

                final String name = (String) parent.getItemAtPosition(position); //имя выбранного пользователем элемента
                // Suggestion taps skip the ad logic that list taps go through.
                startActivity(chooseCalc(name)); //Заходим следующее активити по имени

            }
        });




        // используем адаптер данных для списка
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, oglav));
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {

                final String name = (String) parent.getItemAtPosition(position); //имя выбранного пользователем элемента

                // Re-reads the flags on each tap so a change saved elsewhere after onCreate is
                // honoured. If ads were off at creation and are turned on later, mInterstitialAd
                // is still null and the calculator opens at once.
                loadPaymentData();

                // && binds tighter than ||, so this is (!premium && !referral) || overdrive. For
                // example, premium true and overdrive false gives false (no ad), while premium
                // true and overdrive true gives true.
                if (!payment_status && !adsDisabledFromReferrals || ads_overdrive) {

                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();

                        // The calculator starts from onAdClosed, so navigation waits until the
                        // user dismisses the ad.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                startActivity(chooseCalc(name)); //Заходим следующее активити по имени
                            }
                        });
                    } else startActivity(chooseCalc(name)); //Заходим следующее активити по имени

                } else { //если реклама отключена, сразу переходим к калькулятору
                    startActivity(chooseCalc(name));
                }

            }
        });
    }

        /**
         * Clears the search text on every resume, including the return from a calculator.
         */
        @Override
        protected void onResume () {
            AutoCompleteTextView textView = (AutoCompleteTextView)
                    findViewById(R.id.autoCompleteTextView);
            textView.setText("");

            super.onResume();
        }

    //выбор калькулятора (возвращает intent следующего активити)
    private Intent chooseCalc(String name) {

        Intent intent = new Intent();

        // A String switch compares with equals on the exact text, so spelling, case and spacing
        // must match the array entries.
        switch (name) {
            case "Калькулятор массы и характеристик металлопроката":
                intent.setClass(Razd5Activity.this, Calc1Activity.class); //задание следующего активити, ведомость металлопроката
                break;
            case "Расчет однопролетной балки на двух шарнирных опорах":
                intent.setClass(Razd5Activity.this, BeamCalc1.class); //двухшарнирная балка
                break;
            case "Расчет однопролетной консольной балки":
                intent.setClass(Razd5Activity.this, BeamCalc2.class);
                break;
            case "Калькулятор бокового давления бетонной смеси":
                intent.setClass(Razd5Activity.this, BetonCalcActivity.class);
                break;
            case "Калькулятор массы сыпучих материалов":
                intent.setClass(Razd5Activity.this, PlotnCalcActivity.class);
                break;
            case "Калькулятор границ опасной зоны работы крана":
                intent.setClass(Razd5Activity.this, OpasZonaKranaActivity.class);
                break;
            default:
                // Any unmatched name opens MainPageActivity instead of failing.
                intent.setClass(Razd5Activity.this, MainPageActivity.class); //если не найдено имя, то возвращаемся на главную
        }
        return intent;
    }

    //получение данных об оплате (premium = true/false) и статуса ads_overdrive
    private void loadPaymentData(){
        // Each missing key reads as false, so with none of the keys stored, premium and referral
        // are false and ads are enabled.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        payment_status = sp.getBoolean("premium", false);
        ads_overdrive = sp.getBoolean("ads_overdrive", false);
        adsDisabledFromReferrals = sp.getBoolean("AdsDisabledFromReferrals", false);
    }

}
