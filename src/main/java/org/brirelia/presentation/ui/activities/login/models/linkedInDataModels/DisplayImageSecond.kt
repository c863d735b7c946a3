/*
 * Gson target for the expanded display image: a list of elements plus paging data typed with
 * twitter4j's Paging class.
 */
package org.brirelia.presentation.ui.activities.login.models.linkedInDataModels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DisplayImageSecond {


    @SerializedName("paging")
    @Expose
    var paging: twitter4j.Paging? = null

    @SerializedName("elements")
    @Expose
    var elements: List<Element>? = null

}
