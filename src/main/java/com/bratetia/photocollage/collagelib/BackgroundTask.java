/*
 * Runs a TaskCallback through the AsyncTask stages: onStart before execution, doWork on the
 * background thread, then onComplete after the work finishes. The callback must be set before
 * execute is called; with none set, each stage does nothing.
 */
package com.bratetia.photocollage.collagelib;

import android.os.AsyncTask;

public class BackgroundTask extends AsyncTask<String, String, String> {
    TaskCallback callback;

    @Override
    protected String doInBackground(String... strings) {
        if (callback != null) {
            callback.doWork();
        }
        // Always returns null, so onPostExecute receives null.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (callback != null) {
            callback.onComplete();
        }
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) {
            callback.onStart();
        }

    }

    public interface TaskCallback {
        void doWork();

        void onStart();

        void onComplete();
    }
}
