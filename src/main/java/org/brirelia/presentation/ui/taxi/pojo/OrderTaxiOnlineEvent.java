/*
 * Event carrying a TaxiService, which stays null until setTaxiService is called.
 */
package org.brirelia.presentation.ui.taxi.pojo;

import org.brirelia.presentation.ui.taxi.entity.TaxiService;

public class OrderTaxiOnlineEvent {

    TaxiService taxiService;

    public TaxiService getTaxiService() {
        return taxiService;
    }

    public void setTaxiService(TaxiService taxiService) {
        this.taxiService = taxiService;
    }
}
