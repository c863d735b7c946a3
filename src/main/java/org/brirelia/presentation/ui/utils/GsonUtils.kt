package org.brirelia.presentation.ui.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Gson set up for the app's API answers and request bodies.
 */
object GsonUtils {

    /** The same as [getGson] with all fields. */
    val gson: Gson
        @JvmName("gson") get() = getGson()

    /**
     * @param allFields false to (de)serialize only the fields marked with @Expose
     */
    @JvmStatic
    @JvmOverloads
    fun getGson(allFields: Boolean = true): Gson {
        val builder = GsonBuilder()
        if (!allFields) builder.excludeFieldsWithoutExposeAnnotation()
        return builder.create()
    }
}
