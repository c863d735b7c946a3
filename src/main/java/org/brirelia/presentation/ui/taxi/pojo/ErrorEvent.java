/*
 * Immutable carrier of an error message that is fixed when the event is built.
 */
package org.brirelia.presentation.ui.taxi.pojo;

public class ErrorEvent {
    private String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
