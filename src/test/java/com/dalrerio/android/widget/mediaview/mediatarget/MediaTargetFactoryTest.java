/*
 * Robolectric tests of MediaTargetFactory and the MediaTarget views it creates. The first test
 * checks how the factory picks a target class: by the Content-Type a URL is served with, with an
 * image target as the fallback for untyped, unreachable and unanswering URLs, and by whether the
 * factory was built from an activity or from a view. The second test runs the fluent setters on an
 * image target and on a video target. The third checks the square sizing rule of the grid's image
 * target.
 */
package com.dalrerio.android.widget.mediaview.mediatarget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrerio.android.widget.mediaview.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MediaTargetFactoryTest {

    @Test
    public void givesTheTargetOfTheUrlsContentType() throws Exception {
        AppCompatActivity activity = MediaServer.hostActivity();
        MockWebServer server = MediaServer.start();
        // A server that is started and then shut down leaves a URL whose port refuses connections,
        // so a lookup on it fails at once.
        MockWebServer closed = MediaServer.start();
        String failing = closed.url("/image.png").toString();
        closed.shutdown();
        try {
            MediaTargetFactory factory = MediaTargetFactory.with(activity);
            assertTrue(factory.getMediaTarget(server.url("/image.png").toString()) instanceof PhotoViewTarget);
            assertTrue(factory.getMediaTarget(server.url("/video.mp4").toString()) instanceof StandardGSYVideoPlayerTarget);
            // A response with no Content-Type gives the image target.
            assertTrue(factory.getMediaTarget(server.url("/plain").toString()) instanceof PhotoViewTarget);
            // A refused connection also falls back to the image target.
            assertTrue(factory.getMediaTarget(failing) instanceof PhotoViewTarget);
            long start = System.nanoTime();
            // /silent never answers. The 8-second bound checks that the lookup gives up instead of
            // hanging, and it still yields an image target.
            assertTrue(factory.getMediaTarget(server.url("/silent").toString()) instanceof PhotoViewTarget);
            assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(8));
            // Asked by type, audio has no target and gives null.
            assertNull(factory.getMediaTarget(MediaTarget.MIMETYPE.AUDIO));

            FrameLayout list = new FrameLayout(activity);
            // A factory made from a view rather than an activity gives the grid's
            // AppCompatImageViewTarget, both for images and for an unknown type.
            MediaTargetFactory items = MediaTargetFactory.with(list);
            assertTrue(items.getMediaTarget(server.url("/image.png").toString()) instanceof AppCompatImageViewTarget);
            assertTrue(items.getMediaTarget(MediaTarget.MIMETYPE.UNKOWN) instanceof AppCompatImageViewTarget);
            assertTrue(items.getMediaTarget(MediaTarget.MIMETYPE.VIDEO) instanceof StandardGSYVideoPlayerTarget);
        } finally {
            // closed was already shut down above, so only server is shut down here.
            server.shutdown();
        }
    }

    @Test
    public void fluentCallsOfEachTargetSetTheViewAndChain() {
        AppCompatActivity activity = MediaServer.hostActivity();
        FrameLayout container = new FrameLayout(activity);
        List<View> clicks = new ArrayList<>();
        for (MediaTarget.MIMETYPE type : new MediaTarget.MIMETYPE[]{MediaTarget.MIMETYPE.IMAGE, MediaTarget.MIMETYPE.VIDEO}) {
            // Each setter returns the target, so the chain ends in into, which adds the view to
            // container.
            MediaTarget target = MediaTargetFactory.with(activity).getMediaTarget(type)
                    .padding(3)
                    .setLayoutParams(120, 80)
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .flag("test", 0)
                    .onClick(clicks::add)
                    .into(container);
            View view = (View) target;
            // padding(3) sets all four sides; left and bottom are sampled.
            assertEquals(3, view.getPaddingLeft());
            assertEquals(3, view.getPaddingBottom());
            assertEquals(120, view.getLayoutParams().width);
            assertSame(container, view.getParent());
            view.performClick();
            // The click listener receives the clicked view itself.
            assertSame(view, clicks.get(clicks.size() - 1));
        }
    }

    @Test
    public void aSquareImageTargetMeasuresSquareAlongItsParentsOrientation() {
        AppCompatImageViewTarget target = new AppCompatImageViewTarget(MediaServer.hostActivity(), null);
        // Exact specs of 200 wide by 100 high make it visible which side the result copied.
        int wide = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        int tall = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);

        target.square(true).parentOrientation(MediaTarget.VERTICAL);
        target.measure(wide, tall);
        // With a vertical parent the height copies the width, 200, and ignores the 100 asked for.
        assertEquals(200, target.getMeasuredHeight());

        target.parentOrientation(MediaTarget.HORIZONTAL);
        // measure skips onMeasure when the specs repeat and no layout was requested, so
        // forceLayout makes the new orientation take effect.
        target.forceLayout();
        target.measure(wide, tall);
        // With a horizontal parent the width copies the height, 100.
        assertEquals(100, target.getMeasuredWidth());

        target.square(false);
        target.forceLayout();
        target.measure(wide, tall);
        // A non-square target keeps the exact specs as given.
        assertEquals(200, target.getMeasuredWidth());
        assertEquals(100, target.getMeasuredHeight());
    }
}
