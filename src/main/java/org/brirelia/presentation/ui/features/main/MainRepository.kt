package org.brirelia.presentation.ui.features.main

/**
 * Has no operations, and MainPresenterImpl calls nothing on it.
 */
interface MainRepository
