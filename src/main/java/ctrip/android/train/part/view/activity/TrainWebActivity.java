/*
 * Displays the page named by the "requestUrl" intent extra in a WebView with JavaScript and zoom
 * turned on. The close area finishes the activity. Reload runs initWebView again, which loads the
 * URL once more and builds new settings and a new client. Links inside the page stay in this
 * WebView, and a page with an SSL error is not loaded.
 */
package ctrip.android.train.part.view.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.train.part.R;

public class TrainWebActivity extends CtripBaseActivityV2 implements View.OnClickListener{

    private WebView webView;
    private FrameLayout closeLayout;
    private TextView reloadView;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is missing.
     */
    private String requestUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_web_main_view);

        webView = (WebView) findViewById(R.id.web_view);
        closeLayout = (FrameLayout) findViewById(R.id.web_view_close_layout);
        reloadView = (TextView) findViewById(R.id.web_view_re_load);

        closeLayout.setOnClickListener(this);
        reloadView.setOnClickListener(this);

        requestUrl = getIntent().getStringExtra("requestUrl");
        initWebView();
    }

    private void initWebView() {
        // The load starts before the settings below are applied, and the whole method runs again
        // on each reload.
        webView.loadUrl(requestUrl);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //设置此属性，可任意比例缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(true);   //设置出现缩放工具
        webSettings.setSupportZoom(true);   //设置可以支持缩放
        webSettings.setLoadWithOverviewMode(true);

        //重写WebViewClient,有网页跳转执行改方法，否则会调起系统自带浏览器做跳转
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load whenever the certificate check fails, so
                // such pages are never shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link here keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.web_view_close_layout) {
            finish();
        } else if (id == R.id.web_view_re_load) {
            // Reload reuses requestUrl from onCreate, so it always returns to the first page, not
            // to the page the user navigated to.
            initWebView();
        }
    }
}
