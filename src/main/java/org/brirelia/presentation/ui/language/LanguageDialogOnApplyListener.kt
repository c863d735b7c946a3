/*
 * Callback that receives the Boolean LanguageDialog produces once the language choice is settled.
 */
package org.brirelia.presentation.ui.language

interface LanguageDialogOnApplyListener {
    fun onApply(isAlreadySelectedLanguage: Boolean)
}
