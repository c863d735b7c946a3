package org.brirelia.app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.brirelia.R
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/** Builds the Cicerone navigator of an activity: fragments in its global container, messages and exit handed to the activity. */
class SupportFragmentNavigator {

    fun initNavigator(fragmentManager: FragmentManager, listener: NavigatorListener): ru.terrakok.cicerone.android.SupportFragmentNavigator {
        // Fragments are placed in R.id.global_container, so any activity using this navigator
        // needs that view in its layout.
        return object : ru.terrakok.cicerone.android.SupportFragmentNavigator(fragmentManager, R.id.global_container) {

            // No screen of the app is opened by key through the router: presenters only go back or leave
            override fun createFragment(screenKey: String, data: Any?): Fragment? = null

            override fun showSystemMessage(message: String) = listener.showSystemMessage(message)

            override fun exit() = listener.exit()

            override fun applyCommand(command: Command) {
                // The base class applies the command first, so the listener hears the new key only
                // after the transaction. Back and BackTo commands report no key.
                super.applyCommand(command)
                when (command) {
                    is Forward -> listener.currentScreen(command.screenKey)
                    is Replace -> listener.currentScreen(command.screenKey)
                }
            }
        }
    }
}
