/*
 * Opens NoticeWebViewActivity with url and title extras and drives its WebView through
 * Robolectric's ShadowWebView. Page title, load error and link taps are simulated by calling the
 * WebChromeClient and WebViewClient that the screen registered. Each test then checks the last
 * loaded URL, the toolbar title, the retry button and any intent started.
 */
package com.valvirex.customer.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.sydsc.customer.R;
import com.valvirex.customer.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The generic web screen, as NoticeWebViewActivity.start opens it for ads and notices. */
public class CustomWebViewActivityTest extends AppTestBase {

    private NoticeWebViewActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeWebViewActivity.class)
                .putExtra("url", url).putExtra("title", title);
        return Robolectric.buildActivity(NoticeWebViewActivity.class, intent).setup().get();
    }

    private String title(NoticeWebViewActivity page) {
        return ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void showsThePageWithItsOwnTitle() {
        // The URL is on the server's own host, which later decides whether a link stays inside the
        // screen.
        String url = server.baseUrl() + "/notify/view/1";
        // An empty title extra lets the page's own title fill the toolbar.
        NoticeWebViewActivity page = open(url, "");
        WebView web = page.findViewById(R.id.notice_webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals(true, web.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        shadow.getWebChromeClient().onReceivedTitle(web, "五一配送时间调整");   // the page has loaded
        assertEquals("五一配送时间调整", title(page));
    }

    @Test
    public void aGivenTitleStaysAndALoadErrorOffersARetry() {
        String url = server.baseUrl() + "/notify/view/2";
        NoticeWebViewActivity page = open(url, "公告");
        WebView web = page.findViewById(R.id.notice_webview);
        ShadowWebView shadow = shadowOf(web);
        // A title given in the extras wins over the one the page reports.
        shadow.getWebChromeClient().onReceivedTitle(web, "别的标题");
        assertEquals("公告", title(page));

        View retry = page.findViewById(R.id.btn_retry);
        // Code -2 and its text stand for a failed connection; the screen answers by loading its
        // bundled error page and showing retry.
        shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", url);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("file:///android_asset/error.html", shadow.getLastLoadedUrl());

        // Retry loads the original URL again and hides itself.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(url, shadow.getLastLoadedUrl());
    }

    @Test
    public void linksOnTheSameSiteStayAndOthersOpenInTheBrowser() {
        NoticeWebViewActivity page = open(server.baseUrl() + "/notify/view/1", "");
        WebView web = page.findViewById(R.id.notice_webview);
        ShadowWebView shadow = shadowOf(web);
        String next = server.baseUrl() + "/notify/view/2";
        // A link on the same host loads inside this WebView.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadow.getLastLoadedUrl());

        // A link to another host leaves the last loaded URL unchanged and goes out as an
        // ACTION_VIEW intent.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/menu");
        assertEquals(next, shadow.getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/menu", browser.getDataString());

        // a link that no installed app opens is not loaded, and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:0412345678");
        assertEquals(next, shadow.getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }
}
