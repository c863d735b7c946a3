package org.brirelia.presentation.features.schedule.old;

/** A hall (flow) of a schedule day: one tab of the day's schedule. */
public class Hall {

    /**
     * [day] is a boxed Long and may be null. [sort] defaults to 0.
     */
    private Long day;
    private String hallName;
    private int sort;

    public Long getDay() {
        return day;
    }

    public void setDay(Long day) {
        this.day = day;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
