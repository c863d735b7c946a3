package org.brirelia.presentation.ui.activities.login

/**
 * Declares an empty class with no members or base type.
 */
class GoogleLoginFragment
