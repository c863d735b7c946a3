/*
 * Lists the toolbar layouts a view can switch between.
 */
package org.brirelia.presentation.ui.common

enum class ActionBarMode { HIDE, SIMPLE, DONE, MAIN_WITH_BAG, SIMPLE_WITH_BAG, TRANSPARENT_DIALOG }
