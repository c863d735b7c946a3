/*
 * Implements the visitors repository contract with two category lookups that return no value.
 */
package org.brirelia.data.repository

import org.brirelia.presentation.models.IVisitorsRepository

class VisitorsRepositoryImpl : IVisitorsRepository {
    override fun getCategories() {
        TODO("not implemented")
    }

    override fun getStaticCategoryVisitors() {
        TODO("not implemented")
    }
}
