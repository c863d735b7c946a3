// Stand-in for the code-scanner library (com.budiyev.android.codescanner): receives a camera or decoding error.
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Exception error);
}
