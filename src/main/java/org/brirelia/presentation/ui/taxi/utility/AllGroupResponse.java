/*
 * Mutable bean for one page of a paged ride listing, filled through its setters. count, limit and
 * offset are plain numbers stored as given. The ride collection is kept and returned as the same
 * reference, and it stays null until it is set.
 */
package org.brirelia.presentation.ui.taxi.utility;

import java.util.Collection;

import org.brirelia.presentation.ui.taxi.entity.TaxiRide;

/** A page of rides as the server lists them (see AllTaxiGroupDeserializer). */
public class AllGroupResponse {
    private int count;
    private int limit;
    private int offset;
    private Collection<TaxiRide> taxiRides;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public Collection<TaxiRide> getTaxiRides() {
        return taxiRides;
    }

    public void setTaxiRides(Collection<TaxiRide> taxiRides) {
        this.taxiRides = taxiRides;
    }
}
