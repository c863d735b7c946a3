/*
 * Host contract for adding, replacing and removing fragments; adding takes a flag to show the
 * navigation bar, replacing one to hide it.
 */
package org.brirelia.presentation.ui.listeners;

import androidx.fragment.app.Fragment;

public interface INavigationFragments {
    void addFragment(Fragment fragment, boolean showNavigationBar, String tag);
    void replaceFragment(Fragment fragment, boolean hideNavigationBar);
    void removeFragment(Fragment fragmentRemove);
}
