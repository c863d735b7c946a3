/*
 * Holds one person from an event's check-in list in three forms: Gson fills it from server JSON,
 * ORMLite stores it as a row of the checkin_people table, and Android moves it between components
 * as a Parcelable. The three forms cover different fields. Some are database-only (event, eventId,
 * firstName, lastName, isSpeaker), and some are JSON-only (event_checkin, scheduleThemeList). The
 * Parcel constructor and writeToParcel carry their own fixed list. Any new field has to be added
 * to each form it should survive in.
 */
package org.brirelia.presentation.ui.activities.event.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvents;

/**
 * ORMLite builds rows through the public no-argument constructor below, so that constructor must
 * stay.
 */
@DatabaseTable(tableName = "checkin_people")
public class CheckInPeopleResponse implements Parcelable, Serializable {

	public final static String ALL = "all";
	public final static String FRIEDS = "friends";
	public final static String FAVORITE = "favorite";
	public final static String FROM_REGION = "from_region";
	public static final String USER_CHECKIN_TAG = "USER_CHECKIN_TAG";
	/**
	 * ORMLite keeps only the Event's id in the "event" column, and foreignAutoRefresh loads the
	 * full Event when this row is queried. setEvent does not touch eventId, which is a separate
	 * plain column, so callers set both themselves.
	 */
	@DatabaseField(columnName = "event", foreign = true, foreignAutoRefresh = true)
	private Event event;
	@DatabaseField(columnName = "event_id")
	private long eventId;
	/**
	 * The JSON user id is read as an int, while the record's own "id" below is a long.
	 */
	@Expose
	@SerializedName("user_id")
	@DatabaseField(columnName = "user_id")
	private int userId;
	@DatabaseField(columnName = "first_name")
	private String firstName;
	@DatabaseField(columnName = "last_name")
	private String lastName;
	/**
	 * Maps both the JSON key and the column "id". It is a plain column here and has no setter, so
	 * it comes only from JSON, the database or a Parcel.
	 */
	@Expose
	@SerializedName("id")
	@DatabaseField(columnName = "id")
	private long Id;
	@Expose
	@SerializedName("description")
	@DatabaseField(columnName = "description")
	private String description;
	@Expose
	@SerializedName("email")
	@DatabaseField(columnName = "email")
	private String email;
	@Expose
	@SerializedName("phone")
	@DatabaseField(columnName = "phone")
	private String phone;
	@Expose
	@SerializedName("homepage")
	@DatabaseField(columnName = "homepage")
	private String homePage;
	@Expose
	@SerializedName("facebook")
	@DatabaseField(columnName = "facebook")
	private String facebookPage;
	@Expose
	@SerializedName("twitter")
	@DatabaseField(columnName = "twitter")
	private String twitterPage;
	@Expose
	@SerializedName("linkedin")
	@DatabaseField(columnName = "linkedin")
	private String linkedinPage;
	@Expose
	@SerializedName("gplus")
	@DatabaseField(columnName = "gplus")
	private String gpluspage;
	@Expose
	@SerializedName("vk")
	@DatabaseField(columnName = "vk")
	private String vkPage;
	@Expose
	@SerializedName("youtube")
	@DatabaseField(columnName = "youtube")
	private String youtubePage;
	@Expose
	@SerializedName("name")
	@DatabaseField(columnName = "name")
	private String name;
	@Expose
	@SerializedName("menu_name")
	@DatabaseField(columnName = "menu_name")
	private String menuName;
	/**
	 * Kept as a raw int from JSON, unlike isSpeaker, which has a boolean accessor.
	 */
	@Expose
	@SerializedName("friend")
	@DatabaseField(columnName = "friend")
	private int friend;
	@Expose
	@SerializedName("avatar_url")
	@DatabaseField(columnName = "avatar_url")
	private String avatarUrl;
	@Expose
	@SerializedName("avatar")
	@DatabaseField(columnName = "avatar")
	private String avatar;
	@Expose
	@SerializedName("status")
	@DatabaseField(columnName = "status")
	private String status;
	@Expose
	@SerializedName("help")
	@DatabaseField(columnName = "help")
	private String help;
	@Expose
	@SerializedName("company")
	@DatabaseField(columnName = "company")
	private String company;
	@Expose
	@SerializedName("role")
	@DatabaseField(columnName = "role")
	private String role;
	/**
	 * Reached through getPosition and setPosition, and maps the JSON key "position".
	 */
	@Expose
	@SerializedName("position")
	@DatabaseField(columnName = "position")
	private String pos;
	@Expose
	@SerializedName("city")
	@DatabaseField(columnName = "city")
	private String city;
	@Expose
	@SerializedName("city_id")
	@DatabaseField(columnName = "city_id")
	private long cityId;

