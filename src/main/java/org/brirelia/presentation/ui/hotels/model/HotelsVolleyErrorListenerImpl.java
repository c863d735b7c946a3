/*
 * Reports a HotelsError through the attached fragment's showMessage. When the wrapped cause is a
 * NoConnectionError it shows the offline string; otherwise it shows the string ErrorMsgFactory
 * picks from the error's category and message codes. setFragment can replace the fragment or set
 * it to null, and with null only the stack trace is printed.
 */
package org.brirelia.presentation.ui.hotels.model;

import com.android.volley.NoConnectionError;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragment;

public class HotelsVolleyErrorListenerImpl extends HotelsVolleyErrorListener {

    private BaseFragment fragment;

    public HotelsVolleyErrorListenerImpl(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onError(HotelsError hotelsError) {
        // Printed for every error, whether or not a fragment is attached.
        hotelsError.printStackTrace();
        if (this.fragment != null) {
            if (hotelsError.getCause() instanceof NoConnectionError) {
                this.fragment.showMessage( R.string.err_oops_looks_like_we_are_offline );
            } else {
                this.fragment.showMessage( ErrorMsgFactory.getErrMessage( hotelsError.getCategoryId(),
                        hotelsError.getMessageId() ) );
            }
        }
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }
}
