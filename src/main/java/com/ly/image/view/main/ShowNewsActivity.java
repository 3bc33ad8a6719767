/*
 * Shows an article whose title and text arrive as intent extras. It loads a bundled HTML page into
 * a WebView and, once the page finishes without error, calls the page's callJavaScript function
 * with the text as HTML paragraphs. The error flag covers one page load at a time. The loading
 * indicator started in initData is dismissed either after the delayed script call or when a load
 * fails.
 */
package com.ly.image.view.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.ly.image.R;
import com.ly.image.view.BaseActivity;

public class ShowNewsActivity extends BaseActivity {

    @BindView(R.id.bt_back)
    ImageView btBack;
    @BindView(R.id.bt_righttxt)
    TextView btRighttxt;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.shownews_web)
    WebView shownewsWeb;

    /**
     * Set by either onReceivedError overload and read and reset in onPageFinished, so it covers
     * only the load that just finished.
     */
    private boolean isError;
    private boolean isSuccess;

    @Override
    protected void initView() {

        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.white));

        WebSettings settings = shownewsWeb.getSettings();
        // JavaScript must be enabled for the javascript: URL built in showWeb to run
        // callJavaScript.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

    }

    //点击事件
    @OnClick(R.id.bt_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void initData() {
        // This indicator is dismissed by showWeb's delayed task or, after a failed load, in
        // onPageFinished.
        showLoading();
        Intent intent = getIntent();
        tvTitle.setText(intent.getStringExtra("title"));

    }

    @Override
    protected void initListener() {
        // The client is installed before loadUrl so errors during the asset load set the flag.
        shownewsWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!isError) {
                    isSuccess = true;
                    showWeb();
                } else {
                    dismissLoading();
                }
                // Reset after each finish so the next load starts without a stale error.
                isError = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                isError = true;
                isSuccess = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isError = true;
                isSuccess = false;
            }
        });

        shownewsWeb.loadUrl("file:///android_asset/newspaper1.html");
    }

    public void showWeb() {
        Intent intent = getIntent();
        String msg = intent.getStringExtra("content");
        String args = stringToContent(msg);
        // 转义后放入单引号的JS字符串中
        args = args.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("%", "\\u0025");
        final String call = "javascript:callJavaScript('" + args + "')";
        //延迟200ms后调用页面脚本
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                shownewsWeb.loadUrl(call);
                dismissLoading();
            }
        }, 200);

    }

    /*
     *文字加标签
     */
    private static String stringToContent(String text) {
        // Text is HTML-encoded before newlines become paragraph breaks, so characters like < and &
        // show as text instead of markup.
        return "<p>" + TextUtils.htmlEncode(text).replace("\n", "</p><p>") + "</p>";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_news;
    }
}
