/*
 * Holds one user's profile and moves it between four forms: Gson JSON through the annotated field
 * names, SQLite rows through getContentValues and initialize using the column names in DB, Android
 * parcels through writeToParcel and the private parcel constructor, and display text through
 * getName, getJob and toString. Each form carries a different subset of fields, so a value set
 * through one path may not survive a round trip through another. calEmptyProfile and
 * checkIfUserSetInformationEmpty inspect largely the same text fields to score or test how filled
 * in the profile is. isSeasrchable lets search lists filter profiles by name.
 */
package org.brirelia.presentation.ui.profile.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.Checkin;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.AbstractEntity;
import org.brirelia.presentation.ui.hotels.CheckinHotel;
import org.brirelia.presentation.ui.hotels.ISearchable;

/**
 * The String key from AbstractEntity is the user id kept in mId, which getId and setId read and
 * write so the generic DAO can address rows by it.
 */
public class Profile
        extends AbstractEntity<String>
        implements Parcelable, ISearchable {
    public static final String PROFILE_TAG = "PROFILE_TAG";

    public static int SEX_GIRL = 0;
    public static int SEX_BOY = 1;

    /**
     * Stored by name() in both the database and parcels and restored with valueOf, so renaming a
     * constant makes earlier stored rows and parcels fail to load with IllegalArgumentException.
     */
    public static enum UserType {OTHER, FRIEND, ME}

    /**
     * Fields marked with Expose take their JSON keys from SerializedName; serialize = true is the
     * default and deserialization also stays on, which matters only when Gson is built to exclude
     * fields without Expose.
     */
    @Expose(serialize = true)
    @SerializedName("user_id")
    private String mId;
    @Expose(serialize = true)
    @SerializedName("avatar_url")
    private String mAvatarUrl;
    @Expose(serialize = true)
    @SerializedName("first_name")
    private String mFirstName;
    @Expose(serialize = true)
    @SerializedName("last_name")
    private String mLastName;
    @Expose(serialize = true)
    @SerializedName("company")
    private String mCompany;
    @Expose(serialize = true)
    @SerializedName("city")
    private String city;
    /**
     * City id and the three country fields have no Expose and no DB column, so of the paths here
     * only the parcel carries them.
     */
    private long mCityId;
    private int mCountryId;
    private String mCountryName;
    private String mContryCode;

    /**
     * Filled only from the nested JSON object; neither the database row nor the parcel carries it,
     * so profiles restored from those paths have it null.
     */
    @Expose
    @SerializedName("location")
    private Location location;

    @Expose(serialize = true)
    @SerializedName("position")
    private String mPosition;
    @Expose(serialize = true)
    @SerializedName("activity")
    private String mActivity;
    @Expose(serialize = true)
    @SerializedName("phone")
    private String mPhone;
    @Expose(serialize = true)
    @SerializedName("status")
    private String mStatus;
    @Expose(serialize = true)
    @SerializedName("facebook")
    private String mFacebook;
    @Expose(serialize = true)
    @SerializedName("vk")
    private String mVk;
    @Expose(serialize = true)
    @SerializedName("sex")
    private int mSex;
    @Expose(serialize = true)
    @SerializedName("twitter")
    private String mTwitter;
    @Expose(serialize = true)
    @SerializedName("gplus")
    private String mGPlus;
    @Expose(serialize = true)
    @SerializedName("site")
    private String mSite;
    @Expose(serialize = true)
    @SerializedName("email")
    private String mEmail;
    @Expose(serialize = true)
    @SerializedName("skype")
    private String mSkype;
    @Expose(serialize = true)
    @SerializedName("help")
    private String mHelp;
    /**
     * Null when JSON omits it or the stored value is null; both getContentValues and writeToParcel
     * check for null before calling name().
     */
    @Expose(serialize = true)
    @SerializedName(value = "user_type")
    private UserType mUserType;
    @Expose(serialize = true)
    @SerializedName(value = "birthday")
    private long mBirthday;
    @Expose(serialize = true)
    @SerializedName(value = "hobby")
    private String mHobby;

    @Expose(serialize = true)
    @SerializedName(value = "tags")
    private String mTags;
    @Expose(serialize = true)
    @SerializedName(value = "countries")
    private String mCountries;
    @Expose(serialize = true)
    @SerializedName(value = "ticketsua_user")
    private boolean ticketsua_user;

    /**
     * The hotel check-in and the two lists below arrive only through JSON; neither
     * getContentValues nor writeToParcel writes them.
     */
    @Expose(serialize = true)
    @SerializedName(value = "checkin")
    private CheckinHotel hotelCheckin;


    /**
     * Starts as an empty list so a profile built without JSON still returns a list to iterate;
     * Gson replaces it when the key is present.
     */
    @Expose(serialize = true)
    @SerializedName(value = "trains")
    private ArrayList<Checkin> mTransportList = new ArrayList<Checkin>();

    @Expose(serialize = true)
    @SerializedName(value = "events")
    private ArrayList<Event> mEventsList = new ArrayList<Event>();


    /**
     * The only field with an ORMLite column annotation; the manual row code also maps it through
     * COLUMN_HAS_FACE_SCAN.
     */
    @Expose(serialize = true)
    @SerializedName(value = "exist_face_rec")
    @DatabaseField(columnName = "has_face_scan")
    private boolean mHasFaceScan;


    /**
     * The pokemon fields and yearOfBirth travel in JSON and parcels but have no database column.
     */
    @Expose(serialize = true)
    @SerializedName(value = "pokemon_nickname")
    private String pokemonNickname;
    @Expose(serialize = true)
    @SerializedName(value = "year_of_birth")
    private int yearOfBirth;
    @Expose(serialize = true)
    @SerializedName(value = "pokemon_team")
    private String pokemonFractionName;
    @Expose(serialize = true)
    @SerializedName(value = "pokemon_level")
    private int pokemonLevel;


    public Profile() {
    }

    /**
     * Used only by CREATOR; field initializers have already produced empty lists before
     * readFromParcel overwrites the parcelled fields.
     */
    private Profile(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Null parts become empty, and a space is added only in front of a present last name: first
     * Ann with last null gives Ann, while first null with last Lee gives Lee with a leading space.
     */
    public String getName() {
        StringBuilder result =
                new StringBuilder();
        String firstName=mFirstName==null?"":mFirstName;
        String lastNamePart=mLastName==null?"":" "+mLastName;
        result.append(firstName).append(lastNamePart);

        return result.toString();
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(final Location location) {
        this.location = location;
    }

    public long getCityId() {
        return mCityId;
    }

    public void setCityId(final long cityId) {
        mCityId = cityId;
    }

    /**
     * Joins position and company with a comma only when both are non-empty: Engineer and Lab give
     * Engineer, Lab; if one side is null or empty the other is returned alone, and two empty sides
     * give an empty string.
     */
    public String getJob() {
        String positionTemp = mPosition!=null?mPosition:"";
        String companyTemp = mCompany!=null?mCompany:"";

        if(positionTemp.length()>0&&companyTemp.length()>0)
            return positionTemp + ", " + companyTemp;
        else
            return positionTemp + companyTemp;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public void setCountryId(int mCountryId) {
        this.mCountryId = mCountryId;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String mCountryName) {
        this.mCountryName = mCountryName;
    }

    public String getmContryCode() {
        return mContryCode;
    }

    public void setmContryCode(String mContryCode) {
        this.mContryCode = mContryCode;
    }

    @Override
    public void setId(String id) {
        mId = id;
    }

    public String getCountries() {
        return mCountries;
    }

    public void setCountries(String mCountries) {
        this.mCountries = mCountries;
    }

    @Override
    public String getId() {
        return mId;
    }

    public long getBirthday() {
        return mBirthday;
    }

    public void setBirthday(long mBirthday) {
        this.mBirthday = mBirthday;
    }

    public void setAvatarUrl(final String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setFirstName(final String firstName) {
        mFirstName = firstName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setLastName(final String lastName) {
        mLastName = lastName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setCompany(final String company) {
        mCompany = company;
    }

    public String getCompany() {
        return mCompany;
    }

    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setPosition(final String position) {
        mPosition = position;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setActivity(final String activity) {
        mActivity = activity;
    }

    public String getActivity() {
        return mActivity;
    }

    public void setPhone(final String phone) {
        mPhone = phone;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setStatus(final String status) {
        mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setFacebook(final String facebook) {
        mFacebook = facebook;
    }

    public String getFacebook() {
        return mFacebook;
    }

    public void setVk(final String vk) {
        mVk = vk;
    }

    public String getVk() {
        return mVk;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(final int sex) {
        mSex = sex;
    }

    public String getHobby() {
        return mHobby;
    }

    public void setHobby(String mHobby) {
        this.mHobby = mHobby;
    }

    public boolean hasFaceScan() {
        return mHasFaceScan;
    }

    public void setHasFaceScan(boolean mHasFaceScan) {
        this.mHasFaceScan = mHasFaceScan;
    }

    public void setTwitter(final String twitter) {
        mTwitter = twitter;
    }

    public String getTwitter() {
        return mTwitter;
    }

    public void setSite(final String site) {
        mSite = site;
    }

    public String getSite() {
        return mSite;
    }

    public void setEmail(final String email) {
        mEmail = email;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setSkype(final String skype) {
        mSkype = skype;
    }

    public String getSkype() {
        return mSkype;
    }

    public void setHelp(final String help) {
        mHelp = help;
    }

    public String getHelp() {
        return mHelp;
    }

    public String getTags() {
        return mTags;
    }

    public void setTags(final String mTags) {
        this.mTags = mTags;
    }

    public void setUserType(final UserType userType) {
        mUserType = userType;
    }

    public UserType getUserType() {
        return mUserType;
    }

    public String getPokemonNickname() {
        return pokemonNickname;
    }

    public void setPokemonNickname(final String pokemonNickname) {
        this.pokemonNickname = pokemonNickname;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(final int yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public int getPokemonLevel() {
        return pokemonLevel;
    }

    public void setPokemonLevel(final int pokemonLevel) {
        this.pokemonLevel = pokemonLevel;
    }

    public String getPokemonFractionName() {
        return pokemonFractionName;
    }

    public void setPokemonFractionName(final String pokemonFractionName) {
        this.pokemonFractionName = pokemonFractionName;
    }

    /**
     * Keeps the caller's list object itself, so later edits to that list show through here,
     * whereas setEventsList copies into a new ArrayList.
     */
    public void setTransportList(final ArrayList<Checkin> transportList) {
        mTransportList = transportList;
    }

    public ArrayList<Checkin> getTransportList() {
        return mTransportList;
    }

    public void setEventsList(final List<Event> mEventsList) {
        this.mEventsList = new ArrayList<Event>(mEventsList);
    }

    /**
     * Returns the live list, so changes made through it alter this profile.
     */
    public List<Event> getEventsList() {
        return mEventsList;
    }

    /**
     * Builds one row for the profile table keyed by the DB column names; city id, country fields,
     * location, pokemon data and the JSON-only lists are left out.
     */
    @Override
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();

        values.put(DB.COLUMN_ID, mId);
        values.put(DB.COLUMN_AVATAR_URL, mAvatarUrl);
        values.put(DB.COLUMN_FIRST_NAME, mFirstName);
        values.put(DB.COLUMN_LAST_NAME, mLastName);
        values.put(DB.COLUMN_COMPANY, mCompany);
        values.put(DB.COLUMN_BIRTHDAY, mBirthday);
        values.put(DB.COLUMN_CITY, city);
        values.put(DB.COLUMN_POSITION, mPosition);
        values.put(DB.COLUMN_ACTIVITY, mActivity);
        values.put(DB.COLUMN_PHONE, mPhone);
        values.put(DB.COLUMN_STATUS, mStatus);
        values.put(DB.COLUMN_FACEBOOK, mFacebook);
        values.put(DB.COLUMN_VK, mVk);
        values.put(DB.COLUMN_SEX, mSex);
        values.put(DB.COLUMN_TWITTER, mTwitter);
        values.put(DB.COLUMN_GPLUS, mGPlus);
        values.put(DB.COLUMN_SITE, mSite);
        values.put(DB.COLUMN_EMAIL, mEmail);
        values.put(DB.COLUMN_SKYPE, mSkype);
        values.put(DB.COLUMN_HELP, mHelp);
        values.put(DB.COLUMN_TAGS, mTags);
        values.put(DB.COLUMN_COUNTRIES, mCountries);
        values.put(DB.COLUMN_HOBBY, mHobby);
        // ContentValues keeps the boolean, which SQLite stores as 1 or 0; initialize reads it back
        // by comparing the int with 1.
        values.put(DB.COLUMN_HAS_FACE_SCAN, mHasFaceScan);

        // With no user type the key is absent rather than null, so an insert leaves the column at
        // its default and an update keeps the old value.
        if (mUserType != null) {
            values.put(DB.COLUMN_USER_TYPE, mUserType.name());
        }

        return values;
    }

    @Override
    public void initialize(final Cursor cursor) {
        final int id = cursor.getColumnIndex(DB.COLUMN_ID);
        final int avatar_url = cursor.getColumnIndex(DB.COLUMN_AVATAR_URL);
        final int first_name = cursor.getColumnIndex(DB.COLUMN_FIRST_NAME);
        final int last_name = cursor.getColumnIndex(DB.COLUMN_LAST_NAME);
        final int company = cursor.getColumnIndex(DB.COLUMN_COMPANY);
        final int city = cursor.getColumnIndex(DB.COLUMN_CITY);
        final int position = cursor.getColumnIndex(DB.COLUMN_POSITION);
        final int activit = cursor.getColumnIndex(DB.COLUMN_ACTIVITY);
        final int phone = cursor.getColumnIndex(DB.COLUMN_PHONE);
        final int status = cursor.getColumnIndex(DB.COLUMN_STATUS);
        final int facebook = cursor.getColumnIndex(DB.COLUMN_FACEBOOK);
        final int vk = cursor.getColumnIndex(DB.COLUMN_VK);
        final int twitter = cursor.getColumnIndex(DB.COLUMN_TWITTER);
        final int gplus = cursor.getColumnIndex(DB.COLUMN_GPLUS);
        final int site = cursor.getColumnIndex(DB.COLUMN_SITE);
        final int email = cursor.getColumnIndex(DB.COLUMN_EMAIL);
        final int skype = cursor.getColumnIndex(DB.COLUMN_SKYPE);
        final int help = cursor.getColumnIndex(DB.COLUMN_HELP);
        final int user_type = cursor.getColumnIndex(DB.COLUMN_USER_TYPE);
        final int birthday = cursor.getColumnIndex(DB.COLUMN_BIRTHDAY);
        final int sex = cursor.getColumnIndex(DB.COLUMN_SEX);
        final int tags = cursor.getColumnIndex(DB.COLUMN_TAGS);
        final int countries = cursor.getColumnIndex(DB.COLUMN_COUNTRIES);
        final int hobby = cursor.getColumnIndex(DB.COLUMN_HOBBY);
        final int has_face_scan = cursor.getColumnIndex(DB.COLUMN_HAS_FACE_SCAN);

        mId = cursor.getString(id);
        mAvatarUrl = cursor.getString(avatar_url);
        mFirstName = cursor.getString(first_name);
        mLastName = cursor.getString(last_name);
        mCompany = cursor.getString(company);
        this.city = cursor.getString(city);
        mPosition = cursor.getString(position);
        mActivity = cursor.getString(activit);
        mPhone = cursor.getString(phone);
        mStatus = cursor.getString(status);
        mFacebook = cursor.getString(facebook);
        mVk = cursor.getString(vk);
        mTwitter = cursor.getString(twitter);
        mGPlus = cursor.getString(gplus);
        mSite = cursor.getString(site);
        mEmail = cursor.getString(email);
        mSkype = cursor.getString(skype);
        mHelp = cursor.getString(help);
        final String userTypeName = cursor.getString(user_type);
        // Reverses the name() stored by getContentValues; a stored name that matches no constant
        // makes valueOf throw IllegalArgumentException.
        mUserType = userTypeName != null ? UserType.valueOf(userTypeName) : null;
        mBirthday = cursor.getLong(birthday);
        mSex = cursor.getInt(sex);
        mTags = cursor.getString(tags);
        mCountries = cursor.getString(countries);
        mHobby = cursor.getString(hobby);
        mHasFaceScan = cursor.getInt(has_face_scan) == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString
            () {
        return mFirstName + " " + mLastName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mId);
        out.writeString(mAvatarUrl);
        out.writeString(mFirstName);
        out.writeString(mLastName);
        out.writeString(mCompany);
        out.writeString(this.city);
        out.writeLong(mCityId);
        out.writeInt(mCountryId);
        out.writeString(mCountryName);
        out.writeString(mContryCode);
        out.writeString(mPosition);
        out.writeString(mActivity);
        out.writeString(mPhone);
        // A missing user type goes out as a null string so the reader can tell it apart from a
        // named constant.
        out.writeString(mUserType != null ? mUserType.name() : null);
        out.writeString(mStatus);

        out.writeString(mFacebook);
        out.writeString(mVk);
        out.writeString(mTwitter);
        out.writeString(mGPlus);
        out.writeString(mSite);
        out.writeString(mEmail);
        out.writeString(mSkype);
        out.writeString(mHelp);
        out.writeInt(mSex);
        out.writeLong(mBirthday);
        out.writeString(mTags);
        out.writeString(mCountries);
        out.writeString(mHobby);
        // The flag is sent as 1 or 0 and restored by comparing the int with 1.
        out.writeInt(mHasFaceScan ? 1 : 0);

        out.writeString(pokemonNickname);
        out.writeString(pokemonFractionName);
        out.writeInt(yearOfBirth);
        out.writeInt(pokemonLevel);
    }

    /**
     * Mirrors writeToParcel field for field; any mismatch in order or type shifts every later read
     * and corrupts the rest of the profile.
     */
    private void readFromParcel(Parcel in) {
        mId = in.readString();
        mAvatarUrl = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mCompany = in.readString();
        city = in.readString();
        mCityId = in.readLong();
        mCountryId = in.readInt();
        mCountryName = in.readString();
        mContryCode = in.readString();

        mPosition = in.readString();
        mActivity = in.readString();
        mPhone = in.readString();
        final String userTypeName = in.readString();
        // Turns the null written for a missing user type back into null instead of passing it to
        // valueOf.
        mUserType = userTypeName != null ? UserType.valueOf(userTypeName) : null;
        mStatus = in.readString();
        mFacebook = in.readString();
        mVk = in.readString();
        mTwitter = in.readString();
        mGPlus = in.readString();
        mSite = in.readString();
        mEmail = in.readString();
        mSkype = in.readString();
        mHelp = in.readString();

        mSex = in.readInt();
        mBirthday = in.readLong();

        mTags = in.readString();
        mCountries = in.readString();
        mHobby = in.readString();
        mHasFaceScan = in.readInt() == 1;

        pokemonNickname = in.readString();
        pokemonFractionName = in.readString();
        yearOfBirth = in.readInt();
        pokemonLevel = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when rebuilding profiles from parcels.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable
            .Creator<Profile>() {
        @Override
        public Profile createFromParcel(final Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };

    public String getGPlus() {
        return mGPlus;
    }

    public void setGPlus(String mGPlus) {
        this.mGPlus = mGPlus;
    }

    /**
     * Counts non-empty entries among the name and twelve text fields, then scales by 100 over 12
     * and truncates toward zero: 6 counted entries give 6 * 100 / 12 = 50, and 5 give 41.
     */
    public int calEmptyProfile() {
        int persent = 0;
        if((mFirstName +" "+mLastName).length() > 0)
            persent++;
        if(mCompany != null && mCompany.length() > 0)
            persent++;
        if(city != null && city.length() > 0)
            persent++;
        if(mPosition != null && mPosition.length() > 0)
            persent++;
        if(mActivity != null && mActivity.length() > 0)
            persent++;
        if(mPhone != null && mPhone.length() > 0)
            persent++;
        if(mStatus != null && mStatus.length() > 0)
            persent++;
        if(mTwitter != null && mTwitter.length() > 0)
            persent++;
        if(mGPlus != null && mGPlus.length() > 0)
            persent++;
        if(mSite != null && mSite.length() > 0)
            persent++;
        if(mEmail != null && mEmail.length() > 0)
            persent++;
        if(mSkype != null && mSkype.length() > 0)
            persent++;
        if(mHelp != null && mHelp.length() > 0)
            persent++;
        return (int) ((persent * 100.0f /12));
    }

    /**
     * Returns true as soon as one of twelve contact or work fields holds text that is not just
     * whitespace, and false only when every one is null or blank after trim; phone and activity
     * are not consulted.
     */
    public boolean checkIfUserSetInformationEmpty() {
        if(mFacebook != null && mFacebook.trim().length() > 0) {
            return true;
        } else if(mVk != null && mVk.trim().length() > 0) {
            return true;
        } else if(mGPlus != null && mGPlus.trim().length() > 0) {
            return true;
        } else if(mHelp != null && mHelp.trim().length() > 0) {
            return true;
        } else if(mTwitter != null && mTwitter.trim().length() > 0) {
            return true;
        } else if(mCompany != null && mCompany.trim().length() > 0) {
            return true;
        } else if(city != null && city.trim().length() > 0) {
            return true;
        } else if(mPosition != null && mPosition.trim().length() > 0) {
            return true;
        } else if(mSite != null && mSite.trim().length() > 0) {
            return true;
        } else if(mSkype != null && mSkype.trim().length() > 0) {
            return true;
        } else if(mStatus != null && mStatus.trim().length() > 0) {
            return true;
        } else if(mEmail != null && mEmail.trim().length() > 0) {
            return true;
        }
        return false;
    }

    public CheckinHotel getHotelCheckin() {
        return hotelCheckin;
    }

    public void setHotelCheckin(CheckinHotel hotelCheckin) {
        this.hotelCheckin = hotelCheckin;
    }

    /**
     * Column names shared by getContentValues, initialize and ProfileDao; _id is the key column
     * ProfileDao searches on, so changing a name here changes which SQL column every path reads
     * and writes.
     */
    abstract class DB {
        public static final String TABLE_NAME = "profile";

        public static final String COLUMN_ID = "_id";
        public static final String COLUMN_AVATAR_URL = "avatar_url";
        public static final String COLUMN_FIRST_NAME = "first_name";
        public static final String COLUMN_LAST_NAME = "last_name";
        public static final String COLUMN_COMPANY = "company";
        public static final String COLUMN_CITY = "city";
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
        public static final String COLUMN_BIRTHDAY = "birthday";
        public static final String COLUMN_SEX = "sex";
        public static final String COLUMN_TAGS = "tags";
        public static final String COLUMN_COUNTRIES = "countries";
        public static final String COLUMN_HOBBY = "hobby";
        public static final String COLUMN_HAS_FACE_SCAN = "has_face_scan";
        public static final String COLUMN_GPLUS = "gplus";
    }


    @Override
    public boolean isSeasrchable(String text) {
        return getName().toLowerCase().contains(text);
    }


    /**
     * Non-static inner class filled from the nested location JSON object; its city id is an int,
     * while the outer mCityId is a long that is set separately.
     */
    public class Location {
        @Expose(serialize = true)
        @SerializedName("city_id")
        private int cityId;

        @Expose(serialize = true)
        @SerializedName("city_name")
        private String cityName;

        @Expose(serialize = true)
        @SerializedName("country_name")
        private String countryName;

        public int getCityId() {
            return cityId;
        }

        public void setCityId(final int cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(final String cityName) {
            this.cityName = cityName;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(final String countryName) {
            this.countryName = countryName;
        }
    }
}
