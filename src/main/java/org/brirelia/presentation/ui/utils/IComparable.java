package org.brirelia.presentation.ui.utils;

/**
 * An item of a mixed list that is sorted by one value (e.g. a time).
 */
public interface IComparable {
    /**
     * Items of different types are compared by this value alone, so all must use the same scale.
     */
    long getSortValue();
}
