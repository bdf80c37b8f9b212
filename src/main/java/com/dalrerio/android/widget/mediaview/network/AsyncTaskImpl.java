/*
 * Wraps AsyncTask so that each lifecycle step is handed to a listener. start calls execute,
 * background work is delegated to the listener's doInBackground, and the pre-start, progress,
 * finish and cancel callbacks are passed on without their values.
 */
package com.dalrerio.android.widget.mediaview.network;

import android.os.AsyncTask;

public abstract class AsyncTaskImpl<P, C, R> extends AsyncTask<P, C, R> {

    /**
     * Must be set before start, because every callback below calls it without a null check.
     */
    private AsyncTaskListener<P, C, R> listener;

    public void setListener(AsyncTaskListener listener) {
        this.listener = listener;
    }

    public void start(P... params) {
        super.execute(params);
    }

    /**
     * 暂停任务，暂停之后可以继续任务
     */
    abstract void pause();


    /**
     * 停止全部任务,该任务不能继续
     */
    public void cancelAll() {
        // Passing true lets AsyncTask interrupt a running doInBackground; afterwards onCancelled
        // runs instead of onPostExecute.
        super.cancel(true);
    }


    /**
     * 停止未进行的任务
     */
    public void cancelRest() {
        super.cancel(false);
    }


    @Override
    protected R doInBackground(P... param) {
        return listener.doInBackground(param);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onPreStart();
    }


    @Override
    protected void onPostExecute(R r) {
        super.onPostExecute(r);
        listener.onFinished();
    }

    @Override
    protected void onProgressUpdate(C... values) {
        super.onProgressUpdate(values);
        // The progress values are dropped here, so the listener only learns that an update
        // happened.
        listener.onProgressUpdate();
    }

    @Override
    protected void onCancelled(R r) {
        super.onCancelled(r);
        listener.onCancelled();
    }


}
