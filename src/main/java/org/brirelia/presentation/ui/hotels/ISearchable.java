/*
 * Declares isSeasrchable, a yes-or-no test on one string value.
 */
package org.brirelia.presentation.ui.hotels;

public interface ISearchable {
	public boolean isSeasrchable(String value);
}
