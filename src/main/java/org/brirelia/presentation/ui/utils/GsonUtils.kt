package org.brirelia.presentation.ui.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Gson set up for the app's API answers and request bodies.
 */
object GsonUtils {

    /** The same as [getGson]: only the fields marked with @Expose. */
    val gson: Gson
        @JvmName("gson") get() = getGson()

    /**
     * @param exposeOnly true (the default) to (de)serialize only the fields marked with @Expose, false for all fields
     */
    @JvmStatic
    @JvmOverloads
    fun getGson(exposeOnly: Boolean = true): Gson {
        // A new Gson on every call; nothing is cached.
        val builder = GsonBuilder()
        // Fields without @Expose are skipped both ways; @Expose(serialize = false) fields are only
        // read.
        if (exposeOnly) builder.excludeFieldsWithoutExposeAnnotation()
        return builder.create()
    }
}
