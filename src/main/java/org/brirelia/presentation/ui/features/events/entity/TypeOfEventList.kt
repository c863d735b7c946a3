/*
 * Kinds of event list, each choosing which repository query loads it.
 */
package org.brirelia.presentation.ui.features.events.entity

enum class TypeOfEventList {
    MY, ALL, FRIENDS, SEARCH, COMPANY_MY, COMPANY_ALL, ONE_EVENT
}
