/*
 * Shows a themed, alphabetically sorted list of entries from a string array whose resource id
 * comes in the launching intent, plus an autocomplete search box over the same entries. The
 * intent's extras must hold "zagolovok" (a string resource used as the title) and "nazvOglav" (the
 * string-array resource). Tapping a list row or a suggestion opens ProsmotActivity with the chosen
 * text under the "name" key. onResume empties the search box, so coming back from that screen
 * starts with no query.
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

import java.util.Arrays;

public class Razd1Activity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //установка темы
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Theme id is read from the default preferences. 0, or any value other than 1 to 3,
        // matches no case and keeps the manifest theme. setTheme has to run before setContentView
        // so the layout is inflated with the chosen theme.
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
        setContentView(R.layout.activity_razd1);

        ListView listView = (ListView) findViewById(R.id.razd1ListView);


        Intent intent_old = getIntent();
        // getExtras() returns null for an intent without extras, so callers must always start this
        // screen with a bundle.
        Bundle extras_old = intent_old.getExtras();
        setTitle(extras_old.getInt("zagolovok", 0));

        // определяем массив типа String
        Resources res = getResources();
        String[] oglav = res.getStringArray(extras_old.getInt("nazvOglav", 0));
        // Sorts in place, so both adapters share one sorted array and the list and suggestions
        // keep the same order. The order is natural String order by UTF-16 code unit, not locale
        // collation, so uppercase Cyrillic (U+0410 to U+042F) sorts before lowercase (U+0430 to
        // U+044F): "Я..." comes before "а...".
        Arrays.sort(oglav);

        // используем адаптер данных для поисковой строки
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, oglav);
        AutoCompleteTextView textView = (AutoCompleteTextView)
                findViewById(R.id.autoCompleteTextView);
        textView.setAdapter(adapter);
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long l) {

                Intent intent = new Intent();
                intent.setClass(Razd1Activity.this, ProsmotActivity.class);
                Bundle b = new Bundle();
                // In the suggestion popup, position indexes the filtered suggestions, not the full
                // array, so the name is read from the parent adapter rather than from
                // oglav[position].
                String name = (String) parent.getItemAtPosition(position);
                b.putString("name", name); //передаем через b имя выбранного элемента следующему активити
                intent.putExtras(b); //помещаем intent полученный бандл

                startActivity(intent);

            }
        });

        // используем адаптер данных для списка
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, oglav));
        // Lets keys typed while the list has focus filter rows through the adapter's filter.
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View v, int position, long id) {

                Intent intent = new Intent();

                intent.setClass(Razd1Activity.this, ProsmotActivity.class);
                Bundle b = new Bundle();
                String name = (String) parent.getItemAtPosition(position);
                b.putString("name", name); //передаем через b имя выбранного элемента следующему активити
                intent.putExtras(b);

                startActivity(intent);
            }
        });


    }

    @Override
    protected void onResume() {
        AutoCompleteTextView textView = (AutoCompleteTextView)
                findViewById(R.id.autoCompleteTextView);
        // Runs on every return to this screen, including after ProsmotActivity closes, so the last
        // query and its suggestions are not left in the box.
        textView.setText("");

        super.onResume();
    }

}
