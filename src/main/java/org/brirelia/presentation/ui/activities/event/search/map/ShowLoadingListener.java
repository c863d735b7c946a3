/*
 * Single-method callback, onShowLoading, taking no arguments and returning nothing.
 */
package org.brirelia.presentation.ui.activities.event.search.map;

public interface ShowLoadingListener {
    void onShowLoading();
}
