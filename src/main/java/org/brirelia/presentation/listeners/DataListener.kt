/*
 * Callback contract for handing one loaded value of type T to display.
 */
package org.brirelia.presentation.listeners

interface DataListener<T> {
    fun showData(data: T)
}
