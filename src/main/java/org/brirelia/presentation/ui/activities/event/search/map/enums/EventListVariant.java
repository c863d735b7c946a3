/*
 * Names the two event list item variants, big and little.
 */
package org.brirelia.presentation.ui.activities.event.search.map.enums;

public enum EventListVariant {

  BIG_EVENT_LIST_ITEM,
  LITTLE_EVENT_LIST_ITEM

}
