/*
 * Holds three integer action codes: reject is 0, accept 1, edit 2.
 */
package org.brirelia.presentation.ui.activities.meeting;

public class MeetingContract {

    public static final int ACCEPT = 1;
    public static final int REJECT = 0;
    public static final int EDIT = 2;
}
