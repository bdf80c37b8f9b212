package com.dalrerio.android.widget.mediaview;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Test media on loopback: paths starting /image answer image/png (a real PNG), /video answer
 * video/mp4, /audio answer audio/mpeg, /silent never answer, and any other path answers the PNG
 * without a Content-Type.
 */
public final class MediaServer {

    public static MockWebServer start() throws IOException {
        // ImageIO encodes a real 8 by 8 PNG so that image decoders get bytes they can read.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/video")) {
                    // The body is 64 zero bytes, so only the Content-Type header tells the type.
                    return new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(new byte[64]));
                }
                if (path.startsWith("/audio")) {
                    return new MockResponse().setHeader("Content-Type", "audio/mpeg").setBody(new Buffer().write(new byte[64]));
                }
                if (path.startsWith("/silent")) {
                    // The connection stays open with no answer, so a caller waits until its own
                    // timeout.
                    return new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
                }
                MockResponse response = new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                // Any other path gets the same PNG with no Content-Type, so callers must not rely
                // on the header.
                return path.startsWith("/image") ? response.setHeader("Content-Type", "image/png") : response;
            }
        });
        server.start();
        return server;
    }

    /** An app's activity with an AppCompat theme, created, started and resumed. */
    public static AppCompatActivity hostActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because AppCompat views throw without an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** A grid of the urls in an app's activity, laid out. */
    public static MediaRecyclerView grid(AppCompatActivity activity, String... urls) {
        MediaRecyclerView grid = new MediaRecyclerView(activity);
        activity.setContentView(grid, new ViewGroup.LayoutParams(600, 600));
        grid.defualtAdapter.update(urls);
        // Running the main looper lays out the grid before it is returned.
        shadowOf(getMainLooper()).idle();
        return grid;
    }

    /** The intent that a tap on the grid's cell at position starts, as the viewers get it. */
    public static Intent viewerIntent(int position, String... urls) {
        AppCompatActivity activity = hostActivity();
        // The position must be one of the laid-out children, or getChildAt gives null.
        grid(activity, urls).getChildAt(position).performClick();
        // Gives null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The pager's pages in order of position (pages are laid out side by side). */
    public static List<View> pages(ViewGroup pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // Child order need not follow page position, so pages are sorted by their left edge.
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    /** Runs the main looper until done holds, for up to ten seconds of background work. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give at most ten seconds; the condition is checked before each
        // round.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs work posted after the condition came true.
        shadowOf(getMainLooper()).idle();
    }
}
