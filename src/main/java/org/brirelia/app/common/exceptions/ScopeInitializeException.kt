/*
 * Unchecked exception with the usual RuntimeException constructors, plus one that builds its
 * message with String.format.
 */
package org.brirelia.app.common.exceptions

class ScopeInitializeException : RuntimeException {

    companion object {

        const val serialVersionUID = 1934758934589934598L
    }

    constructor()

    constructor(message: String) : super(message)

    constructor(format: String, vararg args: Any) : this(String.format(format, *args))

    constructor(throwable: Throwable) : super(throwable)

    constructor(message: String, throwable: Throwable) : super(message, throwable)

    override fun toString(): String {
        // Drops the class name and yields an empty string when neither a message nor a cause was
        // given.
        return this.message ?: ""
    }

}
