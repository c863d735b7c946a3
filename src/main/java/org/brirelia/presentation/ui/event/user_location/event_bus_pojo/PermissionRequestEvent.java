package org.brirelia.presentation.ui.event.user_location.event_bus_pojo;

/** Asks the screen on top to request a runtime permission (its name). */
public class PermissionRequestEvent {

    private final String permission;

    public PermissionRequestEvent(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
