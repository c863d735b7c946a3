package org.brirelia.presentation.ui.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A country a user can pick for the profile; the list is loaded once and kept in the database. */
@DatabaseTable(tableName = "country")
public class Country {

    @Expose
    @SerializedName("id")
    @DatabaseField(id = true, columnName = "id")
    private int id;

    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
