/*
 * Holds mutable search filters, all optional: title, date range, city id and category ids.
 */
package org.brirelia.presentation.ui.features.search.entity

data class SearchParameters(
    var title: String? = null,
    var dateFrom: String? = null,
    var dateTo: String? = null,
    var cityId: Int? = null,
    var categoryList: List<Int>? = null
)
