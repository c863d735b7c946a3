/*
 * Callback interface that reports a new ticket count as an int.
 */
package org.brirelia.presentation.ui.payment.interfaces;

public interface OnChangeTicketsCount {
	void onChange(int count);
}
