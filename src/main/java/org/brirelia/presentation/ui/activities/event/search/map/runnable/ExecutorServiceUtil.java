/*
 * Lazily creates two process-wide executors, a cached thread pool and a single-thread executor,
 * and hands them out. The getters are synchronized, so concurrent first callers share one instance
 * of each.
 */
package org.brirelia.presentation.ui.activities.event.search.map.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorServiceUtil {

    private static ExecutorService sService;
    private static ExecutorService sSingleService;

    public static synchronized ExecutorService getCachedThreadPoolService() {
        if (sService == null) {
            sService = Executors.newCachedThreadPool();
        }
        return sService;
    }

    public static synchronized ExecutorService getSingleThreadPoolService() {
        if (sSingleService == null) {
            sSingleService = Executors.newSingleThreadExecutor();
        }
        return sSingleService;
    }

}
