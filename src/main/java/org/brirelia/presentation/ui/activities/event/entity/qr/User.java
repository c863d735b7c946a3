/*
 * Profile of a person met through a QR scan, parsed by Gson and stored by ORMLite in its own table
 * keyed by user id. QrEntity refers to it through a foreign column, so a scan's user is filled on
 * load only when the matching User row exists. Every field is read-only through getters, so a User
 * is not changed after parsing or loading.
 */
package org.brirelia.presentation.ui.activities.event.entity.qr;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.brirelia.presentation.ui.activities.event.entity.QrUserContract;

/** The user on the other side of a {@link QrEntity} scan. */
@DatabaseTable(tableName = QrUserContract.DB_QR_USER_TABLE_NAME)
public class User {

    /**
     * A boxed Long key, so a parsed user whose JSON lacks the user id key has a null id.
     */
    @Expose
    @SerializedName(QrUserContract.USER_ID)
    @DatabaseField(columnName = QrUserContract.USER_ID, id = true)
    private Long userId;

    /**
     * First and last name are separate fields, so a full display name has to join them.
     */
    @Expose
    @SerializedName(QrUserContract.FIRST_NAME)
    @DatabaseField(columnName = QrUserContract.FIRST_NAME)
    private String firstName;

    @Expose
    @SerializedName(QrUserContract.LAST_NAME)
    @DatabaseField(columnName = QrUserContract.LAST_NAME)
    private String lastName;

    @Expose
    @SerializedName(QrUserContract.COMPANY)
    @DatabaseField(columnName = QrUserContract.COMPANY)
    private String company;

    @Expose
    @SerializedName(QrUserContract.POSITION)
    @DatabaseField(columnName = QrUserContract.POSITION)
    private String position;

    @Expose
    @SerializedName(QrUserContract.AVATAR_URL)
    @DatabaseField(columnName = QrUserContract.AVATAR_URL)
    private String avatarUrl;

    public Long getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCompany() {
        return company;
    }

    public String getPosition() {
        return position;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
