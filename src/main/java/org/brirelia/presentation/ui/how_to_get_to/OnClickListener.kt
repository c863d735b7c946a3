/*
 * Callback for a tap on a list row, identified by its adapter position.
 */
package org.brirelia.presentation.ui.how_to_get_to

interface OnClickListener {
    fun onClick(position: Int)
}
