package org.brirelia.presentation.ui.features.main.impl

import org.brirelia.presentation.ui.base.BasePresenterImpl
import org.brirelia.presentation.ui.features.main.MainPresenter
import org.brirelia.presentation.ui.features.main.MainRepository
import org.brirelia.presentation.ui.features.main.MainView
import ru.terrakok.cicerone.Router

class MainPresenterImpl(
    router: Router,
    private val repository: MainRepository) : BasePresenterImpl<MainView>(router), MainPresenter {

    /**
     * Must be assigned before first use, or reading it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var view: MainView
}
