/*
 * Reports the free space on the primary external storage in whole megabytes.
 */
package org.brirelia.presentation.ui.db;

import android.os.Environment;
import android.os.StatFs;

/** Free space on the external storage. */
public final class AvailableSpaceHandler {

    private static final long MEGABYTE = 1024L * 1024L;

    private AvailableSpaceHandler() {
    }

    public static long getExternalAvailableSpaceInMB() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division drops the remainder: 1,572,864 bytes give 1.
        return stat.getAvailableBytes() / MEGABYTE;
    }
}
