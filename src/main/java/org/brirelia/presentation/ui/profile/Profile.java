/*
 * Describes one user's profile: contact details, social handles, a relation type, and lists of
 * check-ins and events, with three ways to move it around. getContentValues turns the scalar
 * fields into a database row keyed by the DB column names. writeToParcel and readFromParcel pass
 * the whole object, lists included, between Android components, and Serializable covers Java
 * serialization. The two parcel methods depend on each other's exact field order.
 */
package org.brirelia.presentation.ui.profile;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.brirelia.presentation.ui.Checkin;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.AbstractEntity;

/**
 * AbstractEntity<String> makes the String mId the entity key, reached through the setId and getId
 * overrides.
 */
public class Profile extends AbstractEntity<String> implements Parcelable, Serializable {

	/**
	 * Declared explicitly so that Java serialization checks this value instead of one computed
	 * from the class's shape.
	 */
	private static final long serialVersionUID = 1L;
	private String mId;
	private String mAvatarUrl;
	private String mFirstName;
	private String mLastName;
	private String mCompany;
	private String mPosition;
	private String mActivity;
	private String mPhone;
	private String mStatus;
	private String mFacebook;
	private String mVk;
	private String mTwitter;
	private String mSite;
	private String mEmail;
	private String mSkype;
	private String mHelp;

	/**
	 * Relation of this profile to the viewer; it may be null, and it is stored by constant name in
	 * both the row and the parcel.
	 */
	private UserType mUserType;

	/**
	 * Both lists travel only through the parcel; getContentValues leaves them out.
	 */
	private ArrayList<Checkin> mTransportList;
	private ArrayList<Event> mEventsList;

	/**
	 * Constants are persisted by name(), so renaming one makes valueOf fail on values written
	 * earlier.
	 */
	public enum UserType {
		OTHER, FRIEND, ME
	}

	public Profile() {
	}

	/**
	 * Used only by CREATOR to rebuild a profile from a parcel.
	 */
	private Profile(Parcel parcel) {
		this();
		readFromParcel(parcel);
	}

	@Override
	public void setId(String id) {
		mId = id;
	}

	@Override
	public String getId() {
		return mId;
	}

