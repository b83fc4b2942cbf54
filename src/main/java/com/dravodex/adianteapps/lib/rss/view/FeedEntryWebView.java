package com.dravodex.adianteapps.lib.rss.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dravodex.adianteapps.lib.core.helper.ColorHelper;
import com.dravodex.adianteapps.lib.core.helper.DateUtil;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.core.theme.ThemeBackground;
import com.dravodex.adianteapps.lib.core.view.webview.LocalWebView;
import com.dravodex.adianteapps.lib.rss.model.FeedEntry;

import java.util.Locale;

public class FeedEntryWebView extends LocalWebView {

    private static final String COLORSET_PATH = "colorset";

    // [0] is content injected before the body container
    // [1] is the image_title or simplified_title HTML
    // [2] is the article date
    // [3] is the article body HTML (content)
    private static String HTML_BODY_CONTAINER =
            "%s " +
            "<div id=\"main_body_container\"> " +
                "%s " +
                "<div id=\"article_date\"> %s </div> " +
                "<div id=\"article_body_container\"> %s </div> " +
            "</div>";

    private static String HTML_IMAGE_TITLE =
            "<div id=\"article_title_container\"> " +
                "<div id=\"article_title_no_gradient\"> " +
                    "<div id=\"article_title\"> %s </div> " +
                "</div> " +
            "</div>";

    private static String HTML_SIMPLIFIED_TITLE =
            "<div id=\"article_title_simple\"> %s </div>";

    // [0] is the body color
    // [1] is the body font family
    // [2] is the header image URL

    // [3] is the gradient background color red
    // [4] is the gradient background color green
    // [5] is the gradient background color blue
    // [6] is the gradient background color alpha
    // [7] is the gradient background color red
    // [8] is the gradient background color green
    // [9] is the gradient background color blue
    // [10] is the gradient background color alpha
    // [11] is the gradient midpoint percentage [0, 100]
    // [12] is the gradient background color red
    // [13] is the gradient background color green
    // [14] is the gradient background color blue
    // [15] is the gradient background color alpha

    // [16] is the no gradient background color red
    // [17] is the no gradient background color green
    // [18] is the no gradient background color blue
    // [19] is the no gradient background color alpha

    // [20] is the title color
    // [21] is the title font family
    // [22] is the simplified title color
    // [23] is the simplified title font family
    // [24] is the secondary title (date) color
    // [25] is the secondary title (date) font family
    // [26] is the link color
    // [27] is the link font family
    // [28] is the final contents
    private static String HTML_MAIN_CONTAINER =
        "<html> " +
            "<head> " +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=10.0, user-scalable=yes\" /> " +
            "<style type='text/css'> " +

            "body { " +
            "  margin: 0px ; " +
            "  padding: 0px ; " +
            "  background-color:transparent ; " +
            "  color:#%s ; " +
            "  font-family:%s ; " +
            "  font-size: 16px ; " +
            "} " +

            "div#article_title_container { " +
            "  background-image:url(\"%s\") ; " +
            "  background-repeat: no-repeat ; " +
            "  background-position: center center ; " +
            "  background-size: cover ; " +
            "} " +

            "div#article_title_gradient { " +
            "  background: -webkit-linear-gradient(top, rgba(%d, %d, %d, %f), rgba(%d, %d, %d, %f) %d%%, rgba(%d, %d, %d, %f)) ; " +
            "} " +

            "div#article_title_no_gradient { " +
            "  background-color:rgba(%d, %d, %d, %f) ; " +
            "} " +

            "div#article_title { " +
            "  height: 120px ; " +
            "  padding: 10px ; " +
            "  display: table-cell ; " +
            "  vertical-align: bottom ; " +
            "  font-size: 22px ; " +
            "  font-weight: bold ; " +
            "  color:#%s ; " +
            "  font-family:%s ; " +
            "} " +

            "div#main_body_container { " +
            "  margin: 8px ; " +
            "} " +

            "div#article_title_simple { " +
            "  font-size: 28px ; " +
            "  font-weight: bold ; " +
            "  color:#%s ; " +
            "  font-family:%s ; " +
            "} " +

            "div#article_date { " +
            "  font-size: 18px ; " +
            "  color:#%s ; " +
            "  font-family:%s ; " +
            "} " +

            "img { " +
            "  max-width:100%% !important ; " +
            "  height:auto; " +
            "} " +

            "a:link, a:visited { " +
            "  color:#%s ; " +
            "  font-family:%s ; " +
            "} " +

            "iframe { " +
            "  max-width: 100%% !important ; " +
            "} " +

            "pre { " +
            "  max-width: 100%% !important ; " +
            "  overflow: scroll ; " +
            "}" +

            "</style> " +
            "</head> " +
            "<body> " +
                "  %s " +
            "</body> " +
        "</html>";

