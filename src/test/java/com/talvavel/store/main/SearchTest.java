/*
 * Tests the search flow: SearchActivity reached from the main screen's search button, typed and
 * history searches, the saved history in DBUtils, the multi-result screen and the two no-data
 * screens. openSearch builds MainActivity, clicks its search button and builds SearchActivity from
 * the intent that click started. searchFor types a name, clicks search, waits for whatever screen
 * the result starts and returns that intent. history reads the name list straight from the history
 * adapter. The expected names and counts follow from the test server's catalogue, the same one the
 * main-screen tests use.
 */
package com.talvavel.store.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.app.BrowseFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talvavel.store.R;
import com.talvavel.store.StoreTestSupport;
import com.talvavel.store.adapter.SearchRecyclerViewAdapter;
import com.talvavel.store.db.DBUtils;
import com.talvavel.tmsapi.retrofit2.entity.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StoreTestSupport {

    /**
     * Replaced on every openSearch, so later calls act on the newest search screen.
     */
    private SearchActivity search;

    /** SearchActivity as the search button of the main screen opens it. */
    private void openSearch() throws Exception {
        // The catalogue is not awaited, since only the search button is used.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.top_search).performClick();
        // Uses the exact intent that the search button started, extras included.
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The wait ends at the first started activity, which is then taken from the queue, so each
     * call sees only its own result.
     */
    private Intent searchFor(String typed) throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText(typed);
        search.findViewById(R.id.top_search).performClick();
        waitFor("the search result", () -> shadowOf(search).peekNextStartedActivity() != null);
        return shadowOf(search).getNextStartedActivity();
    }

    private List<String> history() {
        // Returns the adapter's own list, not a copy, so it reflects what the adapter holds.
        return ((SearchRecyclerViewAdapter) ((RecyclerView) search.findViewById(R.id.search_gridview)).getAdapter()).searchNameList;
    }

    @Test
    public void historyShowsNewestFirstAndTheCapTrimsTheOldestNameWhenTheThirtiethRowGoesIn() throws Exception {
        // The helper must be open before any DBUtils call. No activity has created it yet in this
        // test.
        DBUtils.createOpenHelper(RuntimeEnvironment.getApplication());
        DBUtils.deleteTableSearch();
        // 31 names go in. The history shows 29, newest first, from name31 down to name3, so name1
        // and name2 are gone.
        for (int i = 1; i <= 31; i++) {
            DBUtils.insertSearchName2Table("name" + i);
        }
        openSearch();
        List<String> names = history();
        assertEquals(29, names.size());
        assertEquals("name31", names.get(0));
        assertEquals("name3", names.get(28));
    }

    @Test
    public void typedNameIsSearchedSavedAndOpensDetailsResultsOrNoData() throws Exception {
        openSearch();
        // Clears names left by earlier tests after the activity has opened the database.
        DBUtils.deleteTableSearch();

        // The padded, lower-case input is trimmed before it is saved, as "kart" in the history
        // shows. A single match opens the details screen directly.
        Intent one = searchFor("  kart ");
        assertEquals(DetailsAppActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("Racing Kart", ((App) one.getBundleExtra("bundle").getSerializable("app")).getAppName());

        openSearch();
        // Two matches open the results screen with the list in the "searchAppEntityList" extra.
        Intent several = searchFor("CHESS");
        assertEquals(SearchDetailActivity.class.getName(), several.getComponent().getClassName());
        assertEquals(2, ((List<?>) several.getSerializableExtra("searchAppEntityList")).size());

        openSearch();
        // No match opens the no-data screen, and "office" is not saved: the history holds only
        // kart and CHESS.
        Intent none = searchFor("office");
        assertEquals(NoDataActivity.class.getName(), none.getComponent().getClassName());
        assertEquals(List.of("kart", "CHESS"), DBUtils.selectSearchName4Table());

        ((EditText) search.findViewById(R.id.et_search)).setText("   ");
        search.findViewById(R.id.top_search).performClick();
        // A blank input must start nothing. The pause and the idle let any late result show up
        // before the null check.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void historyClickSearchesWithoutSavingAgain() throws Exception {
        DBUtils.createOpenHelper(RuntimeEnvironment.getApplication());
        DBUtils.deleteTableSearch();
        DBUtils.insertSearchName2Table("news");
        openSearch();
        RecyclerView list = search.findViewById(R.id.search_gridview);
        // The RecyclerView creates no child views until it is measured and laid out, and
        // getChildAt(0) would be null without this.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        waitFor("the search result", () -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(DetailsAppActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // A history click runs the search but leaves the history at the single stored name.
        assertEquals(List.of("news"), DBUtils.selectSearchName4Table());
    }

    @Test
    public void resultsScreenHasOneRowPerTypeAndAPanelForTheFirst() throws Exception {
        openSearch();
        // "e" matches across types. Racing Kart has no "e", so the Game row holds only Chess
        // Master.
        Intent results = searchFor("e");
        SearchDetailActivity detail = Robolectric.buildActivity(SearchDetailActivity.class, results).setup().get();
        BrowseFragment browse = (BrowseFragment) detail.getFragmentManager().findFragmentById(R.id.browse_fragment);
        View screen = detail.getWindow().getDecorView();
        // Idling lets the posted row and panel updates run before the first assertions.
        ShadowLooper.idleMainLooper();
        assertEquals("Game: Chess Master", selectedRow(browse));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_app_content).getVisibility());
        // On this screen the info line also carries the download count, unlike the main screen.
        assertEquals("Version: 1.2  Size: 0.5 M  Downloads: 120  Board Games Ltd",
                ((TextView) detail.findViewById(R.id.app_other_info)).getText().toString());

        afterGate();
        press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("News: News Today", selectedRow(browse));
        afterGate();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.layout_app_content).getVisibility());
        press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Tool: Chess Trainer, Store", selectedRow(browse));
        // UP returns to the News row, and CENTER opens its only app.
        press(screen, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent details = shadowOf(detail).getNextStartedActivity();
        assertEquals("News Today", ((App) details.getBundleExtra("bundle").getSerializable("app")).getAppName());

        // BACK from the results screen starts MainActivity rather than returning to search.
        press(screen, KeyEvent.KEYCODE_BACK);
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noDataScreensGoBackAndShowTheServerOnTheHiddenKeys() throws Exception {
        NoDataActivity noData = Robolectric.buildActivity(NoDataActivity.class).setup().get();
        press(noData.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
        assertEquals(SearchActivity.class.getName(), shadowOf(noData).getNextStartedActivity().getComponent().getClassName());
        pressHiddenKeys(noData);
        assertEquals("http://appstore.example/ [6]", ShadowToast.getTextOfLatestToast());

        NoDataMainActivity noDataMain = Robolectric.buildActivity(NoDataMainActivity.class).setup().get();
        // Resetting the toasts keeps the next assertion from passing on the toast from the first
        // screen.
        ShadowToast.reset();
        pressHiddenKeys(noDataMain);
        assertEquals("http://appstore.example/ [6]", ShadowToast.getTextOfLatestToast());
        // One BACK calls System.exit once and first starts the home screen intent.
        assertEquals(1, ExitTrap.run(() -> press(noDataMain.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK)));
        Intent home = shadowOf(noDataMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertEquals(true, home.hasCategory(Intent.CATEGORY_HOME));
    }

    private static void pressHiddenKeys(android.app.Activity activity) {
        // 12 and 13 are KeyEvent.KEYCODE_5 and KEYCODE_6, the same hidden sequence the main screen
        // uses.
        press(activity.getWindow().getDecorView(), 12, 12, 12, 12, 13, 13, 13, 13);
    }
}
