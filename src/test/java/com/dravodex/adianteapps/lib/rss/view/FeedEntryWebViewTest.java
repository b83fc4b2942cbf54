/*
 * Checks the HTML page that a feed entry view loads into its WebView. The page is checked for its
 * base URL, its escaped title, its body kept as given, its formatted date, its header image and
 * its theme colours and fonts. A second entry, with no link, date or image, checks the fallback
 * base URL.
 */
package com.dravodex.adianteapps.lib.rss.view;

import android.app.Application;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dravodex.adianteapps.lib.Fixtures;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.view.webview.LocalWebView;
import com.dravodex.adianteapps.lib.rss.model.FeedEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedEntryWebViewTest {

    @Test
    public void loadsTheEntryAsAThemedPage() throws Exception {
        Fixtures.resetStatics();
        Configuration.setStandaloneAppCode(1093893);
        Application context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        // No callbacks are overridden; the test reads only what was loaded.
        FeedEntryWebView view = new FeedEntryWebView(context, new LocalWebView.LocalWebViewListener() {
        }, container);
        // The view adds its WebView as the container's first child, and the shadow records what
        // gets loaded into it.
        ShadowWebView webView = shadowOf((WebView) container.getChildAt(0));
        Date date = new Date(1791205200000L);

        // The title holds <, > and &, which must come out escaped. The body is HTML with a
        // relative link.
        view.loadFeedEntry(new FeedEntry("Declaración <final> & conclusiones", "https://example.org/noticias/12?id=3", date,
                "<p>Texto de la <a href=\"/doc\">declaración</a>.</p>", "https://example.org/img/cres.jpg"));
        ShadowWebView.LoadDataWithBaseURL page = webView.getLastLoadDataWithBaseURL();
        // The base URL keeps only the scheme and host of the entry link, without its path and
        // query, so the body's /doc resolves against the site.
        assertEquals("https://example.org", page.baseUrl);
        assertEquals("text/html", page.mimeType);
        String html = page.data;
        // The title is escaped as &lt;, &gt; and &amp;, while the body on the next line keeps its
        // markup.
        assertTrue(html.contains("<div id=\"article_title_simple\"> Declaración &lt;final&gt; &amp; conclusiones </div>"));
        assertTrue(html.contains("<p>Texto de la <a href=\"/doc\">declaración</a>.</p>"));
        assertTrue(html.contains(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Locale.getDefault()).format(date)));
        assertTrue(html.contains("background-image:url(\"https://example.org/img/cres.jpg\")"));
        // body text colour from the theme, its font the default
        assertTrue(html.contains("color:#333333 ;   font-family:Helvetica ;   font-size: 16px"));
        // The alpha is written with six decimals.
        assertTrue(html.contains("background-color:rgba(11, 61, 110, 0.600000)"));
        assertTrue(html.contains("font-size: 28px ;   font-weight: bold ;   color:#0B3D6E"));

        view.loadFeedEntry(new FeedEntry("Sin enlace", null, null, "", null));
        assertEquals("http://localhost", webView.getLastLoadDataWithBaseURL().baseUrl);
    }
}
