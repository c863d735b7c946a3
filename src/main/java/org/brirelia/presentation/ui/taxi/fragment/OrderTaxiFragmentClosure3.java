package org.brirelia.presentation.ui.taxi.fragment;

import com.google.gson.reflect.TypeToken;

import org.brirelia.presentation.ui.taxi.pojo.RouteResponse;

class OrderTaxiFragmentClosure3 extends TypeToken<RouteResponse> {

    final OrderTaxiFragment fragment;

    OrderTaxiFragmentClosure3(final OrderTaxiFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
