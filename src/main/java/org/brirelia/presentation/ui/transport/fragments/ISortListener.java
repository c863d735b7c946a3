/*
 * Receiver that reorders its shown content using a supplied comparator.
 */
package org.brirelia.presentation.ui.transport.fragments;

import java.util.Comparator;

public interface ISortListener {
    void sort(Comparator comparator);
}
