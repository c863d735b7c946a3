/*
 * Applies the user's chosen language to this activity's resources each time it is created, and
 * offers fragment navigation into the fragments_content container. onCreate runs the language step
 * right after the superclass call, so subclasses that call super before setContentView inflate
 * their layouts in the chosen locale. When the preferences flag asks for the language dialog, the
 * device language is made the default through Utils, applied, and the dialog is shown. Confirming
 * a different language then restarts the app through restartApp. The add, replace and remove
 * methods each open and commit their own transaction.
 */
package org.brirelia.presentation.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.language.LanguageDialog
import org.brirelia.presentation.ui.language.LanguageDialogOnApplyListener
import org.brirelia.presentation.ui.listeners.INavigationFragments
import java.util.Locale

open class BaseActivity : AppCompatActivity(), INavigationFragments {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        choiceLanguage()
    }

    /**
     * Показать диалоговое окно звыбором языка приложения
     * и изменить настройки локали в соответствии с этим
     */
    private fun choiceLanguage(){
        // On the dialog path the locale is applied before the dialog appears, so the dialog itself
        // renders in the device-derived language.
        if (AppPreferences.showLangDialog) {
            Utils.setDefaultLanguageAsOnDevice()
            changeAppLanguage()
            showLanguageDialog()
        }
        else
            changeAppLanguage()
    }

    /**
     * Показать диалоговое окно выбора языка
     */
    private fun showLanguageDialog() {
        LanguageDialog(this, object : LanguageDialogOnApplyListener {
            // The location service starts on every apply, but the app restarts only when the
            // choice differs from the current language.
            override fun onApply(isAlreadySelectedLanguage: Boolean) {
                //Запускаем сервис обновления местоположения
                Utils.startLocationService(this@BaseActivity)

                //Если выбран другой язык
                if (!isAlreadySelectedLanguage) {
                    //Перезапускаем приложение
                    this@BaseActivity.restartApp(AndroidApplication.context)
                }
            }
        })
    }

    /**
     * Сменить локаль приложения в соответствии
     * с языком выбранным в настройках
     */
    private fun changeAppLanguage() {
        val localeString = AppPreferences.getUserPrefLanguage()
        // The stored value is used as a bare language code, so "en" gives Locale("en") with no
        // country part.
        val locale = Locale(localeString)
        Locale.setDefault(locale)

        // A fresh Configuration is filled with only the locale before it is applied to this
        // activity's resources.
        val configuration = Configuration()
        configuration.locale = locale

        val resources = resources
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    override fun addFragment(fragment: Fragment, isAddToBackStack: Boolean, title: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // The class name serves as both the tag and the back stack name, so two instances of one
        // class share a tag.
        transaction.add(R.id.fragments_content, fragment, fragment.javaClass.name)
        if (isAddToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }
        // commitAllowingStateLoss lets the transaction run even after the state has been saved, at
        // the cost that it may be lost if the activity is restored.
        transaction.commitAllowingStateLoss()
    }

    override fun replaceFragment(fragment: Fragment, isAddToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragments_content, fragment, fragment.javaClass.name)

        if (isAddToBackStack) {
            transaction.addToBackStack(fragment.javaClass.name)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun removeFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.remove(fragment)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Перезапуск приложения
     * @param context
     */
    fun restartApp(context: Context) {
        // FLAG_ACTIVITY_NEW_TASK lets the splash screen be started from a context that is not an
        // activity.
        val intent = Intent(context, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        if (context is Activity) {
            context.finish()
        }
        // Exiting the process drops all in-memory state, so the new launch runs onCreate again and
        // reapplies the stored language.
        Runtime.getRuntime().exit(0)
    }
}
