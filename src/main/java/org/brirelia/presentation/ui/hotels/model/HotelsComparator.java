/*
 * Orders items by one double key, which each subclass supplies through getCompareValue. The
 * constructor's flag chooses ascending or descending order. compare hands off to one of two
 * helpers, and both return only -1, 0 or 1.
 */
package org.brirelia.presentation.ui.hotels.model;

import java.util.Comparator;

public abstract class HotelsComparator<T> implements Comparator<T> {

    private boolean asc;

    public HotelsComparator(boolean asc) {
        this.asc = asc;
    }

    @Override
    public int compare(T hotel, T hotel2) {
        if (this.asc) {
            return this.getCompareValueAsc( hotel, hotel2 );
        } else {
            return this.getCompareValueDesc( hotel, hotel2 );
        }
    }

    /**
     * Example: keys 2.0 and 5.0 give -1 here and 1 in the descending helper. If either key is NaN,
     * both tests are false and the result is 0.
     */
    private int getCompareValueAsc(T hotel, T hotel2) {
        if (this.getCompareValue( hotel ) > this.getCompareValue( hotel2 )) {
            return 1;
        } else if (this.getCompareValue( hotel ) < this.getCompareValue( hotel2 )) {
            return -1;
        }
        return 0;
    }

    private int getCompareValueDesc(T hotel, T hotel2) {
        if (this.getCompareValue( hotel ) < this.getCompareValue( hotel2 )) {
            return 1;
        } else if (this.getCompareValue( hotel ) > this.getCompareValue( hotel2 )) {
            return -1;
        }
        return 0;
    }

    protected abstract double getCompareValue(T t);
}
