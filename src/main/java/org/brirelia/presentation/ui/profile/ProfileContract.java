/*
 * Holds the string keys under which profile data is named, from contact and social fields to
 * location, interests, events, trains and check-ins. In several places a constant's name differs
 * from its value, so code that reads or writes the data must go by the value.
 */
package org.brirelia.presentation.ui.profile;

public class ProfileContract {

	/**
	 * The value user_id differs from the _id column name that Profile uses for its database row.
	 */
	public static final String USER_ID = "user_id";
	public static final String AVATAR_URL = "avatar_url";
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String COMPANY = "company";
	public static final String POSITION = "position";
	public static final String ACTIVITY = "activity";
	public static final String PHONE = "phone";
	public static final String STATUS = "status";
	public static final String FACEBOOK = "facebook";
	public static final String VK = "vk";
	public static final String GPLUSE = "gplus";
	public static final String TWITTER = "twitter";
	public static final String SITE = "site";
	public static final String EMAIL = "email";
	public static final String SKYPE = "skype";
	public static final String HELP = "help";
	
	public static final String USER_TYPE = "user_type";

	public static final String YEAR_OF_BIRTH = "year_of_birth";
	public static final String COUNTRIES = "countries";
	public static final String CITY = "city";
	/**
	 * CITY_ID and COUNTRY_ID share the value id, so a single map keyed by both would hold only one
	 * of them.
	 */
	public static final String CITY_ID = "id";

	public static final String COUNTRY_ID = "id";
	public static final String COUNTRY_NAME = "name";
	public static final String COUNTRY_CODE = "code";
	public static final String LOCATION = "location";
	public static final String SEX = "sex";
	public static final String HOBBY = "hobby";
	public static final String POKEMON_FRACTION_NAME = "pokemon_team";
	public static final String BIRTHDAY = "birthday";
	public static final String POKEMON_NICKNAME = "pokemon_nickname";
	public static final String POKEM_LEVEL = "pokemon_level";
	public static final String TICKETS_UA_USER = "ticketsua_user";
	public static final String TAGS = "tags";
	public static final String EVENTS = "events";
	public static final String TRAINS = "trains";
	public static final String CHECKIN = "checkin";
	
	/**
	 * The value is exist_face_rec, not a name built from HAS_FACE_SCAN.
	 */
	public static final String HAS_FACE_SCAN = "exist_face_rec";
}
