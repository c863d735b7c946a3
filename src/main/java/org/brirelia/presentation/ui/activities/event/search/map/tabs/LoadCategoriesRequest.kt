/*
 * A Volley JSON request built on JSONObjectRequestPOST that is sent to url2 and overrides
 * getMethod so Volley issues it as GET; its response and failures go to the listeners given to the
 * constructor.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs

import com.android.volley.Response

import org.json.JSONObject
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST

class LoadCategoriesRequest internal constructor(private val fragment: HomeEventListFragment,
                        private val url: String,
                        url2: String,
                        listener: Response.Listener<JSONObject>,
                        errorListener: Response.ErrorListener) : JSONObjectRequestPOST(url2, listener, errorListener) {

    /**
     * Volley reads getMethod when it performs the request, so this override sets the HTTP verb
     * whatever the base class name suggests.
     */
    override fun getMethod(): Int {
        return Method.GET
    }
}
