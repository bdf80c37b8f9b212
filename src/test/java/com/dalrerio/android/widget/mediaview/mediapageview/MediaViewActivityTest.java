/*
 * Robolectric test of the paged viewer opened from a grid tap: MediaServer.viewerIntent taps cell
 * 1 of a grid of four URLs, and the intent that tap starts launches MediaViewActivity. The test
 * checks the starting page and its counter, and the page type chosen from each URL's served
 * Content-Type. It also follows the activity's list of tracked targets through paging and pausing,
 * and checks that the exit button finishes the activity.
 */
package com.dalrerio.android.widget.mediaview.mediapageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalrerio.android.widget.mediaview.MediaServer;
import com.dalrerio.android.widget.mediaview.R;
import com.dalrerio.android.widget.mediaview.mediatarget.PhotoViewTarget;
import com.dalrerio.android.widget.mediaview.mediatarget.StandardGSYVideoPlayerTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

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
    public void opensOnTheTappedUrlWithAPageOfEachUrlsTypeAndACounter() throws Exception {
        // These paths are served as image/png, video/mp4, a PNG with no Content-Type, and
        // audio/mpeg.
        Intent intent = MediaServer.viewerIntent(1, server.url("/image.png").toString(),
                server.url("/video.mp4").toString(), server.url("/plain").toString(), server.url("/audio.mp3").toString());
        ActivityController<MediaViewActivity> controller =
                Robolectric.buildActivity(MediaViewActivity.class, intent).setup();
        MediaViewActivity activity = controller.get();
        MediaViewPager pager = activity.findViewById(R.id.view_pager_media);
        TextView counter = activity.findViewById(R.id.tv_media_count);

        // The tapped position becomes the current page, and the counter shows it one-based over
        // the URL count, so position 1 of 4 reads 2/4.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/4", counter.getText().toString());
        // ViewPager keeps one page on each side of the current one by default, so at position 1
        // only pages 0 to 2 exist. pages sorts them by left edge because child order need not
        // match position.
        List<View> pages = MediaServer.pages(pager);
        assertEquals(3, pages.size());
        assertTrue(pages.get(0) instanceof PhotoViewTarget);
        assertTrue(pages.get(1) instanceof StandardGSYVideoPlayerTarget);
        // The URL without a Content-Type falls back to an image page.
        assertTrue(pages.get(2) instanceof PhotoViewTarget);
        PhotoViewTarget image = (PhotoViewTarget) pages.get(0);
        MediaServer.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        assertEquals(1, ((StandardGSYVideoPlayerTarget) pages.get(1)).getThumbImageViewLayout().getChildCount());

        // Moving to position 2 keeps pages 1 to 3 and drops page 0, and the counter is updated
        // before setCurrentItem returns.
        pager.setCurrentItem(2);
        assertEquals("3/4", counter.getText().toString());
        // the first page is destroyed and no longer tracked; the audio page has no target
        assertEquals(List.of(pages.get(1), pages.get(2)), activity.handlingMediaTargets);

        controller.pause();
        // Pausing empties the tracked list.
        assertTrue(activity.handlingMediaTargets.isEmpty());
        activity.findViewById(R.id.com_dalrerio_android_widget_mediaview_extbtn).performClick();
        assertTrue(activity.isFinishing());
    }
}
