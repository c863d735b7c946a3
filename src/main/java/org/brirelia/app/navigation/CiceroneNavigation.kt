package org.brirelia.app.navigation

import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

/** The app's one Cicerone: the router the presenters send commands to and the holder the visible activity attaches to. */
object CiceroneNavigation {

    /**
     * This is created once with the object, so every router() and navigatorHolder() call returns
     * parts of the same instance.
     */
    private val cicerone: Cicerone<Router> = Cicerone.create()

    fun router(): Router = cicerone.router

    fun navigatorHolder(): NavigatorHolder = cicerone.navigatorHolder
}
