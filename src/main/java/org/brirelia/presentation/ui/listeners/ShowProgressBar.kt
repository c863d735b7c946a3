/*
 * Lets a caller pass an Int progress-bar state to whatever implements show.
 */
package org.brirelia.presentation.ui.listeners

interface ShowProgressBar {

    fun show(state: Int)

}
