/*
 * Forwards a click on one popup item to the owning fragment's onPopupItemClick, passing along the
 * map argument key, item position, popup and bundle captured when the listener was built.
 */
package org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Each popup item gets its own listener, and every field is fixed at construction, so each item
 * always reports its own position and key.
 */
public final class BaseTaxiFragmentPopupClickListener implements View.OnClickListener{
    private final PopupWindow popupWindow;
    private final int position;
    private final Bundle bundle;
    private final String mapArgKey;
    private final BaseTaxiFragment fragment;

    public BaseTaxiFragmentPopupClickListener(BaseTaxiFragment fragment, String arg_key, int i,
                                              PopupWindow popupWindow, Bundle args) {
        this.fragment = fragment;
        mapArgKey = arg_key;
        position = i;
        this.popupWindow = popupWindow;
        bundle = args;
    }

    @Override
    public final void onClick(View view) {
        fragment.onPopupItemClick(mapArgKey, position, popupWindow, bundle, view);
    }
}
