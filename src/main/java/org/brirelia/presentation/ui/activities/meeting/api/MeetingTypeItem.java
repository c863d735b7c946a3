package org.brirelia.presentation.ui.activities.meeting.api;

/** A meeting type or place offered in a spinner: its icon, its label and its server code. */
public class MeetingTypeItem {

    /**
     * A drawable resource id, shown as the spinner row's left icon.
     */
    private final int image;
    private final String label;
    /**
     * The constructor does not set this; it stays 0 until setMeetingType is called.
     */
    private int meetingType;

    public MeetingTypeItem(int image, String label) {
        this.image = image;
        this.label = label;
    }

    public int getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(int meetingType) {
        this.meetingType = meetingType;
    }
}
