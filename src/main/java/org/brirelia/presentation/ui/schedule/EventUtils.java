/*
 * Groups schedule events into one list per thread and orders those lists by when they begin.
 * sortEventsByThreads collects the groups in a hash map and then sorts them with the comparator
 * from getEventsThreadsComparator.
 */
package org.brirelia.presentation.ui.schedule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;

public class EventUtils {

    /**
     * Groups events by their thread.
     *
     * @return list of event lists, one per thread, ordered by the start date of each list's first event
     */
    public static List<List<ScheduleEvent>> sortEventsByThreads(List<ScheduleEvent> eventsList) {
        // Keyed by the thread string; a HashMap also accepts a null key, so events with no thread
        // form a group of their own.
        Map<String, List<ScheduleEvent>> eventsByThread = new HashMap<String, List<ScheduleEvent>>();
        int eventsListSize = eventsList.size();
        for (int i = 0; i < eventsListSize; i++) {
            ScheduleEvent e = eventsList.get(i);
            String threadId = e.getThread();
            // Each group keeps input order, so its first element is the first event listed for
            // that thread, not necessarily the earliest one.
            if (eventsByThread.containsKey(threadId)) {
                eventsByThread.get(threadId).add(e);
            } else {
                List<ScheduleEvent> events = new ArrayList<ScheduleEvent>();
                events.add(e);
                eventsByThread.put(threadId, events);
            }
        }

        // The map's values come out in no defined order. The sort sets the order between groups,
        // but groups whose first events start at the same time stay in that undefined order.
        // Example: groups whose first events start at 900, 600 and 600 end up as the two 600
        // groups, in either order, followed by the 900 group.
        ArrayList<List<ScheduleEvent>> result = new ArrayList<List<ScheduleEvent>>(eventsByThread.values());
        Collections.sort(result, getEventsThreadsComparator());

        return result;
    }

    private static List<List<ScheduleEvent>> splitOverlappedEvents(List<List<ScheduleEvent>> eventsList) {
        List<List<ScheduleEvent>> result = new ArrayList<List<ScheduleEvent>>(eventsList);
        for (int i = 0; i < result.size(); i++) {
            List<ScheduleEvent> l = result.get(i);
            List<ScheduleEvent> ls = new ArrayList<ScheduleEvent>();
            for (int j = 0; j < l.size(); j++) {
                if (isEventOverlaps(l.get(j), l)) {
                    ScheduleEvent eventToDel = l.remove(j);
                    ls.add(eventToDel);
                    i = 0;
                }
            }
            if (ls.size() > 0) {
                result.add(i, ls);
                i--; //compensate possible situation when event moved into  the current list
            }
        }
        return result;
    }

    private static boolean isEventOverlaps(ScheduleEvent selectedEvent, List<ScheduleEvent> l) {
        int size = l.size();
        for (int i = 0; i < size; i++) {
            ScheduleEvent scheduleEvent = l.get(i);
            if (selectedEvent.getId() != scheduleEvent.getId()) {
                boolean isOverlaps = isDatesOverlaps(selectedEvent, scheduleEvent);
                if (isOverlaps) return true;
            }
        }
        return false;
    }

    private static boolean isDatesOverlaps(ScheduleEvent selectedEvent, ScheduleEvent scheduleEvent) {
        boolean isTailOverlaps = scheduleEvent.getStartDate() <= selectedEvent.getStartDate() &&
                                        scheduleEvent.getStartDate() > selectedEvent.getEndDate();
        boolean isHeadOverlaps = scheduleEvent.getEndDate() > selectedEvent.getStartDate()&&
                                        scheduleEvent.getEndDate() <= selectedEvent.getEndDate();
        return isTailOverlaps || isHeadOverlaps;
    }

    /**
     * Sorts groups ascending by the start date of their first event, so a group starting at 600
     * comes before one starting at 900.
     */
    private static Comparator<List<ScheduleEvent>> getEventsThreadsComparator() {
        return new Comparator<List<ScheduleEvent>>() {
            @Override
            public int compare(List<ScheduleEvent> lhs, List<ScheduleEvent> rhs) {
                int result = 0;
                // An empty group compares equal to any other. sortEventsByThreads never produces
                // one, because each group is created already holding an event.
                if (lhs.size() > 0 && rhs.size() > 0) {
                    if (lhs.get(0).getStartDate() > rhs.get(0).getStartDate()) {
                        result = 1;
                    } else if (lhs.get(0).getStartDate() == rhs.get(0).getStartDate()) {
                        result = 0;
                    } else {
                        result = -1;
                    }
                }
                return result;
            }
        };
    }
}
