/*
 * Unchecks every category of a FilterFragment, saving each through updateCategory, then refreshes
 * the adapter on the UI thread only while the fragment is still attached.
 */
package org.brirelia.presentation.ui.activities.event.fragment

internal class UncheckedCategoriesRunnable(private val fragment: FilterFragment) : Runnable {

    override fun run() {
        fragment.categories!!.forEach {
            it.checked = false
            fragment.updateCategory(it)
        }

        if (fragment.isAdded) {
            fragment.activity!!.runOnUiThread {
                if (fragment.categoriesAdapter != null)
                    fragment.categoriesAdapter!!.notifyDataSetChanged()
            }
        }
    }
}
