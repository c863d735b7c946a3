/*
 * View contract for the About screen, adding a way to display description text.
 */
package org.brirelia.presentation.ui.features.about

import org.brirelia.presentation.ui.base.BaseView

interface AboutView : BaseView {

    fun showDescription(description: String)
}
