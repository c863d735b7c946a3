/*
 * Callback through which a listener is asked to open the item identified by usefulId.
 */
package org.brirelia.presentation.ui.activities.useful.listeners;

public interface UsefulOpenListener {

    public void onOpenUseful(final String usefulId);
}
