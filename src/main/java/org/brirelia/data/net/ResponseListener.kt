/*
 * Callback contract that returns either a parsed body of type T or an error message.
 */
package org.brirelia.data.net

interface ResponseListener<T> {
    fun onSuccess(body: T)
    fun onError(error: String)
}
