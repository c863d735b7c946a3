package org.brirelia.presentation.ui;

import java.util.Observable;

/**
 * App-wide signal (AndroidApplication.observable): setting a code notifies the observers with it,
 * e.g. 1007 open the profile {@link #getUserId()}, 1010 open the event {@link #getUserId()}, 1009 meetings changed.
 */
public class WithMyFriendObservable extends Observable {
    private int value;
    private String userId;
    private boolean openTwitterwall;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        // java.util.Observable skips notifyObservers unless setChanged was called first. Observers
        // run synchronously on the caller's thread, so set userId before setValue.
        setChanged();
        notifyObservers(value);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isOpenTwitterwall() {
        return openTwitterwall;
    }
}
