/*
 * Robolectric tests of the order of AsyncTaskImpl's callbacks. run starts a task with a Recorder
 * listener and waits until onPreStart and doInBackground are recorded, so the background work is
 * blocked on its latch. It then optionally cancels, releases the latch, and waits for either the
 * finish or the cancel callback. A plain run gives preStart, background, finished. cancelAll
 * interrupts the blocked wait while cancelRest lets the work return, and both end in onCancelled
 * instead of onFinished.
 */
package com.dalrerio.android.widget.mediaview.network;

import static org.junit.Assert.assertEquals;

import com.dalrerio.android.widget.mediaview.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncTaskImplTest {

    /** A caller's task: pause() is package-private. */
    static class Task extends AsyncTaskImpl<String, Void, String> {
        @Override
        void pause() {
        }
    }

    /** Records each callback; doInBackground waits for release, or for an interrupt. */
    static class Recorder implements AsyncTaskListener<String, Void, String> {
        /**
         * Callbacks arrive from the main thread and the background thread while the test reads the
         * list, hence a copy-on-write list.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();
        /**
         * Holds doInBackground until run counts it down, with a ten-second cap.
         */
        final CountDownLatch release = new CountDownLatch(1);

        @Override
        public void onPreStart() {
            calls.add("preStart");
        }

        @Override
        public String doInBackground(String... param) {
            calls.add("background " + Arrays.toString(param));
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                calls.add("interrupted");
            }
            // Returns a result even when interrupted, so only the listener callback shows the
            // cancel.
            return "done";
        }

        @Override
        public void onProgressUpdate() {
            calls.add("progress");
        }

        @Override
        public void onFinished() {
            calls.add("finished");
        }

        @Override
        public void onCancelled() {
            calls.add("cancelled");
        }
    }

    private static Recorder run(Task task, boolean cancelAll, boolean cancelRest) throws Exception {
        Recorder recorder = new Recorder();
        task.setListener(recorder);
        task.start("a", "b");
        // Two calls mean doInBackground has started and is waiting, so a cancel lands during the
        // work.
        MediaServer.idleUntil(() -> recorder.calls.size() >= 2);
        if (cancelAll) {
            task.cancelAll();
        }
        if (cancelRest) {
            task.cancelRest();
        }
        // The latch is released after any cancel; after cancelAll the wait has already ended by
        // interrupt.
        recorder.release.countDown();
        // Waits for whichever final callback comes.
        MediaServer.idleUntil(() -> recorder.calls.contains("finished") || recorder.calls.contains("cancelled"));
        return recorder;
    }

    @Test
    public void startRunsTheListenersCallbacksInOrder() throws Exception {
        assertEquals(List.of("preStart", "background [a, b]", "finished"), run(new Task(), false, false).calls);
    }

    @Test
    public void cancelAllInterruptsTheWorkAndCancelRestLetsItEndButBothCancel() throws Exception {
        assertEquals(List.of("preStart", "background [a, b]", "interrupted", "cancelled"), run(new Task(), true, false).calls);
        assertEquals(List.of("preStart", "background [a, b]", "cancelled"), run(new Task(), false, true).calls);
    }
}
