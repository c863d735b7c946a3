/*
 * Builds the ordered list of DrawerItem rows the drawer adapter displays: a header, the main
 * sections, a spacer, further sections, another spacer and text-only links at the end. Each row
 * pairs drawables, a resolved title, an action number, a text style and one of MainMenuAdapter's
 * view types. The list is rebuilt on every read of drawerItems, so the Facebook-dependent friends
 * row reflects the preference at that moment.
 */
package org.brirelia.presentation.ui.activities.activities

import android.content.Context
import org.brirelia.R
import org.brirelia.presentation.ui.AppPreferences

class MenuManager(private val context: Context) {

    /**
     * Positions depend on the optional friends row: without it, members club sits at index 6, and
     * with it at index 7. Action numbers stay fixed, so MainMenuAdapter's action-based selection
     * is unaffected.
     */
    val drawerItems: List<DrawerItem>
        get() {
            val itemList = ArrayList<DrawerItem>()
            // Header and spacer rows carry -1 placeholders and empty titles; the adapter binds no
            // menu data for them.
            itemList.add(DrawerItem(-1, -1, "", -1, -1, MainMenuAdapter.HEAD_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_events, R.drawable.ic_drawer_events_active, getStr(R.string.drawer_dashboard), 0, R.style.DrawerItemBold, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_taxi, R.drawable.ic_drawer_taxi_active, getStr(R.string.taxi_drawer_item), 14, R.style.DrawerItemBold, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_transport, R.drawable.ic_drawer_transport_active, getStr(R.string.drawer_transport), 3, R.style.DrawerItemBold, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_hotels, R.drawable.ic_drawer_hotels_active, getStr(R.string.drawer_hotels), 6, R.style.DrawerItemMiddle, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(-1, -1, "", -1, -1, MainMenuAdapter.SPACE_ITEM_TYPE))
            checkFb(itemList)
            itemList.add(DrawerItem(R.drawable.ic_drawer_members, R.drawable.ic_drawer_members_active, getStr(R.string.drawer_members_club), 16, R.style.DrawerItemMiddle, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_news, R.drawable.ic_drawer_news_active, getStr(R.string.news), 17, R.style.DrawerItemMiddle, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_geolocation, R.drawable.ic_drawer_geolocation_active, getStr(R.string.geolocation), 15, R.style.DrawerItemMiddle, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_chat, R.drawable.ic_drawer_chat_active, getStr(R.string.drawer_messages), 1, R.style.DrawerItemMiddle, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_meetings, R.drawable.ic_drawer_meetings_active, getStr(R.string.drawer_my_meeting), 5, R.style.DrawerItemMiddle, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_my_activities, R.drawable.ic_drawer_my_activities_active, getStr(R.string.drawer_my_activity), 4, R.style.DrawerItemMiddle, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(R.drawable.ic_drawer_settings, R.drawable.ic_drawer_settings_active, getStr(R.string.menu_setting), 21, R.style.DrawerItemMiddle, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(-1, -1, "", -1, -1, MainMenuAdapter.SPACE_ITEM_TYPE))
            // These links pass -1 where other rows pass drawables, which the adapter reads as no
            // icon and hides.
            itemList.add(DrawerItem(-1, -1, getStr(R.string.about_us), 9, R.style.DrawerItemSmall, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(-1, -1, getStr(R.string.share), 10, R.style.DrawerItemSmall, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(-1, -1, getStr(R.string.send_feedback), 11, R.style.DrawerItemSmall, MainMenuAdapter.MENU_ITEM_TYPE))
            itemList.add(DrawerItem(-1, -1, getStr(R.string.logout), 8, R.style.DrawerItemSmall, MainMenuAdapter.MENU_ITEM_TYPE))

            return itemList
        }

    /**
     * Appends the friends row at the current end of the list, which is why it is called right
     * after the first spacer.
     */
    private fun checkFb(itemList: ArrayList<DrawerItem>) {
        if (AppPreferences.loginViaFacebook) {
            itemList.add(DrawerItem(R.drawable.ic_drawer_friends, R.drawable.ic_drawer_friends_active, getStr(R.string.friends_drawer_item), 7, R.style.DrawerItemMiddle, MainMenuAdapter.MENU_ITEM_TYPE))
        }
    }


    /**
     * Resolves through the given context, so titles follow that context's resources and locale.
     */
    private fun getStr(id: Int): String {
        return context.getString(id)
    }
}
