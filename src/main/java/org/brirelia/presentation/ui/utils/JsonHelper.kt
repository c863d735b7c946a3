package org.brirelia.presentation.ui.utils

import android.util.Log

import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.activities.meeting.MeetingEnum

/**
 * Extracts values from JSONObject
 */
object JsonHelper {

    val TAG = JsonHelper::class.java.name!!

    /**
     * Extracts string value from JSONObject
     * @return null if the value was not found in JSONObject
     */
    fun parseString(obj: JSONObject, value: String): String? {
        try {
            // The isNull check makes a JSON null come back as null instead of going through
            // getString.
            if (obj.has(value) && !obj.isNull(value)) {
                return obj.getString(value)
            }
        } catch (e: JSONException) {
            L.e(e.message)
        }

        return null
    }

    /**
     * Extracts int value from JSONObject
     * @return 0 if the value was not found in JSONObject
     */
    fun parseInt(obj: JSONObject, value: String): Int {
        // A stored 0 and an absent, null or non-numeric key all return 0, so callers cannot tell
        // them apart.
        try {
            if (obj.has(value) && !obj.isNull(value)) {
                return obj.getInt(value)
            }
        } catch (e: JSONException) {
            L.e(e.message)
        }

        return 0
    }

    /**
     * Extracts long value from JSONObject
     * @return 0 if the value was not found in JSONObject
     */
    fun parseLong(obj: JSONObject, value: String): Long {
        try {
            if (obj.has(value) && !obj.isNull(value)) {
                return obj.getLong(value)
            }
        } catch (e: JSONException) {
            Log.d(TAG, e.message)
        }

        return 0L
    }

    /**
     * Extracts double value from JSONObject
     * @return 0.0 if the value was not found in JSONObject
     */
    fun parseDouble(obj: JSONObject, value: String): Double {
        try {
            if (obj.has(value) && !obj.isNull(value)) {
                return obj.getDouble(value)
            }
        } catch (e: JSONException) {
            Log.d(TAG, e.message)
        }

        return 0.0
    }

    /**
     * Extracts boolean value from JSONObject
     */
    fun parseBoolean(obj: JSONObject, value: String): Boolean {
        try {
            if (obj.has(value) && !obj.isNull(value)) {
                return obj.getBoolean(value)
            }
        } catch (e: JSONException) {
            Log.d(TAG, e.message)
        }

        return false
    }

    /**
     * Extracts int value from JSONObject to convert it to boolean
     */
    fun parseBooleanFromInt(obj: JSONObject, value: String): Boolean {
        try {
            if (obj.has(value) && !obj.isNull(value)) {
                val number = obj.getInt(value)
                // Only exactly 1 is true; any other number, a missing key or a JSON null gives
                // false.
                return number == 1
            }
        } catch (e: JSONException) {
            Log.d(TAG, e.message)
        }

        return false
    }

    /**
     * Returns null for a missing key, a JSON null, or a read error.
     */
    fun getString(`object`: JSONObject, mappingName: String): String? {
        var result: String?

        try {
            if (`object`.has(mappingName) && !`object`.isNull(mappingName)) {
                result = `object`.getString(mappingName)
            } else {
                result = null
            }
        } catch (e: JSONException) {
            result = null
            L.e(e.message)
        }


        return result
    }

    fun getInt(`object`: JSONObject, mappingName: String): Int {
        // Without a has() check, a missing key throws and the result stays -1.
        var result = -1

        try {
            result = `object`.getInt(mappingName)
        } catch (e: JSONException) {
            // A missing or unreadable status is read as a meeting in progress rather than -1.
            if (mappingName == "status") {
                return MeetingEnum.IN_PROGRESS.key
            }
            e.printStackTrace()
        }

        return result
    }
}
