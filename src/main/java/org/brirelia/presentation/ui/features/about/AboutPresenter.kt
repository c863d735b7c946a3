/*
 * Presenter contract for the About screen, bound to AboutView through BasePresenter.
 */
package org.brirelia.presentation.ui.features.about

import org.brirelia.presentation.ui.base.BasePresenter

interface AboutPresenter : BasePresenter<AboutView>
