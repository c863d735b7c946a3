/*
 * A Gson TypeToken for RouteResponse that also keeps a reference to the OrderTaxiFragment passed
 * to its constructor.
 */
package org.brirelia.presentation.ui.taxi.fragment;

import com.google.gson.reflect.TypeToken;

import org.brirelia.presentation.ui.taxi.pojo.RouteResponse;

class RouteResponseType extends TypeToken<RouteResponse> {

    final OrderTaxiFragment fragment;

    RouteResponseType(final OrderTaxiFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
