/*
 * Base for list items with a sort key that subclasses set from calculateSortString; the key is
 * stored upper-cased, so "abc" is kept as "ABC".
 */
package org.brirelia.presentation.ui.activities.people.friends.adapters;

public abstract class AlphabetListItem {

    private String sortString;

    public abstract int getUniqueId();

    public abstract void calculateSortString();

    public String getSortString() {
        return sortString;
    }

    public void setSortString(String sortString) {
        this.sortString = sortString.toUpperCase();
    }

}
