package xyz.velronia.spravochnikis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of BookmarkActivity: each shows a bookmark's display name and a delete button. Rows are the
 * String[4] arrays of BookmarksDBHelper.loadBookmarks (id, name, displayname, scroll).
 */
public class BookmarksListAdapter extends ArrayAdapter<String[]> {

    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView title;
        Button button_delete;
    }

    public BookmarksListAdapter(Context context, ArrayList<String[]> bookmarks) {
        super(context, R.layout.bookmarks_list_item, bookmarks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to recycle. The row is inflated without
        // attaching, because the ListView adds it itself, and its holder is kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bookmarks_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.bookmarkItemText);
            viewHolder.button_delete = convertView.findViewById(R.id.bookmarkItemDelete);
            convertView.setTag(viewHolder);
        }

        // Every row reaching this line carries a ViewHolder tag, set when it was inflated above.
        ViewHolder mainViewholder = (ViewHolder) convertView.getTag();
        final String[] bookmark = getItem(position);
        // Index 2 is the display name; index 0 is the id and 3 the scroll position.
        mainViewholder.title.setText(bookmark[2]);

        // The listener is reset on each bind, so a recycled row's button deletes the bookmark it
        // now shows.
        mainViewholder.button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarksDBHelper bookmarksDBHelper = new BookmarksDBHelper(getContext());
                // The database row is matched by name, display name and scroll, not by the id at
                // index 0.
                bookmarksDBHelper.deleteBookmark(bookmark[1], bookmark[2], bookmark[3]);
                bookmarksDBHelper.close();
                // remove() updates the list at once without reloading bookmarks from the database.
                remove(bookmark);
            }
        });

        return convertView;
    }
}
