/*
 * Tests the record screen as the main screen's shoot button opens it: the themes listed,
 * downloading a chosen theme from a local HTTP server, the minimum recording length, and switching
 * cameras. openFromInner clicks the button, takes the started intent and builds CameraActivity
 * from it. It keeps the controller so tearDown can pause, stop and destroy the screen. themeItem
 * reads the theme row's children, and press sends a touch down, advances the main looper, then
 * sends the up. themeZip and serve build and serve a theme archive; the server holds its reply on
 * a latch so the loading state can be checked first.
 */
package com.bravoria.coloravatar.shot;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.coloravatar.inner.InnerActivity;
import com.bravoria.coloravatar.shot.camera.CameraController;
import com.bravoria.coloravatar.shot.themeselect.TapRecordView;
import com.bravoria.coloravatar.theme.Theme;
import com.phone.call.color.avatar.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The record screen as the main screen's shoot button opens it. The JVM has no camera and no GL
 * thread ever renders, so the first updateTheme (posted by initGl) never runs; a theme is shown
 * by selecting it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Null until openFromInner runs, which is why tearDown checks it before shutting the screen
     * down.
     */
    private ActivityController<CameraActivity> controller;

    @After
    public void tearDown() {
        // The screen's event observers outlive the test otherwise.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The started intent must name CameraActivity, and building from it gives the screen the same
     * extras the shoot button set.
     */
    private CameraActivity openFromInner() {
        InnerActivity inner = Robolectric.buildActivity(InnerActivity.class).setup().get();
        inner.findViewById(R.id.shoot).performClick();
        Intent intent = shadowOf(inner).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The theme list holds one row whose children are the items in order. getChildAt returns null
     * past the last child, which the first test uses to show there are exactly three themes.
     */
    private static View themeItem(CameraActivity camera, int position) {
        ViewGroup row = (ViewGroup) ((ViewGroup) camera.findViewById(R.id.theme_select_view)).getChildAt(0);
        return row.getChildAt(position);
    }

    /**
     * The up event reuses the down time as its down time and reads the clock after idling, so the
     * press length the view sees equals millis of looper time. The final idle runs whatever the
     * release posted.
     */
    private static void press(View view, long millis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shootButtonOpensRecordScreenWithConfiguredThemes() {
        CameraActivity camera = openFromInner();

        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_close).getVisibility());
        // The item names in display order; the first is also the theme current on open.
        String[] names = {"cat", "dog", "panda"};
        for (int i = 0; i < names.length; i++) {
            TextView name = (TextView) ((ViewGroup) themeItem(camera, i)).getChildAt(1);
            assertEquals(names[i], name.getText().toString());
        }
        // Null at index 3 means there is no fourth theme item.
        assertNull(themeItem(camera, 3));
        assertEquals("cat", camera.currentTheme.idName);
    }

    @Test
    public void selectedThemeIsDownloadedFromItsResourceUrl() throws Exception {
        // The server's handler waits on this latch, so the download cannot finish until the test
        // counts it down.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = serve("/themes/dog.zip", themeZip("dog"), release);
        try {
            CameraActivity camera = openFromInner();
            View loading = camera.findViewById(R.id.loading_layout);
            themeItem(camera, 1).performClick();

            assertEquals("dog", camera.currentTheme.idName);
            // Checked while the server is still blocked: selecting a theme that is not yet
            // downloaded shows loading and disables the record button.
            assertEquals(View.VISIBLE, loading.getVisibility());
            assertFalse(camera.findViewById(R.id.tap_record_view).isEnabled());

            release.countDown();
            Throwable stop = null;
            // Polls up to 100 times at 50 ms each (about 5 s), idling the main looper so the
            // download's success event can be delivered. It stops early once loading hides or when
            // idle throws, and keeps that exception for the check below.
            for (int i = 0; i < 100 && stop == null && loading.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(50);
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (Throwable t) {
                    stop = t;
                }
            }
            Theme dog = Theme.findById("dog");
            assertTrue(dog.isDownloaded());
            assertTrue(new File(dog.getMusicPath()).exists());
            // The success event reached updateTheme: the loading view is gone, then loadTheme
            // stops in the GIF decoder, whose native library a JVM cannot load, before the
            // record button is enabled.
            assertEquals(View.GONE, loading.getVisibility());
            assertTrue(stop.getStackTrace()[0].getClassName().startsWith("pl.droidsonroids.gif."));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void recordingShorterThanOneAndAHalfSecondsIsDiscarded() {
        CameraActivity camera = openFromInner();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TapRecordView record = camera.findViewById(R.id.tap_record_view);
        TextView tip = camera.findViewById(R.id.record_tip);
        String tooShort = camera.getString(R.string.too_short);

        // Long enough: the recorder is stopped and waits for the encoder (which needs GL frames)
        // before the preview opens; no tip.
        press(record, 1501);
        // Recording is off after any release. The kept case differs in that no too-short tip
        // appears and no activity starts, since the preview waits for the encoder.
        assertFalse(camera.isRecording);
        assertFalse(tooShort.contentEquals(tip.getText()));
        assertNull(shadowOf(camera).getNextStartedActivity());

        // Shown after the first record tip was hidden by the press above.
        press(record, 1500);
        // Exactly 1500 ms counts as too short, while 1501 ms was kept above, so only presses
        // longer than 1500 ms are accepted.
        assertEquals(tooShort, tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());

        // The progress the GL thread posts stops the recording at the duration; the release
        // after it stops nothing more.
        long down = SystemClock.uptimeMillis();
        // The press is held without release; 3600 ms of looper time alone does not stop it, and
        // only the progress set below does.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertTrue(camera.isRecording);
        // With the duration at 3600, progress 3599 leaves recording on and 3600 turns it off, so
        // the stop fires when progress reaches the duration.
        record.setDuration(3600);
        record.setRecordProgress(3599);
        assertTrue(camera.isRecording);
        record.setRecordProgress(3600);
        assertFalse(camera.isRecording);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(camera.isRecording);
    }

    /** The camera switch while a camera is held: the other camera opens and the first is released. */
    @Test
    public void switchingCameraOpensTheOtherOne() {
        // Registers a back and a front camera with the shadow, so open can find a camera of each
        // facing.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        CameraActivity camera = openFromInner();
        // A separate controller from the screen's own, used directly. As the opened ids show,
        // open(false, …) takes the front camera and open(true, …) the back one.
        CameraController cameras = new CameraController();
        Camera front = cameras.open(false, camera);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        cameras.open(true, camera);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        assertTrue(CameraController.isBackCamera());
        // Opening the second camera released the one opened first.
        assertTrue(shadowOf(front).isReleased());
    }

    /**
     * Builds an archive in memory holding a 4x4 GIF written by ImageIO, a face.json with one face
     * entry, and a sound file named after the theme id. After download, the test checks that this
     * sound file exists through the theme's music path.
     */
    static byte[] themeZip(String id) throws Exception {
        ByteArrayOutputStream gif = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", gif);
        String face = "[{\"width\":0.4,\"height\":0.5,\"centerX\":0.5,\"centerY\":0.4,\"roll\":0}]";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("g.gif"));
            zip.write(gif.toByteArray());
            zip.putNextEntry(new ZipEntry("face.json"));
            zip.write(face.getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry(id + ".mp3"));
            zip.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        }
        return bytes.toByteArray();
    }

    /** Serves the zip at the theme's ResourceUrl once the latch is released. */
    static HttpServer serve(String path, byte[] zip, CountDownLatch release) throws Exception {
        // Retries when the fixed port is still bound. Attempts 0 to 99 sleep 300 ms after a
        // BindException and attempt 100 rethrows it, so it gives up after 101 tries, roughly 30 s
        // of waiting.
        for (int attempt = 0; ; attempt++) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
                server.createContext(path, exchange -> {
                    try {
                        // The handler thread waits here, so the response is sent only after the
                        // test counts the latch down. An interrupt ends the wait early and keeps
                        // the interrupt flag set.
                        release.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    // The content length is the array's length, and the whole body is written
                    // before close ends the exchange.
                    exchange.sendResponseHeaders(200, zip.length);
                    exchange.getResponseBody().write(zip);
                    exchange.close();
                });
                server.start();
                return server;
            } catch (BindException busy) {
                if (attempt == 100) {
                    throw busy;
                }
                Thread.sleep(300);
            }
        }
    }
}
