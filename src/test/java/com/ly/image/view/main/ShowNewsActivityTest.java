/*
 * Checks that ShowNewsActivity shows the "title" extra and loads a local asset page into its
 * WebView. Once the page reports it has finished, and within 200 ms, it calls callJavaScript with
 * the "content" extra turned into HTML paragraphs.
 */
package com.ly.image.view.main;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.ly.image.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowNewsActivityTest {

    @Test
    public void showsTheTitleAndHandsThePageTheContentAsParagraphs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNewsActivity.class)
                .putExtra("title", "标题").putExtra("content", "他说\"好\"\n50%的人");
        ShowNewsActivity activity = Robolectric.buildActivity(ShowNewsActivity.class, intent).setup().get();
        assertEquals("标题", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        WebView web = activity.findViewById(R.id.shownews_web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("file:///android_asset/newspaper1.html", shadow.getLastLoadedUrl());
        // Robolectric does not load pages, so the page-finished callback is invoked by hand.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("javascript:callJavaScript('<p>他说&quot;好&quot;</p><p>50\\u0025的人</p>')", shadow.getLastLoadedUrl());
    }
}
