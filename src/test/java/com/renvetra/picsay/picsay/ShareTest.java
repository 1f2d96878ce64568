/*
 * Tests the share path. The helper opens a sunset photo on the gallery page, waits for its proverb
 * match, taps Preview and captures the intent that would start ShareActivity. The shadow hooks set
 * in setUp record every MediaPlayer and the source string it is given, so the speech request can
 * be inspected. The download test routes plain HTTP to a local file host through the proxy system
 * properties, which tearDown clears. The last test calls DownloadFileSF directly against a raw
 * socket server that cuts its first reply short.
 */
package com.renvetra.picsay.picsay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetra.picsay.picsay.framework.PicSayRoot;
import com.renvetra.picsay.picsay.net.DownloadFileSF;
import com.renvetra.picsay.picsay.utils.SpeakUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.FileHostStandIn;

/** Job 8: preview opens the share screen, which speaks the proverb and downloads its image. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by Robolectric callbacks in the order they happen, so the last element of each list
     * is the most recent.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<String> sources = new ArrayList<>();

    /** The device plays the stream: the player learns its length once given the URL. */
    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Each source gets a 3000 ms duration and no preparation delay, so prepare succeeds and a
        // player can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(text(source));
            return new ShadowMediaPlayer.MediaInfo(3000, 0);
        });
    }

    @After
    public void tearDown() {
        // Clearing the proxy keeps later tests in the same JVM from sending HTTP to a port that
        // has already closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Gallery page of a sunset photo with its matched proverb, then a tap on Preview. */
    private Intent preview() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Waiting.until(() -> !SpeakUtils.getInstance().getVoiceId("en-US", "Female").isEmpty()));
        activity.switch2GalleryFragment(Photos.sunset(folder.getRoot(), "sunset.png").getPath());
        // The wait ends when the first pager page's status text begins with "[M]". A freshly built
        // adapter page shows "[G]" instead.
        assertTrue(Waiting.until(() -> activity.findViewById(R.id.hicvp) != null && ((TextView) ((ViewGroup)
                activity.findViewById(R.id.hicvp)).getChildAt(0).findViewById(R.id.tv_status)).getText().toString().startsWith("[M]")));
        // Clearing the logs leaves the Preview click's StatService entry at index 0.
        ShadowLog.clear();
        activity.findViewById(R.id.title_preview).performClick();
        assertTrue(ShadowLog.getLogsForTag("StatService").get(0).msg.contains("101 EventLabal_BtbPreview_Click"));
        // Robolectric records the started intent rather than launching it, and this returns that
        // record for the caller to build ShareActivity with.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void previewOpensShareScreenThatSpeaksTheProverb() throws Exception {
        Intent intent = preview();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Red sky at night, sailor's delight.", intent.getStringExtra("TEXT"));
        assertEquals("en-US", intent.getStringExtra("CODE"));
        assertNotNull(PicSayRoot.getInstance().getScreenBitmap());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ImageView content = share.findViewById(R.id.iv_contentView);
        assertNotNull(content.getDrawable());
        assertNotNull(share.findViewById(R.id.iv_maskView).getBackground());
        // Polls until any captured player reaches STARTED. The newest recorded source is then
        // taken as the speech URL.
        assertTrue(Waiting.until(() -> players.stream().anyMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED)));
        String url = sources.get(sources.size() - 1);
        // The URL must go to the HTTPS endpoint on localhost with Joanna as the voice, passed as a
        // query parameter.
        assertTrue(url, url.startsWith("https://localhost:") && url.contains("/v1/speech?") && url.contains("VoiceId=Joanna"));

        // Tapping the image closes the share screen.
        content.performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareButtonDownloadsTheImageToExternalStorage() throws Exception {
        File site = folder.newFolder("site");
        // The hosted copy sits under the path the share download requests, inside the folder the
        // file host serves.
        File image = new File(site, "media/v1/0f000cuQgQDGbgDlFkZR2s.jpg");
        image.getParentFile().mkdirs();
        Files.copy(Photos.sunset(folder.getRoot(), "hosted.jpg").toPath(), image.toPath());
        FileHostStandIn host = new FileHostStandIn(site);
        // HttpURLConnection honours these properties for plain HTTP, so the app's request reaches
        // the local host whatever host name its URL carries.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(host.getPort()));
        try {
            ShareActivity share = Robolectric.buildActivity(ShareActivity.class, preview()).setup().get();
            share.findViewById(R.id.iv_shareView).performClick();

            // The download runs on another thread, so the test waits for the saved length to match
            // and then compares every byte.
            File saved = new File(Environment.getExternalStorageDirectory(), "aaa.jpg");
            assertTrue(Waiting.until(() -> saved.length() == image.length()));
            assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(saved.toPath()));
        } finally {
            // stop runs in finally, so the port is released even when an assertion fails.
            host.stop();
        }
    }

    /** The share button's download, as its thread runs it: the network drops partway, then comes back. */
    @Test
    public void downloadCutOffPartwayKeepsNoFileSoTheNextOneFetchesIt() throws Exception {
        byte[] body = Files.readAllBytes(Photos.sunset(folder.getRoot(), "cut.png").toPath());
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // The server answers two connections. The first is chunked and announces a chunk
                // of hex 10, that is 16 bytes. It sends exactly those 16 bytes and closes without
                // the closing zero-size chunk, so the body is cut off. The second sends the whole
                // body with a Content-Length.
                for (String head : new String[]{"Transfer-Encoding: chunked\r\n\r\n10\r\n", "Content-Length: " + body.length + "\r\n\r\n"}) {
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        // Reads and drops the request headers up to the blank line before
                        // replying.
                        while (!in.readLine().isEmpty()) {
                        }
                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nConnection: close\r\n" + head).getBytes());
                        s.getOutputStream().write(body, 0, head.startsWith("Content") ? body.length : 16);
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            String url = "http://localhost:" + server.getLocalPort() + "/cut.png";
            File saved = new File(Environment.getExternalStorageDirectory(), "cut.png");

            // The first call meets the cut-off body and must leave no saved file. The second call
            // then fetches the full body, which shows the failed attempt left nothing behind to
            // block or spoil the retry.
            DownloadFileSF.downFile(url, "", "cut.png");
            assertFalse(saved.exists());
            DownloadFileSF.downFile(url, "", "cut.png");
            assertArrayEquals(body, Files.readAllBytes(saved.toPath()));
        }
    }

    private static String text(DataSource source) {
        try {
            // Reads DataSource's private dataSource field by reflection. A missing field surfaces
            // as an AssertionError.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
