/*
 * Registers the AppPreferences object itself so other modules can resolve it with get().
 */
package org.brirelia.app.di

import org.koin.dsl.module.module
import org.brirelia.presentation.ui.AppPreferences

val storageModule = module {
    single { AppPreferences }
}
