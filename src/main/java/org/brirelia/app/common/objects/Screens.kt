/*
 * String keys that name the global container and the category screen.
 */
package org.brirelia.app.common.objects

object Screens {
    const val GLOBAL_CONTAINER = "global_container"
    const val CATEGORY_SCREEN = "category_screen"

}