	public void setAvatarUrl(String avatarUrl) {
		mAvatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setCompany(String company) {
		mCompany = company;
	}

	public String getCompany() {
		return mCompany;
	}

	public void setPosition(String position) {
		mPosition = position;
	}

	public String getPosition() {
		return mPosition;
	}

	public void setActivity(String activity) {
		mActivity = activity;
	}

	public String getActivity() {
		return mActivity;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setFacebook(String facebook) {
		mFacebook = facebook;
	}

	public String getFacebook() {
		return mFacebook;
	}

	public void setVk(String vk) {
		mVk = vk;
	}

	public String getVk() {
		return mVk;
	}

	public void setTwitter(String twitter) {
		mTwitter = twitter;
	}

	public String getTwitter() {
		return mTwitter;
	}

	public void setSite(String site) {
		mSite = site;
	}

	public String getSite() {
		return mSite;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setSkype(String skype) {
		mSkype = skype;
	}

	public String getSkype() {
		return mSkype;
	}

	public void setHelp(String help) {
		mHelp = help;
	}

	public String getHelp() {
		return mHelp;
	}

	public void setUserType(UserType userType) {
		mUserType = userType;
	}

	public UserType getUserType() {
		return mUserType;
	}

	public void setTransportList(ArrayList<Checkin> transportList) {
		mTransportList = transportList;
	}

	public ArrayList<Checkin> getTransportList() {
		return mTransportList;
	}

	public void setEventsList(ArrayList<Event> evensList) {
		mEventsList = evensList;
	}

	public ArrayList<Event> getEventsList() {
		return mEventsList;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues contentValues = new ContentValues();
		// The sixteen string fields map one to one onto DB columns, and a null field is put as a
		// null value.
		contentValues.put(DB.COLUMN_ID, mId);
		contentValues.put(DB.COLUMN_AVATAR_URL, mAvatarUrl);
		contentValues.put(DB.COLUMN_FIRST_NAME, mFirstName);
		contentValues.put(DB.COLUMN_LAST_NAME, mLastName);
		contentValues.put(DB.COLUMN_COMPANY, mCompany);
		contentValues.put(DB.COLUMN_POSITION, mPosition);
		contentValues.put(DB.COLUMN_ACTIVITY, mActivity);
		contentValues.put(DB.COLUMN_PHONE, mPhone);
		contentValues.put(DB.COLUMN_STATUS, mStatus);
		contentValues.put(DB.COLUMN_FACEBOOK, mFacebook);
		contentValues.put(DB.COLUMN_VK, mVk);
		contentValues.put(DB.COLUMN_TWITTER, mTwitter);
		contentValues.put(DB.COLUMN_SITE, mSite);
		contentValues.put(DB.COLUMN_EMAIL, mEmail);
		contentValues.put(DB.COLUMN_SKYPE, mSkype);
		contentValues.put(DB.COLUMN_HELP, mHelp);

		// Without a type, the key is left out entirely rather than put as null, so the row carries
		// no user_type value from this object.
		if (mUserType != null) {
			contentValues.put(DB.COLUMN_USER_TYPE, mUserType.name());
		}
		return contentValues;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The order here must match readFromParcel field for field: sixteen strings, then the type
		// name, then the transport and event lists. Reordering either side shifts every later
		// value.
		out.writeString(mId);
		out.writeString(mAvatarUrl);
		out.writeString(mFirstName);
		out.writeString(mLastName);
		out.writeString(mCompany);
		out.writeString(mPosition);
		out.writeString(mActivity);
		out.writeString(mPhone);
		out.writeString(mStatus);
		out.writeString(mFacebook);
		out.writeString(mVk);
		out.writeString(mTwitter);
		out.writeString(mSite);
		out.writeString(mEmail);
		out.writeString(mSkype);
		out.writeString(mHelp);
		// A null type is written as a null string so that readFromParcel can tell it apart and
		// restore null.
		out.writeString(mUserType == null ? null : mUserType.name());
		// writeList records a null list so that readArrayList gives null back; non-null elements
		// must be types the Parcel can write.
		out.writeList(mTransportList);
		out.writeList(mEventsList);
	}

	/**
	 * Required by Parcelable; createFromParcel delegates to the private constructor, which fills
	 * the fields through readFromParcel.
	 */
	public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
		@Override
		public Profile[] newArray(int size) {
			return new Profile[size];
		}

		@Override
		public Profile createFromParcel(Parcel in) {
			return new Profile(in);
		}
	};

	private void readFromParcel(Parcel in) {
		mId = in.readString();
		mAvatarUrl = in.readString();
		mFirstName = in.readString();
		mLastName = in.readString();
		mCompany = in.readString();
		mPosition = in.readString();
		mActivity = in.readString();
		mPhone = in.readString();
		mStatus = in.readString();
		mFacebook = in.readString();
		mVk = in.readString();
		mTwitter = in.readString();
		mSite = in.readString();
		mEmail = in.readString();
		mSkype = in.readString();
		mHelp = in.readString();
		String userType = in.readString();
		// valueOf throws IllegalArgumentException for a name that is not a current constant, for
		// example one renamed since the parcel was written.
		mUserType = userType == null ? null : UserType.valueOf(userType);
		// Each list is read with its element class's loader so that the Parcel can rebuild Checkin
		// and Event objects.
		mTransportList = in.readArrayList(Checkin.class.getClassLoader());
		mEventsList = in.readArrayList(Event.class.getClassLoader());
	}

	@Override
	public void initialize(Cursor cursor) {
		// Resolves each column's position by name; getColumnIndex returns -1 when the cursor lacks
		// that column.
		int idColumnIndex = cursor.getColumnIndex(DB.COLUMN_ID);
		int avatarUrlColumnIndex = cursor.getColumnIndex(DB.COLUMN_AVATAR_URL);
		int firstNameColumnIndex = cursor.getColumnIndex(DB.COLUMN_FIRST_NAME);
		int lastNameColumnIndex = cursor.getColumnIndex(DB.COLUMN_LAST_NAME);
		int companyColumnIndex = cursor.getColumnIndex(DB.COLUMN_COMPANY);
		int positionColumnIndex = cursor.getColumnIndex(DB.COLUMN_POSITION);
		int activityColumnIndex = cursor.getColumnIndex(DB.COLUMN_ACTIVITY);
		int phoneColumnIndex = cursor.getColumnIndex(DB.COLUMN_PHONE);
		int statusColumnIndex = cursor.getColumnIndex(DB.COLUMN_STATUS);
		int facebookColumnIndex = cursor.getColumnIndex(DB.COLUMN_FACEBOOK);
		int vkColumnIndex = cursor.getColumnIndex(DB.COLUMN_VK);
		int twitterColumnIndex = cursor.getColumnIndex(DB.COLUMN_TWITTER);
		int siteColumnIndex = cursor.getColumnIndex(DB.COLUMN_SITE);
		int emailColumnIndex = cursor.getColumnIndex(DB.COLUMN_EMAIL);
		int skypeColumnIndex = cursor.getColumnIndex(DB.COLUMN_SKYPE);
		int helpColumnIndex = cursor.getColumnIndex(DB.COLUMN_HELP);
		int userTypeColumnIndex = cursor.getColumnIndex(DB.COLUMN_USER_TYPE);

	}

	/**
	 * Lists are printed through their own toString, so each Checkin and Event appears in the
	 * output.
	 */
	@Override
	public String toString() {
		return "Profile [mId=" + mId + ", mAvatarUrl=" + mAvatarUrl + ", mFirstName="
				+ mFirstName + ", mLastName=" + mLastName + ", mCompany=" + mCompany
				+ ", mPosition=" + mPosition + ", mActivity=" + mActivity + ", mPhone=" + mPhone
				+ ", mStatus=" + mStatus + ", mFacebook=" + mFacebook + ", mVk=" + mVk
				+ ", mTwitter=" + mTwitter + ", mSite=" + mSite + ", mEmail=" + mEmail
				+ ", mSkype=" + mSkype + ", mHelp=" + mHelp + ", mUserType=" + mUserType
				+ ", mTransportList=" + mTransportList + ", mEventsList=" + mEventsList + "]";
	}

	/**
	 * Column names used by getContentValues and initialize; they must match the table the rows are
	 * written to.
	 */
	abstract class DB {
		/**
		 * Named _id, the column name that Android's cursor adapters expect for row ids.
		 */
		public static final String COLUMN_ID = "_id";
		public static final String COLUMN_AVATAR_URL = "avatar_url";
		public static final String COLUMN_FIRST_NAME = "first_name";
		public static final String COLUMN_LAST_NAME = "last_name";
		public static final String COLUMN_COMPANY = "company";
		public static final String COLUMN_POSITION = "position";
		public static final String COLUMN_ACTIVITY = "activity";
		public static final String COLUMN_PHONE = "phone";
		public static final String COLUMN_STATUS = "status";
		public static final String COLUMN_FACEBOOK = "facebook";
		public static final String COLUMN_VK = "vk";
		public static final String COLUMN_TWITTER = "twitter";
		public static final String COLUMN_SITE = "site";
		public static final String COLUMN_EMAIL = "email";
		public static final String COLUMN_SKYPE = "skype";
		public static final String COLUMN_HELP = "help";
		public static final String COLUMN_USER_TYPE = "user_type";
	}

}
