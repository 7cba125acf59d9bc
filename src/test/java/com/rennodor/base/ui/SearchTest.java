/*
 * Robolectric tests of search: the menu item opens the option screen, whose button passes the
 * typed words to the result screen and finishes. The result screen titles itself with the words
 * and lists the matching blog posts, or shows its empty view. An empty field keeps the option
 * screen open with a hint toast.
 */
package com.rennodor.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.food.hottv7.R;
import com.rennodor.base.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppHarness {

    /**
     * Launches the option screen directly, types the words and presses search; callers check what
     * it started.
     */
    private SearchOptionActivity searchFor(String words) {
        SearchOptionActivity search = launch(SearchOptionActivity.class, new Intent(app, SearchOptionActivity.class));
        ((EditText) search.findViewById(R.id.input_edit)).setText(words);
        search.findViewById(R.id.search_btn).performClick();
        return search;
    }

    @Test
    public void theTypedWordsListTheBlogPostsThatHoldThem() {
        MainActivity main = launchMain();
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchOptionActivity.class.getName(), nextStarted().getComponent().getClassName());

        SearchOptionActivity search = searchFor("김치찌개");
        Intent results = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("김치찌개", results.getStringExtra("search"));
        assertTrue(search.isFinishing());

        SearchResultActivity screen = launch(SearchResultActivity.class, results);
        assertEquals("김치찌개", screen.getSupportActionBar().getTitle());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor("the results", () -> rowCount(list) > 0);
        assertEquals(Arrays.asList("김치찌개 끓이는 법", "김치찌개 맛집 후기"), rowTitles(list));

        // The result screen reads its words only from the "search" extra, so it can be launched
        // without the option screen; this term matches no post.
        SearchResultActivity none = launch(SearchResultActivity.class,
                new Intent(app, SearchResultActivity.class).putExtra("search", "없는검색어"));
        waitFor("the empty view", () -> none.findViewById(R.id.include).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEmptyFieldShowsTheHintAndStays() {
        SearchOptionActivity search = searchFor("");
        assertEquals(app.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        assertNull(nextStarted());
    }
}
