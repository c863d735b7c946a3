/*
 * Callback reporting a selected item by its int position.
 */
package org.brirelia.presentation.ui.core;

public interface OnItemSelectedListener {
    public void onItemSelected(int position);
}