	@Expose
	@SerializedName("favorite")
	@DatabaseField(columnName = "favorite")
	private int favorite;
	@Expose
	@SerializedName("role_id")
	@DatabaseField(columnName = "role_id")
	private int role_id;
	/**
	 * Has no DatabaseField and is not parceled, so it exists only on objects parsed from JSON or
	 * set by hand.
	 */
	@Expose
	@SerializedName("event_checkin")
	private EventCheckIn event_checkin;
	@Expose
	@SerializedName("title")
	@DatabaseField(columnName = "title")
	private String title;
	/**
	 * Also JSON-only: it is neither stored in the table nor written to a Parcel.
	 */
	@Expose
	@SerializedName("schedule_theme")
	private List<ScheduleEvents> scheduleThemeList;

	/**
	 * Stored as 1 or 0 and has no JSON mapping, so only setIsSpeaker, a database load or a Parcel
	 * sets it.
	 */
	@DatabaseField(columnName = "is_speaker")
	private int isSpeaker;

	@Expose
	@SerializedName("sort")
	@DatabaseField(columnName = "sort")
	private long sort;

	public CheckInPeopleResponse() {
	}

	/**
	 * Reads 30 values in exactly the order writeToParcel writes them, because a Parcel has no
	 * field names and a shift would put values into the wrong fields. event, avatar, title,
	 * event_checkin and scheduleThemeList are not carried, so they are null on the receiving side.
	 */
	protected CheckInPeopleResponse(Parcel in) {
		userId = in.readInt();
		name = in.readString();
		friend = in.readInt();
		avatarUrl = in.readString();
		status = in.readString();
		help = in.readString();
		company = in.readString();
		pos = in.readString();
		city = in.readString();
		cityId = in.readLong();
		favorite = in.readInt();
		role_id = in.readInt();
		lastName = in.readString();
		description = in.readString();
		email = in.readString();
		phone = in.readString();
		homePage = in.readString();
		facebookPage = in.readString();
		twitterPage = in.readString();
		gpluspage = in.readString();
		linkedinPage = in.readString();
		vkPage = in.readString();
		youtubePage = in.readString();
		menuName = in.readString();
		firstName = in.readString();
		Id = in.readLong();
		eventId = in.readLong();
		role = in.readString();
		sort = in.readLong();
		isSpeaker = in.readInt();
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getCityId() {
		return cityId;
	}

	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

	public String getLinkedinPage() {
		return linkedinPage;
	}

	public void setLinkedinPage(String linkedinPage) {
		this.linkedinPage = linkedinPage;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// same order as the Parcel constructor reads
		dest.writeInt(userId);
		dest.writeString(name);
		dest.writeInt(friend);
		dest.writeString(avatarUrl);
		dest.writeString(status);
		dest.writeString(help);
		dest.writeString(company);
		dest.writeString(pos);
		dest.writeString(city);
		dest.writeLong(cityId);
		dest.writeInt(favorite);
		dest.writeInt(role_id);
		dest.writeString(lastName);
		dest.writeString(description);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(homePage);
		dest.writeString(facebookPage);
		dest.writeString(twitterPage);
		dest.writeString(gpluspage);
		dest.writeString(linkedinPage);
		dest.writeString(vkPage);
		dest.writeString(youtubePage);
		dest.writeString(menuName);
		dest.writeString(firstName);
		dest.writeLong(Id);
		dest.writeLong(eventId);
		dest.writeString(role);
		dest.writeLong(sort);
		// isSpeaker is the last value. Appending new values at the end of both methods keeps the
		// two orders aligned.
		dest.writeInt(isSpeaker);

	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Android finds this static CREATOR field by name to rebuild instances, and newArray returns
	 * an array of nulls for the framework to fill.
	 */
	public static final Creator<CheckInPeopleResponse> CREATOR = new Creator<CheckInPeopleResponse>() {
		@Override
		public CheckInPeopleResponse createFromParcel(Parcel in) {
			return new CheckInPeopleResponse(in);
		}

		@Override
		public CheckInPeopleResponse[] newArray(int size) {
			return new CheckInPeopleResponse[size];
		}
	};

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getNameAll() {
		// Uses firstName and lastName, not name, and neither has a JSON mapping, so a freshly
		// parsed object gives "". For example, "Ann" and "Lee" give "Ann Lee", a null first name
		// with "Lee" gives " Lee" with a leading space, and "Ann" with a null last name gives
		// "Ann".
		return (firstName == null ? "" : firstName) + (lastName == null ? "" : " " + lastName);
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public long getSort() {
		return sort;
	}

	public void setSort(long sort) {
		this.sort = sort;
	}

	public long getId() {
		return Id;
	}

	public boolean getIsSpeaker() {
		// Only the stored value 1 reads as true, so 0, 2 or any other value reads as false.
		return isSpeaker == 1 ? true : false;
	}

	public void setIsSpeaker(boolean isSpeaker) {
		// Converts back to the 1/0 form that the column and the Parcel carry.
		this.isSpeaker = isSpeaker ? 1 : 0;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int user_id) {
		this.userId = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFriend() {
		return friend;
	}

	public void setFriend(int friend) {
		this.friend = friend;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatar_url) {
		this.avatarUrl = avatar_url;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getPosition() {
		return pos;
	}

	public void setPosition(String pos) {
		this.pos = pos;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getRoleId() {
		return role_id;
	}

	public void setRoleId(int role_id) {
		this.role_id = role_id;
	}

	/**
	 * Returns null unless the JSON held "event_checkin" or setEventCheckIn was called.
	 */
	public EventCheckIn getEventCheckIn() {
		return event_checkin;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public void setEventCheckIn(EventCheckIn event_checkin) {
		this.event_checkin = event_checkin;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ScheduleEvents> getScheduleThemeList() {
		return scheduleThemeList;
	}

	public void setScheduleThemeList(List<ScheduleEvents> scheduleThemeList) {
		this.scheduleThemeList = scheduleThemeList;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHomePage() {
		return homePage;
	}

	public void setHomePage(String homePage) {
		this.homePage = homePage;
	}

	public String getFacebookPage() {
		return facebookPage;
	}

	public void setFacebookPage(String facebookPage) {
		this.facebookPage = facebookPage;
	}

	public String getTwitterPage() {
		return twitterPage;
	}

	public void setTwitterPage(String twitterPage) {
		this.twitterPage = twitterPage;
	}

	public String getGpluspage() {
		return gpluspage;
	}

	public void setGpluspage(String gpluspage) {
		this.gpluspage = gpluspage;
	}

	public String getVkPage() {
		return vkPage;
	}

	public void setVkPage(String vkPage) {
		this.vkPage = vkPage;
	}

	public String getYoutubePage() {
		return youtubePage;
	}

	public void setYoutubePage(String youtubePage) {
		this.youtubePage = youtubePage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Nested check-in block read from JSON. Its event_id is an int, whereas the outer eventId is a
	 * long, and none of it is persisted or parceled.
	 */
	public class EventCheckIn {
		@Expose
		@SerializedName("checkin_text")
		private String checkin_text;
		@Expose
		@SerializedName("event_id")
		private int event_id;
		@Expose
		@SerializedName("interest")
		private String interest;

		public int getEventId() {
			return event_id;
		}

		public void setEventId(int event_id) {
			this.event_id = event_id;
		}

		public String getCheckinText() {
			return checkin_text;
		}

		@Override
		public String toString() {
			// Includes eventId and checkinText but leaves interest out.
			StringBuilder sb = new StringBuilder();
			sb.append("EventCheckIn [");
			sb.append("eventId=");
			sb.append(event_id);
			sb.append(", checkinText=");
			sb.append(checkin_text);
			sb.append("]");
			return sb.toString();
		}

		public String getInterest() {
			return interest;
		}

		public void setInterest(String interest) {
			this.interest = interest;
		}

	}

	@Override
	public String toString() {
		// Covers only a subset of fields for logging: names, contact links and ids other than
		// userId are not printed.
		StringBuilder sb = new StringBuilder();
		sb.append("CheckInPeopleResponse [");
		sb.append("userId=");
		sb.append(userId);
		sb.append(", menuName");
		sb.append(menuName);
		sb.append(", name=");
		sb.append(name);
		sb.append(", friend=");
		sb.append(friend);
		sb.append(", avatarUrl=");
		sb.append(avatarUrl);
		sb.append(", status=");
		sb.append(status);
		sb.append(", help=");
		sb.append(help);
		sb.append(", company=");
		sb.append(company);
		sb.append(", description");
		sb.append(description);
		sb.append(", position=");
		sb.append(pos);
		sb.append(", eventCheckIn=");
		sb.append(event_checkin);
		sb.append(", favorite =");
		sb.append(favorite);
		sb.append(", role_id =");
		sb.append(role_id);
		sb.append("]");
		return sb.toString();
	}

}
