/*
 * Tests WebActivity through Robolectric's ShadowWebView, which records loaded URLs, back calls and
 * JavaScript interfaces without rendering pages. open builds the activity from an intent carrying
 * a title and LINK, while the first test instead uses the intent that the futures tab's search
 * starts. The other tests cover back navigation, sharing, and the resize exchange after a page
 * finishes.
 */
package money.gunblues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTestBase {
    static final String LINK = Constants.HOST + "post/stocklookup2330";

    WebActivity open() {
        Intent intent = new Intent().putExtra("title", "股票代號: 2330").putExtra("link", LINK);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void theLookupOpensThePageWithItsTitle() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, lookUp2330(start())).setup().get();
        assertEquals("股票代號: 2330", activity._title.getText().toString());
        assertEquals(LINK, shadowOf(activity._webview).getLastLoadedUrl());
        assertTrue(activity._webview.getSettings().getJavaScriptEnabled());
        assertTrue(activity._webview.getSettings().getBuiltInZoomControls());
    }

    @Test
    public void backGoesBackInTheHistoryElseCloses() {
        WebActivity activity = open();
        ShadowWebView webView = shadowOf(activity._webview);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        webView.setCanGoBack(true);
        // The same back key goes back in the history while there is one and finishes the activity
        // once there is none; both times it reports the key as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        webView.setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheLinkAsText() {
        WebActivity activity = open();
        activity.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals(LINK, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFinishedPageAsksForItsHeightAndTheViewTakesIt() {
        WebActivity activity = open();
        ShadowWebView webView = shadowOf(activity._webview);
        // The client is called by hand because the shadow loads nothing.
        WebViewClient client = webView.getWebViewClient();
        client.onPageStarted(activity._webview, LINK, null);
        assertEquals(View.VISIBLE, activity._progressBar.getVisibility());
        client.onPageFinished(activity._webview, LINK);
        assertEquals(View.INVISIBLE, activity._progressBar.getVisibility());
        // On finish, the page is told to call the MyApp interface with its body height in CSS
        // pixels.
        assertEquals("javascript:MyApp.resize(document.body.getBoundingClientRect().height)", webView.getLastLoadedUrl());
        assertSame(activity, webView.getJavascriptInterface("MyApp"));

        // Called as the page would call it; idle runs any work it posted to the main thread before
        // the layout is read.
        activity.resize(640f);
        idle();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activity._webview.getLayoutParams();
        // The height is CSS pixels times screen density, truncated: 640 at density 2.0 gives 1280.
        assertEquals((int) (640f * activity.getResources().getDisplayMetrics().density), params.height);
    }
}
