/*
 * A category is both a Gson model and an ORMLite row in the categories table, keyed by the server
 * id. id and name are marked for reading from JSON but not for writing back. checked lives in the
 * local column and has two accessor pairs, both reading and writing the same single field.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** An event category from the categories list; "checked" keeps the user's filter choice. */
@DatabaseTable(tableName = "categories")
public class Category implements Serializable {

    @Expose(serialize = false)
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private int id;

    @Expose(serialize = false)
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    /**
     * Defaults to false, so a category stays unchecked until setChecked or setChekedCategory
     * stores true.
     */
    @DatabaseField(columnName = "checked")
    private boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChekedCategory() {
        return checked;
    }

    public void setChekedCategory(boolean checked) {
        this.checked = checked;
    }
}
