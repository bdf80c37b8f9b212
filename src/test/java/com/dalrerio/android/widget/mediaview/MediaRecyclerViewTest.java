/*
 * Robolectric tests of MediaRecyclerView against a loopback MockWebServer that is started fresh
 * for each test and shut down after it, so every URL a test builds points at a live server. The
 * tests check the default grid's layout and image loading, the builder's settings, a tap that
 * either opens MediaViewActivity or reaches a set item-click listener, and video mode's choice of
 * cell type. Tests that need loaded content wait with MediaServer.idleUntil, which runs the main
 * looper while background loads finish. Tests that only check layout idle the looper once.
 */
package com.dalrerio.android.widget.mediaview;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dalrerio.android.widget.mediaview.mediapageview.MediaViewActivity;
import com.dalrerio.android.widget.mediaview.mediatarget.AppCompatImageViewTarget;
import com.dalrerio.android.widget.mediaview.mediatarget.StandardGSYVideoPlayerTarget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MediaRecyclerViewTest {
    private MockWebServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = MediaServer.start();
        activity = MediaServer.hostActivity();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Turns paths into absolute URLs on this test's server, whose port is chosen when it starts,
     * so the URLs cannot be fixed strings.
     */
    private String[] urls(String... paths) {
        String[] urls = new String[paths.length];
        for (int i = 0; i < paths.length; i++) {
            urls[i] = server.url(paths[i]).toString();
        }
        return urls;
    }

    @Test
    public void showsTheUrlsAsSquareCentreCroppedCellsOfAVerticalGridOf3() throws Exception {
        // MediaServer.grid gives the view 600 by 600 and idles once. With three spans across 600
        // pixels, square cells stay near 200 high, so four cells take two rows and all of them
        // fit, giving four bound children.
        MediaRecyclerView grid = MediaServer.grid(activity, urls("/image1.png", "/image2.png", "/image3.png", "/image4.png"));
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(3, layout.getSpanCount());
        assertEquals(GridLayoutManager.VERTICAL, layout.getOrientation());
        assertEquals(4, grid.getChildCount());
        AppCompatImageViewTarget cell = (AppCompatImageViewTarget) grid.getChildAt(0);
        assertEquals(ImageView.ScaleType.CENTER_CROP, cell.getScaleType());
        // The drawable arrives after a background download of the PNG, so the looper runs until
        // the first cell has one.
        MediaServer.idleUntil(() -> cell.getDrawable() != null);
        assertNotNull(cell.getDrawable());
        assertEquals(cell.getWidth(), cell.getHeight());

        // update replaces the list rather than appending to it: two URLs leave two children.
        grid.defualtAdapter.update(urls("/image5.png", "/image6.png"));
        // Four requests come from the first load and two from the new URLs, so six means the
        // replacement fetches have reached the server.
        MediaServer.idleUntil(() -> server.getRequestCount() >= 6);
        assertEquals(2, grid.getChildCount());
        List<String> paths = new ArrayList<>();
        // takeRequest removes recorded requests in arrival order and blocks when none is left, so
        // reading exactly getRequestCount of them never waits.
        for (int i = 0; i < server.getRequestCount(); i++) {
            paths.add(server.takeRequest().getPath());
        }
        // The path list is the failure message, so a miss shows what was fetched.
        assertTrue(paths.toString(), paths.contains("/image6.png"));
    }

    @Test
    public void builderInstallsItsGridAndNonSquareCellsTakeTheirSizeFromIt() {
        MediaRecyclerView grid = new MediaRecyclerView(activity);
        activity.setContentView(grid, new ViewGroup.LayoutParams(600, 600));
        // build runs before the first update here, so the cells bind under the new span,
        // orientation and non-square settings.
        grid.builder().spanCount(2).orientation(MediaRecyclerView.HORIZONTAL).square(false).build();
        grid.defualtAdapter.update(urls("/image1.png", "/image2.png", "/image3.png"));
        // One idle is enough, because only layout and layout params are checked, not downloaded
        // drawables.
        shadowOf(getMainLooper()).idle();

        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        assertEquals(GridLayoutManager.HORIZONTAL, layout.getOrientation());
        ViewGroup.LayoutParams cell = grid.getChildAt(0).getLayoutParams();
        // In a horizontal, non-square grid a cell wraps its width along the scroll direction and
        // matches its span's height.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, cell.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, cell.height);
        // Non-square cells use fit-centre instead of the default centre-crop.
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) grid.getChildAt(0)).getScaleType());
    }

    @Test
    public void aTapOpensTheViewerOnThatUrlOrReachesTheItemClickListener() {
        String[] urls = urls("/image1.png", "/image2.png", "/image3.png");
        MediaRecyclerView grid = MediaServer.grid(activity, urls);
        // No listener is set yet, so this tap opens the viewer. Cell 2 holds the third URL.
        grid.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaViewActivity.class.getName(), intent.getComponent().getClassName());
        // Using -1 as the default makes a missing extra fail instead of matching a real position.
        assertEquals(2, intent.getIntExtra("currentPosition", -1));
        // The URLs travel inside a serializable HashMap under "data", keyed "urls", in the order
        // given.
        assertArrayEquals(urls, (String[]) ((HashMap) intent.getSerializableExtra("data")).get("urls"));

        List<Object> clicks = new ArrayList<>();
        grid.defualtAdapter.setOnItemClickListener((position, clicked) -> {
            clicks.add(position);
            clicks.add(clicked);
        });
        // a bind hands the holders the listener
        grid.defualtAdapter.update(urls);
        shadowOf(getMainLooper()).idle();
        grid.getChildAt(1).performClick();
        // List.equals compares the array element by identity, so this asserts the listener gets
        // the very array passed to update, together with position 1 for the tapped cell.
        assertEquals(List.of(1, urls), clicks);
        // A set listener replaces the default tap, so no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inVideoModeEachCellIsTheLoadedClickableTargetOfItsUrlsType() throws Exception {
        MediaRecyclerView grid = new MediaRecyclerView(activity);
        activity.setContentView(grid, new ViewGroup.LayoutParams(600, 600));
        // viewVideo(true) makes each cell follow its URL's served Content-Type; MediaServer
        // answers these paths with image/png, video/mp4 and audio/mpeg.
        grid.builder().viewVideo(true).build();
        String[] urls = urls("/image.png", "/video.mp4", "/audio.mp3");
        List<Integer> clicks = new ArrayList<>();
        grid.defualtAdapter.setOnItemClickListener((position, clicked) -> {
            // Each click hands over the whole URL array, compared here by content.
            assertArrayEquals(urls, clicked);
            clicks.add(position);
        });
        grid.defualtAdapter.update(urls);
        shadowOf(getMainLooper()).idle();

        View image = grid.getChildAt(0);
        View video = grid.getChildAt(1);
        assertTrue(image instanceof AppCompatImageViewTarget);
        assertTrue(video instanceof StandardGSYVideoPlayerTarget);
        // audio has no target of its own: an image cell, as outside video mode
        assertTrue(grid.getChildAt(2) instanceof AppCompatImageViewTarget);
        // Only the image cell is waited on for a download.
        MediaServer.idleUntil(() -> ((ImageView) image).getDrawable() != null);
        assertNotNull(((ImageView) image).getDrawable());
        // One child in the player's thumb layout shows that a thumbnail view was set on it.
        assertEquals(1, ((StandardGSYVideoPlayerTarget) video).getThumbImageViewLayout().getChildCount());

        image.performClick();
        video.performClick();
        // Both targets are clickable and report their own positions, in tap order.
        assertEquals(List.of(0, 1), clicks);
    }
}
