/*
 * Holds a replacement number and a collection of TableDay time ranges that Gson fills from JSON.
 */
package org.brirelia.data.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Table(
    @field:SerializedName("replacement")
    @field:Expose
    var replacement: Int = 0,
    @field:SerializedName("days")
    @field:Expose
    var days: Collection<TableDay>? = null
)
