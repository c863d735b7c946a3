/*
 * Receives the url of a tapped gallery video so it can be played.
 */
package org.brirelia.presentation.ui.gallery

interface VideoListener {
    fun play(url: String)
}
