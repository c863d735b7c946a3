/*
 * Holds one drawer menu row. Every field is mutable and defaults to zero or null.
 */
package org.brirelia.presentation.ui.activities.activities

data class DrawerItem(
    var iconId: Int = 0,
    var iconIdActive: Int = 0,
    var title: String? = null,
    var action: Int = 0,
    var style: Int = 0,
    var type: Int = 0,
    var bubbleCount: Int = 0
)
