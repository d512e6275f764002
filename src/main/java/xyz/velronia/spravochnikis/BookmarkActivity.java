/*
 * Lists the saved bookmarks and opens the chosen one in ProsmotActivity at its stored scroll
 * position, or shows a placeholder text when there are none. Bookmarks are read again from
 * BookmarksDBHelper in onCreate and on every onResume, so rows added or deleted elsewhere show up
 * when the user returns. Each row is the four-string array of id, name, display name and scroll
 * built by the helper.
 */
package xyz.velronia.spravochnikis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BookmarkActivity extends AppCompatActivity {

    private BookmarksDBHelper bookmarksDBHelper;
    private Bundle bookmarks;
    private ArrayList<String[]> bookmarkList;
    private ListView listView;
    private TextView textView;
    private TextView noBookmarks;

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so on first display the bookmarks are loaded
        // twice.
        loadBookmarks();
        if (checkBookmarksLoaded()) {
            // Both views are switched on every resume, because the list can become empty or
            // non-empty between visits.
            textView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            populateListView();
        } else {
            textView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // The same theme choice as the other screens: 1 to 3 pick a background, and anything else
        // keeps the default.
        int themeId = prefs.getInt("themeId", 0);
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

        setContentView(R.layout.activity_bookmark);

        listView = (ListView) findViewById(R.id.razd0ListView);
        textView = (TextView) findViewById(R.id.noBookmarksTextView);

        loadBookmarks();
        if (checkBookmarksLoaded()) {
            populateListView();
        } else {
            textView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void loadBookmarks() {
        // A new helper is opened for each load and closed once the rows have been copied into
        // bookmarkList.
        bookmarksDBHelper = new BookmarksDBHelper(this);
        bookmarkList = bookmarksDBHelper.loadBookmarks();
        bookmarksDBHelper.close();
    }

    private Boolean checkBookmarksLoaded() {
        // Never null, because loadBookmarks returns an empty list when the table has no rows.
        return !bookmarkList.isEmpty();
    }

    private void populateListView() {
        // The adapter wraps the same bookmarkList that the click handler indexes, so list
        // positions match array entries.
        BookmarksListAdapter adapter = new BookmarksListAdapter(BookmarkActivity.this, bookmarkList);
        listView.setAdapter(adapter);

        ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(BookmarkActivity.this, ProsmotActivity.class);
                Bundle extras = new Bundle();
                // Index 1 is the page name and index 3 the scroll value, following the column
                // order loadBookmarks uses.
                String name = bookmarkList.get(position)[1];
                // The scroll string was made from an int by the helper, so parsing it back
                // succeeds.
                int scroll = Integer.valueOf(bookmarkList.get(position)[3]);
                extras.putString("name", name);
                extras.putInt("scroll", scroll);

                intent.putExtras(extras);
                startActivity(intent);
            }
        };

        listView.setOnItemClickListener(itemClickListener);
    }
}
