/*
 * Feeds a RecyclerView with drawer rows. Each DrawerItem's type picks the layout: the header row
 * is handed to DrawerHeaderView, and menu rows get an icon, a styled title and a click handler.
 * Selection is tracked by action number in choiceAction rather than by position. Every bind
 * compares that number with the row's action to choose the active icon and the highlight colour.
 * Clicks go to the OnDrawItemClickListener, and DrawerHeaderView receives the listener as it is at
 * bind time.
 */
package org.brirelia.presentation.ui.activities.activities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import org.brirelia.R
import org.brirelia.app.utils.Utils
import org.brirelia.presentation.ui.core.view.RegularTextView
import org.brirelia.presentation.ui.profile.model.Profile

class MainMenuAdapter(internal var context: Context, private val items: List<DrawerItem>, private val profile: Profile?) : RecyclerView.Adapter<MainMenuAdapter.MainMenuHolder>() {

    /**
     * Action number of the selected row. Assigning it rebinds every row so icons and title colours
     * follow the new selection.
     */
    var choiceAction: Int = 0
        set(choiceAction) {
            field = choiceAction
            this.notifyDataSetChanged()
        }
    internal var onDrawItemClickListener: OnDrawItemClickListener? = null
    /**
     * Set only when the header row is bound, with a new instance on each bind; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var drawerHeaderView: DrawerHeaderView

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MainMenuHolder {
        val layout: Int
        // viewType comes from getItemViewType, i.e. the DrawerItem's type; an unknown value falls
        // back to the menu-item layout.
        when (viewType) {
            HEAD_ITEM_TYPE ->
                layout = R.layout.drawer_header_view
            MENU_ITEM_TYPE ->
                layout = R.layout.drawer_item
            SPACE_ITEM_TYPE ->
                layout = R.layout.drawer_space_item
            else ->
                layout = R.layout.drawer_item
        }
        // Inflated with attachToRoot false because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(this.context).inflate(layout, viewGroup, false)
        return MainMenuHolder(view)
    }

    override fun onBindViewHolder(viewHolder: MainMenuHolder, position: Int) {
        // Space rows and unknown types bind nothing here; only their layout is shown.
        when (viewHolder.itemViewType) {
            HEAD_ITEM_TYPE -> setHeaderItem(viewHolder)
            MENU_ITEM_TYPE -> setMenuItem(position, viewHolder)
        }
    }

    inner class MainMenuHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private fun setMenuItem(position: Int, viewHolder: MainMenuHolder) {
        val item = this.items[position]
        val view = viewHolder.itemView
        val imageViewDrawerIcon = view.findViewById<AppCompatImageView>(R.id.imageViewDrawerIcon)
        /**
         * -1 marks a row without an icon, which is hidden instead of loaded.
         */
        if (item.iconId == -1) {
            Utils.setVisibility(imageViewDrawerIcon, false, true)
        } else {
            Utils.setVisibility(imageViewDrawerIcon, true, true)
            setActiveIconColor(position, imageViewDrawerIcon, item)
        }
        setTitleTextView(viewHolder, item, position)

        /**
         * The listener captures the bind-time position and reads items[position] on click; this
         * adapter never changes the items list, so the index stays valid.
         */
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (items[position].type != SPACE_ITEM_TYPE) {
                    // Assigning through the setter schedules a full rebind; the listener is then
                    // told the clicked position.
                    choiceAction = items[position].action
                    val listener = onDrawItemClickListener
                    listener?.onMenuItemClick(position)
                    notifyDataSetChanged()
                }
            }
        })
    }

    private fun setTitleTextView(viewHolder: MainMenuHolder, item: DrawerItem, position: Int) {
        val view = viewHolder.itemView
        val regularTextView = view.findViewById<RegularTextView>(R.id.textViewDrawerTitle)
        regularTextView.text = (item.title)
        // The one-argument setTextAppearance exists from API 23; older versions need the Context
        // overload.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            regularTextView.setTextAppearance(item.style)
        } else {
            regularTextView.setTextAppearance(regularTextView.context, item.style)
        }
        // Colour is applied after the text appearance so the style's own colour does not replace
        // the highlight; unselected rows keep the style's colour.
        setTitleTextColor(position, regularTextView)
    }

    private fun setHeaderItem(viewHolder: MainMenuHolder) {
        // Passes the listener as it is now, so setting a different one later does not reach this
        // DrawerHeaderView, though the row click below reads the field at click time.
        drawerHeaderView = DrawerHeaderView(context, profile, viewHolder, onDrawItemClickListener)
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val listener = onDrawItemClickListener
                listener?.onHeadItemClick()
            }
        })
    }

    private fun setTitleTextColor(position: Int, textView: RegularTextView) {
        // Highlights only when the row's action equals choiceAction; e.g. with choiceAction 14
        // only the row whose action is 14 turns main_app_color.
        if (this.choiceAction == this.items[position].action) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // getColor with a theme exists from API 23; below that the theme-less overload is
                // used.
                textView.setTextColor(textView.context.resources.getColor(R.color.main_app_color, textView.context.theme))
            } else {
                textView.setTextColor(textView.context.resources.getColor(R.color.main_app_color))
            }
        }
    }

    private fun setActiveIconColor(position: Int, appCompatImageView: AppCompatImageView, item: DrawerItem) {
        // Rows whose action equals choiceAction show iconIdActive, others iconId.
        if (this.choiceAction == this.items[position].action) {
            appCompatImageView.setImageResource(item.iconIdActive)
        } else
            appCompatImageView.setImageResource(item.iconId)
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Must return one of the companion constants for onCreateViewHolder and onBindViewHolder
        // to treat the row properly.
        return this.items[position].type
    }


    fun setOnDrawItemClickListener(onDrawItemClickListener: OnDrawItemClickListener) {
        this.onDrawItemClickListener = onDrawItemClickListener
    }

    companion object {
        const val HEAD_ITEM_TYPE = 0
        const val MENU_ITEM_TYPE = 1
        const val SPACE_ITEM_TYPE = 2
    }

    /**
     * Only onMenuItemClick and onHeadItemClick are called from this adapter; DrawerHeaderView also
     * receives the listener.
     */
    interface OnDrawItemClickListener {
        fun onMenuItemClick(position: Int)
        fun onHeadItemClick()
        fun onCloseClick()
        fun onQrClick()
    }
}
