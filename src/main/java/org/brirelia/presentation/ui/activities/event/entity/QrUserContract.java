/*
 * Names of the two QR tables and the column keys for QR users and events, gathered in one place.
 */
package org.brirelia.presentation.ui.activities.event.entity;

public class QrUserContract {
	/**
	 * Two separate tables, the user table and the QR table, share the key names below.
	 */
	public static final String DB_QR_USER_TABLE_NAME = "qr_user_table_db";
	public static final String DB_QR_TABLE_NAME = "qr_table_db";
	public static final String EVENT_ID = "event_id";
	public static final String USER_ID = "user_id";
	public static final String EVENT = "event";
	public static final String STATUS = "status";
	public static final String ID = "id";

	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String COMPANY = "company";
	public static final String POSITION = "position";
	public static final String AVATAR_URL = "avatar_url";
	/**
	 * The column name is spelled "crdate", without an underscore.
	 */
	public static final String CR_DATE = "crdate";
}
