/*
 * Callback contract for a connection task: start, failure with a reason, JSON result, item loaded.
 */
package org.brirelia.presentation.ui.listeners;

import org.brirelia.presentation.ui.web.params.ResultReason;

public interface ConnectionListener {
    void onBeforeTaskAction();
    void onError(ResultReason resultReason);
    void onComplete(String json);
    void onItemLoaded();
}
