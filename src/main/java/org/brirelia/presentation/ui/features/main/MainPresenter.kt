package org.brirelia.presentation.ui.features.main

import org.brirelia.presentation.ui.base.BasePresenter

/**
 * Adds no methods to BasePresenter.
 */
interface MainPresenter : BasePresenter<MainView>
