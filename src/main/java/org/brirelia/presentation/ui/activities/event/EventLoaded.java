/*
 * Declares no fields or methods; only its type can carry meaning.
 */
package org.brirelia.presentation.ui.activities.event;

public class EventLoaded {
}
