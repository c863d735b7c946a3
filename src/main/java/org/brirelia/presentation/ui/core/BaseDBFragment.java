package org.brirelia.presentation.ui.core;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.brirelia.presentation.ui.db.DatabaseHelper;

/**
 * Base fragment with access to the app's database; the helper is released when the fragment is destroyed.
 */
public abstract class BaseDBFragment extends BaseFragment {

    /**
     * Acquired on first use and released in onDestroy, at most once for each fragment.
     */
    private DatabaseHelper databaseHelper;

    /**
     * Needs the fragment attached, since the helper is obtained through getActivity().
     */
    protected DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release only what was acquired; nulling the field lets a later getHelper() acquire
        // again.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
