/*
 * Shows a web page in an embedded WebView, taking its title and address from the launching
 * Intent's "title" and "link" extras. The same link is both loaded and shared by the floating
 * button. When a page finishes loading, the client runs script that calls resize back through the
 * "MyApp" bridge, and resize sets the WebView's height to the page's measured height on the UI
 * thread. The back key steps back through WebView history and closes the activity once no history
 * remains. A banner ad is requested at the end of setup.
 */
package money.gunblues;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class WebActivity extends AppCompatActivity {

    /**
     * Public fields; the WebView client and the resize bridge both reach the WebView and progress
     * bar through these fields.
     */
    public WebView _webview;
    public TextView _title;
    public ProgressBar _progressBar;
    private AdView _AdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        _title = findViewById(R.id.title);
        _webview = findViewById(R.id.webview);
        // show intent info
        Intent intent = getIntent();
        // title
        _title.setText(intent.getStringExtra("title"));
        // link
        final String link = intent.getStringExtra("link");

        _progressBar = findViewById(R.id.progress_bar);

        FloatingActionButton fab = findViewById(R.id.fab);
        // The link is captured as a final local, so the listener shares whatever the Intent
        // carried, null included, as plain text.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // share.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, link);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });

        // webview settings
        WebSettings settings = _webview.getSettings();
        // JavaScript must be on for the "javascript:" call in onPageFinished to run and reach the
        // bridge.
        settings.setJavaScriptEnabled(true);
        // webview setup
        _webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                _progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                _progressBar.setVisibility(View.INVISIBLE);
                // retrieve page height and call resize func (to set webview)
                _webview.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height)");
                super.onPageFinished(view, url);
            }

        });

        // Registers this activity so page script can call its @JavascriptInterface methods, here
        // only resize.
        _webview.addJavascriptInterface(this, "MyApp");
        // zoom
        _webview.getSettings().setBuiltInZoomControls(true);
        // load page
        _webview.loadUrl(link);

        // banner
        _AdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        _AdView.loadAd(adRequest);
    }

    @JavascriptInterface
    public void resize(final float height) {
        // Bridge calls do not arrive on the UI thread, so the layout change is posted there.
        // Example: height 500 at density 2.0 gives a 1000-pixel-tall view at full screen width.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _webview.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                        (int)(height * getResources().getDisplayMetrics().density)));
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in both branches, so super only sees other keys and key-up events.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (_webview.canGoBack()) {
                _webview.goBack();
                return(true);
            } else {
                finish();
                return(true);
            }
        }
        return(super.onKeyDown(keyCode, event));
    }


}
