// Stand-in for Koin 1.0 (org.koin.error): thrown by KoinContext.createScope for a scope id already open.
package org.koin.error

class ScopeAlreadyExistsException(message: String) : Exception(message)
