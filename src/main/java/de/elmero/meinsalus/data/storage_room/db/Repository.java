/*
 * Base class for the repositories. It holds the application context and runs work on AsyncTask's
 * background thread, with a main-thread follow-up for ResultRunnable tasks.
 */
package de.elmero.meinsalus.data.storage_room.db;

import android.content.Context;
import android.os.AsyncTask;

public abstract class Repository {

    private Context context;

    public Repository(Context context) {
        // Keeping the application context means a repository built from an Activity does not keep
        // that Activity alive.
        this.context = context.getApplicationContext();
    }

    protected Context getContext() {
        return context;
    }

    protected void runAsync(final Runnable runnable) {
        // Each call makes a new task, and AsyncTask.execute runs these tasks one at a time in the
        // order they were submitted.
        new RunnerTask(runnable).execute();
    }

    private static final class RunnerTask extends AsyncTask<Void, Void, Void> {

        private Runnable mTask;

        public RunnerTask(Runnable task) {
            mTask = task;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mTask.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread after run has returned, so postRun can update
            // the UI.
            if (mTask instanceof ResultRunnable) {
                ((ResultRunnable) mTask).postRun();
            }
        }
    }

    public static abstract class DataTypeRunnable<T> implements Runnable {
        private T[] mData;

        public DataTypeRunnable() {}

        /**
         * The varargs array is kept as passed. After the no-argument constructor, getData returns
         * null.
         */
        public DataTypeRunnable(T... data) {
            this.mData = data;
        }

        protected T[] getData() {
            return mData;
        }
    }

    public static abstract class ResultRunnable implements Runnable {
        protected ResultRunnable() {}
        public abstract void postRun();
    }
}
