/*
 * Shared drawing constants for the schedule: the description line limit, the divider, event
 * background and event type colors, and the hour and divider heights.
 */
package org.brirelia.presentation.ui.schedule;

import android.graphics.Color;

public class ScheduleConfig {

    public static final int DESCRIPTION_MAX_LINES = 2;
    public static int dividerColor = Color.argb(70, 187, 187, 187);
    public static int eventBgColor = Color.parseColor("#469BCFEB");
    public static int eventTypeColor = Color.parseColor("#00A0E3");
    public static final int HOUR_HEIGHT = 120;
    public static final int DIVIDER_HEIGHT = 1;
}
