/*
 * Lazily creates one shared pool of ten threads, reached through get().getExecutor(). release()
 * stops the pool at once and drops the singleton, so the next get() builds a fresh pool.
 */
package org.brirelia.presentation.ui.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder  {
    private static final int    NTHREDS     = 10;
    private static ExecutorHolder  execService = null;
    private ExecutorService executor;

    private ExecutorHolder()
    {
        executor = Executors.newFixedThreadPool(NTHREDS);
    }

    public static synchronized ExecutorHolder get()
    {
        if (execService == null)
            execService = new ExecutorHolder();
        return execService;
    }

    public ExecutorService getExecutor()
    {
        return executor;
    }

    public void release()
    {
        executor.shutdownNow();
        execService = null;
        executor = null;
    }
}
