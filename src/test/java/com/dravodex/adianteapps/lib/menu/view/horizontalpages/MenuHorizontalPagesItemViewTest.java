/*
 * Tests the menu cell view on an hdpi screen. The sizes derived from a 200 px cell width are
 * checked, and so is whether the title shows, which follows the menu's show_menu_item_titles
 * parameter. For icon loading, a local HTTP server holds back the first icon until the second one
 * is shown, so a late reply must not replace a newer fill. Icons end up stored under the app's
 * images folder, and a fresh cell shows a stored icon after the server has stopped.
 */
package com.dravodex.adianteapps.lib.menu.view.horizontalpages;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.Fixtures;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.menu.model.AppModuleMenu;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class MenuHorizontalPagesItemViewTest {

    @Before
    public void setUp() throws Exception {
        Fixtures.resetStatics();
    }

    private static MenuHorizontalPagesItemView cell(boolean showTitles) throws Exception {
        AppModuleMenu menu = new AppModuleMenu(new AppModule(1, new JSONObject("{\"id\": 9, \"type\": \"MENU\", \"parameters\": {\"show_menu_item_titles\": " + showTitles + "}}")));
        // The same 200 px properties as in sizesForAWidthAtHighDensity, so the cell is 208 px
        // high.
        MenuHorizontalPagesItemProperties properties = MenuHorizontalPagesItemView.getCellPropertiesForWidthPx(200);
        return new MenuHorizontalPagesItemView(RuntimeEnvironment.getApplication(), "menu", menu,
                new Point(properties.getCellWidthPx(), properties.getCellHeightPx()), properties);
    }

    private static AppModule item(String title, String iconUrl) throws Exception {
        return new AppModule(1, new JSONObject().put("id", 2).put("type", "SIMPLE_LOCATION").put("title", title).put("icon_url", iconUrl));
    }

    /**
     * Waits on the latch, then sends a blank square PNG of the given side. The test tells the
     * icons apart by bitmap width: 20 for the first, 30 for the second. If the wait is
     * interrupted, a 500 with no body (-1) is sent. The exchange is closed in either case.
     */
    private static void serve(HttpExchange exchange, int size, CountDownLatch wait) throws java.io.IOException {
        try {
            wait.await();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
        } catch (InterruptedException e) {
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    /** Runs the main looper until the image view shows something, or fails after five seconds. */
    private static ImageView shownIcon(MenuHorizontalPagesItemView cell) throws Exception {
        ImageView icon = (ImageView) cell.getChildAt(0);
        // At most 250 rounds of 20 ms, about five seconds. The icon view stays invisible until an
        // image is set, as the empty icon URL shows in titleShowsOrHidesAsTheMenuSays.
        for (int i = 0; i < 250 && icon.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, icon.getVisibility());
        return icon;
    }

    @Test
    public void sizesForAWidthAtHighDensity() {
        MenuHorizontalPagesItemProperties properties = MenuHorizontalPagesItemView.getCellPropertiesForWidthPx(200);
        // The image height is half the 200 px width.
        assertEquals(100, properties.getImageHeightPx());
        assertEquals(10, properties.getVerticalSpacingPx());
        assertEquals(78, properties.getTextHeightPx());
        assertEquals(208, properties.getCellHeightPx());
    }

    @Test
    public void titleShowsOrHidesAsTheMenuSays() throws Exception {
        MenuHorizontalPagesItemView shown = cell(true);
        shown.fillItem(item("Aula Magna", ""));
        assertEquals("Aula Magna", ((TextView) shown.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, shown.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, shown.getChildAt(0).getVisibility());

        MenuHorizontalPagesItemView hidden = cell(false);
        hidden.fillItem(item("Aula Magna", ""));
        assertEquals(View.GONE, hidden.getChildAt(1).getVisibility());
        // With the title hidden, the top padding is 54, which matches (208 − 100) / 2, the 100 px
        // image in the middle of the 208 px cell.
        assertEquals(54, hidden.getPaddingTop());
    }

    @Test
    public void iconOfTheLastFillIsShownAndStored() throws Exception {
        CountDownLatch slow = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/first.png", exchange -> serve(exchange, 20, slow));
        server.createContext("/second.png", exchange -> serve(exchange, 30, new CountDownLatch(0)));
        // A thread pool lets the second request be answered while the first handler is blocked on
        // its latch. With the server's default executor, both would share one thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        try {
            MenuHorizontalPagesItemView cell = cell(true);
            cell.fillItem(item("Aula Magna", base + "first.png"));
            // The second fill comes before the first icon has arrived, so the cell must end up
            // showing the second icon.
            cell.fillItem(item("Programa", base + "second.png"));
            assertEquals(30, ((BitmapDrawable) shownIcon(cell).getDrawable()).getBitmap().getWidth());

            // the first icon arrives late and is dropped
            slow.countDown();
            // Waits up to five seconds for both icons to be stored. The late first icon is still
            // stored, only not shown.
            File images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
            for (int i = 0; i < 250 && images.list().length < 2; i++) {
                Thread.sleep(20);
            }
            // Leaves time for any main-thread work the late reply posts, then runs it, so a wrong
            // replacement would show up in the next check.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(30, ((BitmapDrawable) ((ImageView) cell.getChildAt(0)).getDrawable()).getBitmap().getWidth());
        } finally {
            // Stops at once, with no delay for open exchanges, so the next fill cannot reach the
            // server.
            server.stop(0);
        }

        // once stored, an icon no longer needs its server
        MenuHorizontalPagesItemView again = cell(true);
        // The server is gone, so the 30 px icon can only come from the stored file.
        again.fillItem(item("Programa", base + "second.png"));
        assertEquals(30, ((BitmapDrawable) shownIcon(again).getDrawable()).getBitmap().getWidth());
    }
}
