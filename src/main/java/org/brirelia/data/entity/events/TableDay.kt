/*
 * Holds one start value and one end value read from JSON as Long numbers, both defaulting to zero.
 */
package org.brirelia.data.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TableDay(
    @field:SerializedName("start")
    @field:Expose
    var start: Long = 0,
    @field:SerializedName("end")
    @field:Expose
    var end: Long = 0
) {
}
