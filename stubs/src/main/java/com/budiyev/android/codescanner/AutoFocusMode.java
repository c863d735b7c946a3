// Stand-in for the code-scanner library (com.budiyev.android.codescanner): how the camera auto focus runs.
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    /**
     * The library also has CONTINUOUS, which this stub lacks.
     */
    SAFE
}
