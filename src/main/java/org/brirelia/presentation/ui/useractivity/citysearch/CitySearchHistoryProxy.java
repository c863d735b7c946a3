package org.brirelia.presentation.ui.useractivity.citysearch;

import org.brirelia.presentation.ui.model.Proxy;

/** Model proxy of the city search history; registered at start. */
public class CitySearchHistoryProxy extends Proxy {
    /**
     * The name the proxy is registered and looked up by in the model.
     */
    public static final String NAME = "city.search.history.proxy";

    public CitySearchHistoryProxy() {
        super(NAME);
    }
}
