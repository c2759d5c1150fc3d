/*
 * Checks AvatarApplication.downloadTheme against a local HTTP server. A served archive is unpacked
 * into the theme's directory and announced with a success event; a 404 yields a failure event and
 * leaves the theme undownloaded. setUp packs the archive, starts the server and registers one
 * observer for both events. tearDown removes the observer and stops the server, so the next test
 * can bind the same port again. awaitEvent polls the main looper until the observer has recorded
 * something.
 */
package com.bravoria.coloravatar.theme;

import android.os.Looper;

import com.bravoria.coloravatar.AvatarApplication;
import com.ihs.commons.notification.NotificationCenter;
import com.ihs.commons.notification.NotificationObserver;
import com.ihs.commons.utils.EventBundle;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {

    private HttpServer server;
    /**
     * Each entry joins the event name and the bundle's theme id with a space, so the tests compare
     * the whole list as one string.
     */
    private final List<String> events = new ArrayList<>();
    private final NotificationObserver observer = new NotificationObserver() {
        @Override
        public void onReceive(String name, EventBundle bundle) {
            events.add(name + " " + bundle.getString("event_key_theme_id"));
        }
    };

    /**
     * Serves /themes/cat.zip as `zip -r` packs a folder (cat/ with g.gif, face.json, cat.mp3 and a
     * nested folder, each folder an entry of its own); every other theme is 404.
     */
    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Folder entries end in a slash and get no data. Each file holds "content of" plus its
            // base name, which the test reads back to check that every file landed at the right
            // path.
            for (String name : new String[]{"cat/", "cat/g.gif", "cat/face.json", "cat/cat.mp3", "cat/more/", "cat/more/notes"}) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(("content of " + name.substring(name.lastIndexOf('/') + 1)).getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/themes/", exchange -> {
            // Only the exact cat archive path gets 200. Any other path under /themes/ gets 404
            // with length -1, meaning no body.
            boolean found = exchange.getRequestURI().getPath().equals("/themes/cat.zip");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? zip.size() : -1);
            try (OutputStream body = exchange.getResponseBody()) {
                if (found) {
                    zip.writeTo(body);
                }
            }
        });
        server.start();
        // Both events go to the same observer, so the one list records success and failure in
        // arrival order.
        NotificationCenter.addObserver("event_theme_download_success", observer);
        NotificationCenter.addObserver("event_theme_download_failed", observer);
    }

    @After
    public void tearDown() {
        NotificationCenter.removeObserver(observer);
        server.stop(0);
    }

    private void awaitEvent() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s, idling the main looper so an event posted there
        // can reach the observer. On timeout it returns quietly, and the assertions then fail on
        // the empty list.
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsServedThemeIntoPlace() throws Exception {
        Theme theme = Theme.findById("cat");
        // The theme starts undownloaded, so the later true comes from this download.
        assertFalse(theme.isDownloaded());
        AvatarApplication.downloadTheme(theme, null);
        awaitEvent();

        assertEquals("[event_theme_download_success cat]", events.toString());
        assertTrue(theme.isDownloaded());
        assertEquals("content of g.gif", new String(Files.readAllBytes(new File(theme.getThemeDir(), "g.gif").toPath()), StandardCharsets.UTF_8));
        assertEquals("content of cat.mp3", new String(Files.readAllBytes(new File(theme.getMusicPath()).toPath()), StandardCharsets.UTF_8));
        // All three files are read relative to getThemeDir, under the paths g.gif and more/notes,
        // and the music file through getMusicPath.
        assertEquals("content of notes", new String(Files.readAllBytes(new File(theme.getThemeDir(), "more/notes").toPath()), StandardCharsets.UTF_8));
        // The unpacked archive is closed: no open file of the process is it.
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse(open.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).toString().contains(theme.getZipName());
                } catch (IOException gone) {
                    return false;
                }
            }));
        }
    }

    @Test
    public void missingThemeFails() throws Exception {
        Theme theme = Theme.findById("dog");
        AvatarApplication.downloadTheme(theme, null);
        awaitEvent();

        assertEquals("[event_theme_download_failed dog]", events.toString());
        // The 404 leaves the theme undownloaded and no music file written.
        assertFalse(theme.isDownloaded());
        assertFalse(new File(theme.getMusicPath()).exists());
    }
}
