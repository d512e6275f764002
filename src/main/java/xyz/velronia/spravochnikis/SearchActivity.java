/*
 * Builds one sorted list of headings from five string-array resources and offers two ways to pick
 * one: typing into an autocomplete field or tapping the full list. Both routes put the chosen
 * heading text under the "name" extra and start ProsmotActivity. The saved theme is applied first,
 * and the typed text is cleared each time the screen returns.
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

import java.util.ArrayList;
import java.util.Arrays;

public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the inflated views pick it up; themeId 0,
        // the default when nothing is saved, or any value outside 1 to 3 keeps the activity's
        // default theme.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int themeId = sp.getInt("themeId", 0);
        switch(themeId) {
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
        setContentView(R.layout.activity_search);

        ListView listView = findViewById(R.id.SearchListView);

        // Only fixes the element type for toArray; with length zero, toArray allocates a new array
        // sized to the combined list.
        final String oglav[] = {};
        Resources res = getResources();
        String oglav1[] = res.getStringArray(R.array.oglavlRazd1arr);
        String oglav2[] = res.getStringArray(R.array.oglavlRazd2arr);
        String oglav3[] = res.getStringArray(R.array.oglavlRazd3arr);
        String oglav4[] = res.getStringArray(R.array.oglavlRazd4arr);
        String oglav6[] = res.getStringArray(R.array.oglavlRazd6arr);
        ArrayList<String> oglavObs1 = new ArrayList<>(Arrays.asList(oglav1));
        ArrayList<String> oglavObs2 = new ArrayList<>(Arrays.asList(oglav2));
        ArrayList<String> oglavObs3 = new ArrayList<>(Arrays.asList(oglav3));
        ArrayList<String> oglavObs4 = new ArrayList<>(Arrays.asList(oglav4));
        ArrayList<String> oglavObs6 = new ArrayList<>(Arrays.asList(oglav6));
        // The first list serves as the accumulator, so before sorting the order follows the arrays
        // as read above, and a heading present in two arrays stays as two entries.
        oglavObs1.addAll(oglavObs2);
        oglavObs1.addAll(oglavObs3);
        oglavObs1.addAll(oglavObs4);
        oglavObs1.addAll(oglavObs6);
        String oglavAll[] = oglavObs1.toArray(oglav);
        // Natural String order compares UTF-16 code units, so it is case-sensitive: "Zinc" sorts
        // before "alloy".
        Arrays.sort(oglavAll);

        // The dropdown adapter filters on each keystroke, so only headings matching the typed text
        // are offered.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, oglavAll);
        final AutoCompleteTextView textView = findViewById(R.id.autoCompleteTextView);
        textView.setAdapter(adapter);

        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, ProsmotActivity.class);
                Bundle extras = new Bundle();

                // The item comes from the filtered adapter, so the position is an index into the
                // filtered results, not into oglavAll.
                String name = (String) parent.getItemAtPosition(position);
                extras.putString("name", name);

                intent.putExtras(extras);

                startActivity(intent);
            }
        });

        // A separate adapter over the same sorted array, so the full list and the dropdown are
        // filtered independently.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, oglavAll));
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, ProsmotActivity.class);
                Bundle extras = new Bundle();

                // ProsmotActivity receives the heading text itself, not its position.
                String name = (String) parent.getItemAtPosition(position);
                extras.putString("name", name);

                intent.putExtras(extras);

                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        ((AutoCompleteTextView) findViewById(R.id.autoCompleteTextView)).setText("");

        super.onResume();
    }
}
