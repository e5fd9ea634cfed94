/*
 * Before each test, empties the exchange-rate singleton's map, starts a MockWebServer whose
 * dispatcher answers by path from responses and logs each path in asked, and points the JVM's HTTP
 * proxy at it. After each test it removes the proxy and stops the server. Subclasses may replace
 * or delay entries in responses before start, then drive tabs and the main looper through the
 * helpers and count requests with timesAsked.
 */
package money.gunblues;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MockWebServer stands for the quote server, reached through the JVM's proxy setting. It answers
 * each path below Constants.HOST from responses, and 404 otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Two sections with three rows give five list entries, headers included; PPI's empty link
     * covers the row layout without a link.
     */
    static final String ECONOMIC = "[{\"物價\":[{\"title\":\"CPI\",\"link\":\"http://m.quotes.example/post/cpi\"},"
            + "{\"title\":\"PPI\",\"link\":\"\"}]},{\"景氣\":[{\"title\":\"燈號\",\"link\":\"http://m.quotes.example/post/signal\"}]}]";
    static final String FUTURES = "[{\"台指期\":[{\"title\":\"夜盤\",\"link\":\"http://m.quotes.example/post/txf\"}]}]";
    /**
     * Each label maps to four strings that the tests read as cash buy, cash sell, spot buy and
     * spot sell; ZAR has "-" for both cash rates.
     */
    static final String EXCHANGE = "{\"updated\":\"2026/12/18 09:00\",\"data\":["
            + "{\"美金 (USD)\":[\"31.5\",\"32.5\",\"32.0\",\"32.1\"]},"
            + "{\"日圓 (JPY)\":[\"0.2\",\"0.25\",\"0.21\",\"0.22\"]},"
            + "{\"南非幣 (ZAR)\":[\"-\",\"-\",\"1.79\",\"1.87\"]}]}";

    MockWebServer server = new MockWebServer();
    Map<String, MockResponse> responses = new HashMap<>();
    /**
     * The server's thread appends while the test thread counts, hence a copy-on-write list.
     */
    List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The singleton lives across tests in one JVM; without this, rates kept by one test would
        // spare the next test its request.
        ExchangeRateData.getInstance()._DataMap.clear();
        responses.put("api/economic", new MockResponse().setBody(ECONOMIC));
        responses.put("api/stockFuture", new MockResponse().setBody(FUTURES));
        responses.put("api/exchange", new MockResponse().setBody(EXCHANGE));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Through a proxy the request line carries the absolute URL, as in "GET
                // <HOST>api/economic HTTP/1.1", so cutting Constants.HOST leaves "api/economic".
                String path = request.getRequestLine().split(" ")[1].replace(Constants.HOST, "");
                asked.add(path);
                MockResponse response = responses.get(path);
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Plain-HTTP connections made through the JVM's default proxy selection now reach the
        // local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment transaction committed in onCreate runs on the main looper, so the first
        // tab's screen only appears after this.
        idle();
        return activity;
    }

    void selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    /** Submits 2330 in the futures tab's search field and returns the screen it starts. */
    Intent lookUp2330(MainActivity activity) {
        selectTab(activity, 1);
        ((FutureStockFragment) activity._fragments[1])._searchView.setQuery("2330", true);
        return shadowOf(activity).getNextStartedActivity();
    }

    long timesAsked(String path) {
        return asked.stream().filter(path::equals).count();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Sleeping between idles gives the background request time; the final assert fails with
        // "timed out" if the deadline passed first.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
