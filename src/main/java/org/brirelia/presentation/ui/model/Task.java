/*
 * Base for background jobs. execute() resets the cancel flag, runs onPreExecute on the calling
 * thread, then submits the task to the shared ExecutorHolder pool. Subclasses supply run() and
 * onResult. cancel() only sets a flag, which run() can read through isCancelled().
 */
package org.brirelia.presentation.ui.model;

import java.util.concurrent.RejectedExecutionException;

public abstract class Task<T> implements Runnable {
    private boolean isCancelled;

    public void execute() {
        isCancelled = false;
        onPreExecute();
        try {
            ExecutorHolder.get().getExecutor().execute(this);
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
    }

    protected boolean isCancelled() {
        return isCancelled;
    }

    protected void onPreExecute() {
    }

    protected abstract void onResult(T data);

    protected void onError(Exception e) {
        e.printStackTrace();
    }

    protected void onMessage(String message) {
    }

    public void cancel() {
        isCancelled = true;
    }
}