    public FeedEntryWebView(Context context, LocalWebViewListener listener, ViewGroup webViewContainer) {
        super(context, listener, webViewContainer);
    }

    private static String toCssStringValue(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>' || c == '(' || c == ')' || c < 0x20 || c == 0x7f) {
                sb.append('\\').append(Integer.toHexString(c)).append(' ');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void loadFeedEntry(FeedEntry feedEntry) {

        // Image
        String headerImageUrl = "";
        if (!StringHelper.isNullOrEmpty(feedEntry.getImageUrl()))
        {
            headerImageUrl = toCssStringValue(feedEntry.getImageUrl());
        }
        ThemeBackground feedEntryGradient = DynamicTheme.getBackground("table2.cell.state_background", ".normal_background", Color.parseColor("#80000000"));

        // Title
        String titleColor = ColorHelper.to6HexString(DynamicTheme.getColor("table2.cell.colorset", ".title.normal_color", Color.WHITE));
        String titleFontFamily = DynamicTheme.getFontFamily("table2.cell.colorset", ".title.font", "Helvetica");

        // Body text
        String textColor = ColorHelper.to6HexString(DynamicTheme.getColor(COLORSET_PATH, ".text.normal_color", Color.GRAY));
        String textFontFamily = DynamicTheme.getFontFamily(COLORSET_PATH, ".text.font", "Helvetica");

        // Simplified Title
        String simplifiedTitleColor = ColorHelper.to6HexString(DynamicTheme.getColor(COLORSET_PATH, ".title.normal_color", Color.BLACK));
        String simplifiedTitleFontFamily = DynamicTheme.getFontFamily(COLORSET_PATH, ".title.font", "Helvetica");

        // Secondary titles, like date
        String dateColor = ColorHelper.to6HexString(DynamicTheme.getColor(COLORSET_PATH, ".bright_text.normal_color", Color.BLACK));
        String dateFontFamily = DynamicTheme.getFontFamily(COLORSET_PATH, ".bright_text.font", "Helvetica");

        // Link
        String linkColor = ColorHelper.to6HexString(DynamicTheme.getColor(COLORSET_PATH, ".bright_text.normal_color", Color.BLACK));
        String linkFontFamily = DynamicTheme.getFontFamily(COLORSET_PATH, ".bright_text.font", "Helvetica");


        // Article contents
        String feedTitle = feedEntry.getTitle();
        String titleHtml = String.format(Locale.US, HTML_SIMPLIFIED_TITLE, feedTitle == null ? "" : TextUtils.htmlEncode(feedTitle));

        String articleContentHtml = String.format(Locale.US, HTML_BODY_CONTAINER,
                "", // nothing injected
                titleHtml,
                DateUtil.fullDateTime(feedEntry.getDate()),
                feedEntry.getContent());

        // Final contents
        String contentForWebview = String.format(Locale.US, HTML_MAIN_CONTAINER,
                textColor, textFontFamily,
                headerImageUrl,

                // Gradient colors
                Color.red(feedEntryGradient.getBottomColor()),
                Color.green(feedEntryGradient.getBottomColor()),
                Color.blue(feedEntryGradient.getBottomColor()),
                Color.alpha(feedEntryGradient.getBottomColor()) / 255.0,

                Color.red(feedEntryGradient.getBottomColor()),
                Color.green(feedEntryGradient.getBottomColor()),
                Color.blue(feedEntryGradient.getBottomColor()),
                Color.alpha(feedEntryGradient.getBottomColor()) / 255.0,

                50, // Mid point location in percentage

                Color.red(feedEntryGradient.getBottomColor()),
                Color.green(feedEntryGradient.getBottomColor()),
                Color.blue(feedEntryGradient.getBottomColor()),
                Color.alpha(feedEntryGradient.getBottomColor()) / 255.0,

                Color.red(feedEntryGradient.getBottomColor()),
                Color.green(feedEntryGradient.getBottomColor()),
                Color.blue(feedEntryGradient.getBottomColor()),
                Color.alpha(feedEntryGradient.getBottomColor()) / 255.0,

                titleColor, titleFontFamily,
                simplifiedTitleColor, simplifiedTitleFontFamily,
                dateColor, dateFontFamily,
                linkColor, linkFontFamily,
                articleContentHtml);

        // BaseURL
        String baseUrl = "http://localhost";
        if (feedEntry.getLink() != null) {
            Uri uri = Uri.parse(feedEntry.getLink());
            if (uri != null && uri.getHost() != null) {
                if (uri.getScheme() != null) {
                    baseUrl = uri.getScheme() + "://" + uri.getHost();
                } else {
                    baseUrl = "http://" + uri.getHost();
                }
            }
        }

        loadFullHtmlContents(baseUrl, contentForWebview);
    }
}
