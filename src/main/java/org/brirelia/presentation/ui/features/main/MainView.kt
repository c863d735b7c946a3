package org.brirelia.presentation.ui.features.main

import org.brirelia.presentation.ui.base.BaseView

/**
 * Adds nothing to BaseView.
 */
interface MainView : BaseView
