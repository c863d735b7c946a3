/*
 * Koin module for navigation: the navigator holder and router from CiceroneNavigation are
 * singletons, while each injection gets a new SupportFragmentNavigator.
 */
package org.brirelia.app.di

import org.koin.dsl.module.module
import org.brirelia.app.navigation.CiceroneNavigation
import org.brirelia.app.navigation.SupportFragmentNavigator

val navigationModule = module {
    single { CiceroneNavigation.navigatorHolder() }
    single { CiceroneNavigation.router() }
    factory { SupportFragmentNavigator() }
}
