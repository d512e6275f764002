/*
 * Robolectric tests of BookmarkActivity against the real BookmarksDBHelper. The first test checks
 * that the empty text replaces the list while there are no bookmarks, and that the list appears
 * after a bookmark is saved while the activity is stopped. The second test lists two saved
 * bookmarks, taps the first to get a page intent carrying its name and scroll, and deletes it from
 * both the adapter and the database.
 */
package xyz.velronia.spravochnikis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @Test
    public void withoutBookmarksTheEmptyTextShowsUntilOneIsAddedElsewhere() {
        ActivityController<BookmarkActivity> controller = Robolectric.buildActivity(BookmarkActivity.class).setup();
        BookmarkActivity bookmarks = controller.get();
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.noBookmarksTextView).getVisibility());
        assertEquals(View.GONE, bookmarks.findViewById(R.id.razd0ListView).getVisibility());

        // The activity is stopped before the database changes, so the switch back to the list must
        // come from reloading on restart and not from creation.
        controller.pause().stop();
        BookmarksDBHelper db = new BookmarksDBHelper(RuntimeEnvironment.getApplication());
        db.saveBookmark("Сварные швы", "Катет шва", 0);
        db.close();
        controller.restart().start().resume();
        assertEquals(View.GONE, bookmarks.findViewById(R.id.noBookmarksTextView).getVisibility());
        assertEquals(View.VISIBLE, bookmarks.findViewById(R.id.razd0ListView).getVisibility());
    }

    @Test
    public void savedBookmarkIsListedOpenedAtItsScrollAndDeleted() {
        BookmarksDBHelper db = new BookmarksDBHelper(RuntimeEnvironment.getApplication());
        db.saveBookmark("Сварные швы", "Катет шва", 420);
        db.saveBookmark("Уход за бетоном", "Прогрев", 0);
        db.close();

        BookmarkActivity bookmarks = Robolectric.setupActivity(BookmarkActivity.class);
        ListView list = bookmarks.findViewById(R.id.razd0ListView);
        // populateItems makes the ListView create its child rows, which getChildAt needs.
        shadowOf(list).populateItems();
        // The first row shows the display name of the first saved bookmark, so rows follow save
        // order.
        assertEquals("Катет шва", ((TextView) list.getChildAt(0).findViewById(R.id.bookmarkItemText)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(ProsmotActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Сварные швы", page.getStringExtra("name"));
        // 420 is the scroll saved with that bookmark, handed on unchanged as the extra.
        assertEquals(420, page.getIntExtra("scroll", 0));

        // Deleting the first of two rows leaves a count of 1, and the one bookmark left in the
        // database is the second.
        list.getChildAt(0).findViewById(R.id.bookmarkItemDelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        db = new BookmarksDBHelper(RuntimeEnvironment.getApplication());
        assertEquals("Прогрев", db.loadBookmarks().get(0)[2]);
        db.close();
    }
}
