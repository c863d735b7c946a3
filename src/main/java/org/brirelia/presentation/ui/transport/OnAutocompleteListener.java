/*
 * Callback for showing or hiding autocomplete progress.
 */
package org.brirelia.presentation.ui.transport;

public interface OnAutocompleteListener {
	public void onProgress(boolean show);
}
