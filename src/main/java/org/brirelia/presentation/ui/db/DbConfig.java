/*
 * Holds the CREATE TABLE statements of four tables and returns them as one list. Every statement
 * uses IF NOT EXISTS, so running the list again, as LAPIDBFacade's onUpgrade does, keeps existing
 * tables and their rows. Flags such as is_owner and is_submitted are INTEGER columns, since SQLite
 * has no boolean type.
 */
package org.brirelia.presentation.ui.db;

import java.util.Arrays;
import java.util.List;

/** The tables of "wmf.db" (profile, meetings, trip plan items, ticket orders), created when the database is first opened. */
public final class DbConfig {

    /**
     * Keyed by a text _id, unlike the other three tables.
     */
    private static final String CREATE_PROFILE = "CREATE TABLE IF NOT EXISTS profile ("
            + "_id TEXT PRIMARY KEY, avatar_url TEXT, first_name TEXT, last_name TEXT, company TEXT, "
            + "birthday INTEGER, city TEXT, position TEXT, activity TEXT, phone TEXT, status TEXT, "
            + "facebook TEXT, vk TEXT, sex INTEGER, twitter TEXT, gplus TEXT, site TEXT, email TEXT, "
            + "skype TEXT, help TEXT, tags TEXT, countries TEXT, hobby TEXT, has_face_scan INTEGER, "
            + "user_type TEXT)";

    private static final String CREATE_MEETING = "CREATE TABLE IF NOT EXISTS meeting ("
            + "_id INTEGER PRIMARY KEY, my_id INTEGER, user_id INTEGER, start_date INTEGER, end_date INTEGER, "
            + "message TEXT, first_name TEXT, last_name TEXT, user_avatar TEXT, request_id INTEGER, "
            + "event_id INTEGER, event_name TEXT, my_status INTEGER, user_status INTEGER, node_id INTEGER, "
            + "table_num INTEGER, where_meeting TEXT, position TEXT, company TEXT, is_owner INTEGER, "
            + "phone TEXT, meeting_date TEXT, geo INTEGER, invited_geo INTEGER, lat REAL, lng REAL)";

    /**
     * AUTOINCREMENT makes SQLite hand out ids that are never reused, also after deletes.
     */
    private static final String CREATE_TRIP_ITEM = "CREATE TABLE IF NOT EXISTS tripitem ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id INTEGER, start_date INTEGER, end_date INTEGER, "
            + "type INTEGER, chain_id INTEGER, is_submitted INTEGER)";

    private static final String CREATE_TICKETS_ORDERS = "CREATE TABLE IF NOT EXISTS tickets_orders ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, order_id INTEGER, booking_id TEXT, status INTEGER, "
            + "transaction_start_time INTEGER, train_number TEXT, depart_station TEXT, arrive_station TEXT, "
            + "depart_time INTEGER, arrive_time INTEGER)";

    private DbConfig() {
    }

    public static List<String> getQueryIdlist() {
        // Arrays.asList gives a fixed-size list, so adding or removing entries throws
        // UnsupportedOperationException; the list order is the creation order.
        return Arrays.asList(CREATE_PROFILE, CREATE_MEETING, CREATE_TRIP_ITEM, CREATE_TICKETS_ORDERS);
    }
}
