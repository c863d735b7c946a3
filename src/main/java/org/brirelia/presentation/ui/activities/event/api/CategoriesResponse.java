/*
 * Gson model whose "categories" array maps to a list of Category. Expose with serialize=false lets
 * the field be read from JSON but leaves it out when serializing, if Gson honours Expose.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoriesResponse {

    @Expose(serialize = false)
    @SerializedName(value = "categories")
    private List<Category> categories;

    /**
     * Null when the JSON lacks a categories key.
     */
    public List<Category> getCategories() {
        return categories;
    }

}
