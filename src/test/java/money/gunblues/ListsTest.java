/*
 * Checks the two section lists, row taps and the stock lookup against AppTestBase's bodies. titles
 * flattens an adapter's items into one "|"-terminated string, so a single assertEquals covers both
 * order and content. Each list test loads a tab, reads its rows, leaves and returns, then counts
 * requests to show the day's data was reused. The error-path tests use assertEmptyAfterLoading for
 * a dead server, a non-JSON body and an empty array, and an empty array must be asked for again.
 */
package money.gunblues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

public class ListsTest extends AppTestBase {
    /**
     * Headers and rows both add their title; an empty adapter gives an empty string.
     */
    static String titles(MyListAdapter adapter) {
        StringBuilder titles = new StringBuilder();
        for (Article article : adapter.get_itemList()) {
            titles.append(article.getTitle()).append('|');
        }
        return titles.toString();
    }

    @Test
    public void economicIndexListsSectionsThenRowsAndShowsThemAgainFromTodaysData() throws Exception {
        MainActivity activity = start();
        EconomicIndexFragment fragment = (EconomicIndexFragment) activity._fragments[0];
        // Five is two section headers plus three rows.
        waitFor(() -> fragment._list._adapter.getCount() == 5);
        MyListAdapter adapter = fragment._list._adapter;
        assertEquals("物價|CPI|PPI|景氣|燈號|", titles(adapter));
        // Each kind of row gets its own layout: a header, a row with a link, and PPI's row with an
        // empty link.
        assertNotNull(adapter.getView(0, null, fragment._list).findViewById(R.id.textSeparator));
        assertNotNull(adapter.getView(1, null, fragment._list).findViewById(R.id.text));
        assertNotNull(adapter.getView(2, null, fragment._list).findViewById(R.id.text_no_link));

        selectTab(activity, 1);
        selectTab(activity, 0);
        // A new adapter shows the list was rebuilt on return; one request shows the rebuild came
        // from the kept data.
        waitFor(() -> fragment._list._adapter != adapter && fragment._list._adapter.getCount() == 5);
        assertEquals(1, timesAsked("api/economic"));
    }

    @Test
    public void futuresListSectionsThenRowsAndShowsThemAgainFromTodaysData() throws Exception {
        MainActivity activity = start();
        selectTab(activity, 1);
        FutureStockFragment fragment = (FutureStockFragment) activity._fragments[1];
        // One header and one row.
        waitFor(() -> fragment._list._adapter.getCount() == 2);
        assertEquals("台指期|夜盤|", titles(fragment._list._adapter));
        assertNotNull(fragment._list._adapter.getView(0, null, fragment._list).findViewById(R.id.textSeparator));

        selectTab(activity, 0);
        selectTab(activity, 1);
        waitFor(() -> fragment._list._adapter.getCount() == 2);
        assertEquals(1, timesAsked("api/stockFuture"));
    }

    @Test
    public void tappingARowOpensWebActivityWithItsTitleAndLink() throws Exception {
        MainActivity activity = start();
        EconomicIndexFragment economic = (EconomicIndexFragment) activity._fragments[0];
        waitFor(() -> economic._list._adapter.getCount() == 5);
        // Position 1 is CPI, the first row after the 物價 header.
        economic._list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("CPI", intent.getStringExtra("title"));
        assertEquals("http://m.quotes.example/post/cpi", intent.getStringExtra("link"));

        selectTab(activity, 1);
        FutureStockFragment futures = (FutureStockFragment) activity._fragments[1];
        waitFor(() -> futures._list._adapter.getCount() == 2);
        futures._list.performItemClick(null, 1, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("夜盤", intent.getStringExtra("title"));
        assertEquals("http://m.quotes.example/post/txf", intent.getStringExtra("link"));
    }

    @Test
    public void submittingAStockIdOpensItsLookup() {
        Intent intent = lookUp2330(start());
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("股票代號: 2330", intent.getStringExtra("title"));
        // The id is appended to Constants.HOST + "post/stocklookup" and follows "股票代號: " in the
        // title.
        assertEquals(Constants.HOST + "post/stocklookup2330", intent.getStringExtra("link"));
    }

    // Error paths

    void assertEmptyAfterLoading(EconomicIndexFragment fragment) throws Exception {
        // The progress bar hides once loading ends, whether or not any data came.
        waitFor(() -> fragment._progressBar.getVisibility() == View.INVISIBLE);
        assertEquals(0, fragment._list._adapter.getCount());
        assertNull(fragment.getDataMap());
    }

    @Test
    public void aServerThatIsDownLeavesTheListEmpty() throws Exception {
        server.shutdown();
        MainActivity activity = start();
        assertEmptyAfterLoading((EconomicIndexFragment) activity._fragments[0]);
    }

    @Test
    public void aBodyThatIsNotJsonLeavesTheListEmpty() throws Exception {
        // The server answers 200 with HTML, so the load gets through and fails only in parsing.
        responses.put("api/economic", new MockResponse().setBody("<html>busy</html>"));
        MainActivity activity = start();
        assertEmptyAfterLoading((EconomicIndexFragment) activity._fragments[0]);
    }

    @Test
    public void anEmptyArrayIsNotKeptSoTheNextShowingAsksAgain() throws Exception {
        responses.put("api/economic", new MockResponse().setBody("[]"));
        MainActivity activity = start();
        assertEmptyAfterLoading((EconomicIndexFragment) activity._fragments[0]);
        selectTab(activity, 1);
        selectTab(activity, 0);
        // Returning to the tab asks the server a second time; waitFor fails if it never does.
        waitFor(() -> timesAsked("api/economic") == 2);
    }
}
