// Stand-in for the code-scanner library (com.budiyev.android.codescanner): SINGLE stops the preview after one
// decoded code, CONTINUOUS keeps decoding.
package com.budiyev.android.codescanner;

/**
 * The library also has PREVIEW, which this stub lacks.
 */
public enum ScanMode {
    SINGLE,
    CONTINUOUS
}
