package org.brirelia.presentation.ui.activities.profile.fragment.api;

/**
 * Activity kinds, each with a fixed int key from Const: EVENT is 1 and CHECKIN is 2.
 */
public enum EActivity {
    EVENT(Const.EVENT),
    CHECKIN(Const.CHECKIN);

    private int key;

    EActivity(int pKey){
        key = pKey;
    }

    public int getKey() {
        return key;
    }

    /**
     * These are compile-time constants, so they can serve as switch case labels.
     */
    public class Const {
        public static final int EVENT = 1;
        public static final int CHECKIN = 2;
    }
}
