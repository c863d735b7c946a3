/*
 * Declares a single build method that returns a JSONObject.
 */
package org.brirelia.presentation.ui.hotels;

import org.json.JSONObject;

public interface IRequest {
	public JSONObject build();
}
