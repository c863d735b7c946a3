/*
 * Builds the header name/value pairs sent with API requests, with or without user credentials.
 */
package org.brirelia.data.net

import kotlin.Pair

object RequestUtilsOptions {

    private const val USER_AUTH = "USER-AUTH"
    private const val APP_ID = "APP-ID"

    private const val APPLICATION_JSON = "application/json"
    private const val CONTENT_TYPE = "Content-type"
    private const val ACCEPT = "Accept"

    fun getRequestHeaders(): ArrayList<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()
        list.add(ACCEPT to APPLICATION_JSON)
        list.add(CONTENT_TYPE to APPLICATION_JSON)
        return list
    }

    /**
     * Puts USER-AUTH and APP-ID first and then appends the two JSON headers, giving four pairs;
     * each call returns a new list.
     */
    fun getRequestHeadersWithToken(accessToken: String, appId: String): ArrayList<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()
        list.add(USER_AUTH to accessToken)
        list.add(APP_ID to appId)
        list.addAll(getRequestHeaders())
        return list
    }
}
