/*
 * Callback letting a hosted fragment ask its activity to close.
 */
package org.brirelia.presentation.ui.features.networking.activity

interface NetworkingHolder {
    fun requestClose(success: Boolean)
}
