/*
 * Host callbacks for fragments: typed interaction requests with parameters, plus loading-indicator
 * visibility.
 */
package org.brirelia.presentation.ui.core;

import android.os.Bundle;

public interface OnFragmentInteractionListener{
    void onFragmentInteraction(int type, Bundle params);

    void showLoading(boolean visible);
}
