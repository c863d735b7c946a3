/*
 * Lets the user pick an app language in an AlertDialog, or calls the listener with true at once
 * when Utils.isNeedToShowLanguageDialog() is false. Init builds and shows the dialog, chooses
 * which radio buttons appear, pre-checks the stored language and wires the done button. A tap on
 * that button saves the checked language through AppPreferences, clears showLangDialog and
 * forwards the save result to onApplyListener.
 */
package org.brirelia.presentation.ui.language

import android.content.Context
import android.widget.Button
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog

import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Utils

class LanguageDialog(
    context: Context,
    private val onApplyListener: LanguageDialogOnApplyListener
) {

    /**
     * Stays null on the skip path; every helper dereferences it with !!, so only init's dialog
     * path may call them.
     */
    private var dial: AlertDialog? = null

    init {
        if (Utils.isNeedToShowLanguageDialog()) {
            dial = AlertDialog.Builder(context)
                .setTitle(context.resources.getString(R.string.language_dialog_title))
                .setView(R.layout.dialog_choose_language_for_setting)
                .create()
            // Shown first because a layout given through setView is only inflated when the dialog
            // is shown, so the lookups below depend on it.
            dial!!.show()
            checkListOfSelectLanguage()
            setSelectRadioBtn()
            val btnDone = dial!!.findViewById(R.id.btnChooseLanguage) as Button?
            btnDone?.setOnClickListener { setOnClickApplyBtn() }
        } else {
            onApplyListener.onApply(true)
        }
    }

    private fun checkListOfSelectLanguage() {
        // En, Ru and Ua are passed true and Pl and Pt false; the flag goes unchanged to the shared
        // visibility helper.
        setRadioButtonGone(true, R.id.btnLanguageEn)
        setRadioButtonGone(true, R.id.btnLanguageRu)
        setRadioButtonGone(true, R.id.btnLanguageUa)

        setRadioButtonGone(false, R.id.btnLanguagePl)
        setRadioButtonGone(false, R.id.btnLanguagePt)
    }

    private fun setRadioButtonGone(isNeedShow: Boolean, resId: Int) {
        org.brirelia.app.utils.Utils.setVisibility(dial!!.findViewById(resId), isNeedShow, true)
    }

    private fun setSelectRadioBtn() {
        val userPrefLanguage = AppPreferences.userPrefLanguage
        val selectRadioBtnId: Int

        // Unknown or null codes fall back to En; for example "uk" checks the Ua button.
        selectRadioBtnId = when (userPrefLanguage) {
            "uk" -> R.id.btnLanguageUa
            "ru" -> R.id.btnLanguageRu
            "pt" -> R.id.btnLanguagePt
            "pl" -> R.id.btnLanguagePl
            else -> R.id.btnLanguageEn
        }
        val rgLanguages = dial!!.findViewById(R.id.rgLanguages) as RadioGroup?
        rgLanguages?.check(selectRadioBtnId)
    }

    private fun setOnClickApplyBtn() {
        // If no button is checked the id is -1, which isAlreadySelectedLanguage maps to "en".
        val rgLanguages = dial!!.findViewById<RadioGroup>(R.id.rgLanguages)!!
        val radioButtonID = rgLanguages.checkedRadioButtonId
        dial!!.dismiss()

        AppPreferences.showLangDialog = false
        val isAlreadySelectedLanguage = isAlreadySelectedLanguage(radioButtonID)
        onApplyListener.onApply(isAlreadySelectedLanguage)
    }

    /**
     * Reverses setSelectRadioBtn's mapping and returns the Boolean from AppPreferences.setLanguage
     * for the chosen code unchanged.
     */
    private fun isAlreadySelectedLanguage(checkedRadioButtonId: Int): Boolean {
        return when (checkedRadioButtonId) {
            R.id.btnLanguageRu -> {
                AppPreferences.setLanguage("ru")
            }
            R.id.btnLanguageUa -> {
                AppPreferences.setLanguage("uk")
            }
            R.id.btnLanguagePt -> {
                AppPreferences.setLanguage("pt")
            }
            R.id.btnLanguagePl -> {
                AppPreferences.setLanguage("pl")
            }
            else -> {
                AppPreferences.setLanguage("en")
            }
        }
    }
}
