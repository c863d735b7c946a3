/*
 * Supplies ViewPager2 with one NetworkingDateFragment per date model. The models live in a local
 * list that initModels replaces wholesale and updateModel changes one date at a time. The same
 * list fills tab views and turns a page position into that date's millis for the callback.
 */
package org.brirelia.presentation.ui.features.networking.adapter

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import org.brirelia.R
import org.brirelia.presentation.ui.features.networking.NetworkingContract
import org.brirelia.presentation.ui.features.networking.adapter.item.impl.NetworkingDateFragment

class NetworkingDatesAdapter(
    fragment: Fragment,
    private val pageChangedBlock: (Long) -> Unit
) : FragmentStateAdapter(fragment) {

    private val items = ArrayList<NetworkingContract.INetworkingDateViewModel>()

    override fun getItemCount(): Int = items.size

    /**
     * The id is hashCode plus the class name's hash. Replacing a loading model with a loaded one
     * gives a new id, so the adapter builds a fresh fragment rather than keeping the old page.
     */
    override fun getItemId(position: Int): Long = items[position].customHashCode()
    /**
     * Works with getItemId so fragments whose ids left the list are dropped.
     */
    override fun containsItem(itemId: Long): Boolean =
        items.indexOfFirst { it.customHashCode() == itemId } >= 0

    override fun createFragment(position: Int): Fragment {
        return NetworkingDateFragment.newInstance((items[position]))
    }

    fun initModels(models: List<NetworkingContract.INetworkingDateViewModel>) {
        this.items.clear()
        this.items.addAll(models)
        notifyDataSetChanged()
    }

    fun updateModel(model: NetworkingContract.INetworkingDateViewModel) {
        // Matches by dateMillis; an update for a date not in the list is ignored.
        val index = items.indexOfFirst { it.dateMillis == model.dateMillis }
        if (index >= 0) {
            this.items[index] = model
            notifyItemChanged(index)
        }
    }

    fun bindTabView(view: View, position: Int) {
        view.findViewById<TextView>(R.id.textDate).text = items[position].day.date
        view.findViewById<TextView>(R.id.textDay).text = items[position].day.day
    }

    fun onPageChanged(position: Int) {
        pageChangedBlock.invoke(items[position].dateMillis)
    }
}

// Item id that also changes when the concrete model type changes (e.g. loading -> loaded)
private fun NetworkingContract.INetworkingDateViewModel.customHashCode(): Long =
    this.hashCode().toLong() + this.javaClass.name.hashCode()
