/*
 * Stores a saved passenger both as an ORMLite row in table_people_tickets and as a Gson object.
 * The database generates the id on insert. The three name fields are written to JSON, while id and
 * the is_me flag are left out of serialization when Gson honours @Expose. One row can carry is_me
 * to mark the user's own record, which OrderSeatsFragment looks up and creates.
 */
package org.brirelia.presentation.ui.transport.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A saved passenger that train tickets can be booked for. */
@DatabaseTable(tableName = "table_people_tickets")
public class PeopleTickets implements Serializable {

    /**
     * Zero until the row is first created; createOrUpdate uses it to tell an insert from an
     * update.
     */
    @Expose(serialize = false)
    @DatabaseField(generatedId = true)
    private int id;

    @Expose
    @SerializedName("first_name")
    @DatabaseField(columnName = "first_name")
    private String firstName;

    @Expose
    @SerializedName("patronymic")
    @DatabaseField(columnName = "patronymic")
    private String patronymic;

    @Expose
    @SerializedName("last_name")
    @DatabaseField(columnName = "last_name")
    private String lastName;

    @Expose(serialize = false)
    @DatabaseField(columnName = "is_me")
    private boolean isMe;

    public int getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getPatronymic() {
        return patronymic;
    }

    public void setPatronymic(String patronymic) {
        this.patronymic = patronymic;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    @Override
    public String toString() {
        // Joins the first and last name and never shows the patronymic: "Ann" with a null last
        // name gives "Ann ", a null first name with "Lee" gives "Lee", and both null give "".
        return (firstName != null ? firstName + " " : "") + (lastName != null ? lastName : "");
    }
}
