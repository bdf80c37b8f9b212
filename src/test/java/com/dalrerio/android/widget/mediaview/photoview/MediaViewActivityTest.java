/*
 * Robolectric tests of the photoview package's MediaViewActivity, fed the same intent that a grid
 * tap builds. Each test takes the intent from MediaServer.viewerIntent and retargets it with
 * setClass to this activity, keeping its extras. The tests check the page type for each URL and
 * the counter, and that the activity holds the video page's player and an OrientationUtils. They
 * also check that each page's fullscreen button acts only on its own player and that the exit
 * button leaves fullscreen and finishes. A host that never answers must neither stall setup past
 * eight seconds nor lose its page.
 */
package com.dalrerio.android.widget.mediaview.photoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.android.widget.mediaview.MediaServer;
import com.dalrerio.android.widget.mediaview.R;
import com.dalrerio.android.widget.mediaview.mediapageview.MediaViewPager;
import com.github.chrisbanes.photoview.PhotoView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MediaViewActivityTest {
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = MediaServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void showsAPageOfEachUrlsTypeAndHoldsTheVideoPagesPlayer() {
        // viewerIntent names the mediapageview activity; setClass points the same extras at this
        // package's activity.
        Intent intent = MediaServer.viewerIntent(0, server.url("/image.png").toString(), server.url("/video.mp4").toString())
                .setClass(RuntimeEnvironment.getApplication(), MediaViewActivity.class);
        MediaViewActivity activity = Robolectric.buildActivity(MediaViewActivity.class, intent).setup().get();
        MediaViewPager pager = activity.findViewById(R.id.view_pager_media);
        TextView counter = activity.findViewById(R.id.tv_media_count);
        // The viewer opens on position 0 of two URLs, so the counter reads 1/2.
        assertEquals("1/2", counter.getText().toString());

        List<View> pages = MediaServer.pages(pager);
        assertEquals(2, pages.size());
        // image/png gives a PhotoView page and video/mp4 gives a player page.
        assertTrue(pages.get(0) instanceof PhotoView);
        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) pages.get(1);
        // The field holds the very player shown on the video page.
        assertSame(player, activity.gsyVideoPlayer);
        assertNotNull(activity.orientationUtils);

        pager.setCurrentItem(1);
        // Paging to the second URL moves the counter to 2/2.
        assertEquals("2/2", counter.getText().toString());

        player.getFullscreenButton().performClick();
        // The fullscreen button turns on window fullscreen for this player.
        assertTrue(player.isIfCurrentIsFullscreen());
        activity.findViewById(R.id.com_dalrerio_android_widget_mediaview_extbtn).performClick();
        // The exit button both takes the player out of fullscreen and finishes the activity.
        assertFalse(player.isIfCurrentIsFullscreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFullscreenButtonOfEachVideoPageActsOnItsOwnPlayer() {
        Intent intent = MediaServer.viewerIntent(0, server.url("/video1.mp4").toString(), server.url("/video2.mp4").toString())
                .setClass(RuntimeEnvironment.getApplication(), MediaViewActivity.class);
        MediaViewPager pager = Robolectric.buildActivity(MediaViewActivity.class, intent).setup().get().findViewById(R.id.view_pager_media);
        List<View> pages = MediaServer.pages(pager);
        ((StandardGSYVideoPlayer) pages.get(0)).getFullscreenButton().performClick();
        assertTrue(((StandardGSYVideoPlayer) pages.get(0)).isIfCurrentIsFullscreen());
        // Tapping the first page's button leaves the second player untouched, so each button is
        // wired to its own page's player.
        assertFalse(((StandardGSYVideoPlayer) pages.get(1)).isIfCurrentIsFullscreen());
    }

    @Test
    public void aSilentHostGivesAnImagePageWithoutHoldingTheScreenPastTheCallTimeout() {
        Intent intent = MediaServer.viewerIntent(0, server.url("/silent").toString())
                .setClass(RuntimeEnvironment.getApplication(), MediaViewActivity.class);
        long start = System.nanoTime();
        MediaViewPager pager = Robolectric.buildActivity(MediaViewActivity.class, intent).setup().get().findViewById(R.id.view_pager_media);
        // /silent never answers, so this bound shows that setup stops waiting on the type lookup
        // before eight seconds pass.
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(8));
        // With no Content-Type to read, the page falls back to an image.
        assertTrue(MediaServer.pages(pager).get(0) instanceof PhotoView);
    }
}
