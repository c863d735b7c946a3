/*
 * Declares two loading operations for visitor categories, neither returning a value.
 */
package org.brirelia.presentation.models

interface IVisitorsRepository {
    fun getCategories()
    fun getStaticCategoryVisitors()
}
