package com.dalrerio.android.widget.mediaview.network;

/**
 * Receives the task's callbacks; only doInBackground runs off the main thread, and the progress,
 * result and cancel callbacks get no values.
 */
public interface AsyncTaskListener<P, C, R> {

    void onPreStart();

    /**
     * @param param doInBackground`s param
     * @return doInBackground`s return
     */
    R doInBackground(P... param);

    void onProgressUpdate();

    void onFinished();

    void onCancelled();
}
