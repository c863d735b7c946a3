package org.brirelia.presentation.ui.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An API answer that carries only the id of what was created.
 */
public class IdObject {

    /**
     * Stays 0 when the answer carries no id.
     */
    @Expose
    @SerializedName("id")
    private long id;

    public long getId() {
        return id;
    }
}
