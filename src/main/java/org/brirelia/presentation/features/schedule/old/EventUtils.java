/*
 * Groups schedule events into one list per thread and orders those lists by the start time of
 * their first event. Private helpers move events that overlap another event of the same list into
 * new lists, using a pairwise test on start and end times. sortEventsByThreads is the only public
 * entry point.
 */
package org.brirelia.presentation.features.schedule.old;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;

public class EventUtils {

    /**
     * Creates lists of events grouped by the threads, the lists sorted by the starting time
     * of their first event.
     */
    public static List<List<ScheduleEvent>> sortEventsByThreads(List<ScheduleEvent> eventList) {

        // Events keep their input order inside each thread list; events with the same thread
        // value, including null, share one list.
        Map<String, List<ScheduleEvent>> tmpEventMap = new HashMap<>();
        final int size = eventList.size();
        for (int i = 0; i < size; i++) {
            ScheduleEvent item = eventList.get(i);
            final String currentThread = item.getThread();
            if (tmpEventMap.containsKey(currentThread)) {
                tmpEventMap.get(currentThread).add(item);
            } else {
                List<ScheduleEvent> newList = new ArrayList<>();
                newList.add(item);
                tmpEventMap.put(currentThread, newList);
            }
        }

        // HashMap iteration order is undefined, so the sort below fixes the final order.
        List<List<ScheduleEvent>> threadsArray = new ArrayList<>(tmpEventMap.values());

        // threads have to be sorted by starting time, not by alphabetical order
        Collections.sort(threadsArray, getEventsThreadsComparator());

        return threadsArray;
    }

    /**
     * Copies only the outer list, so the inner lists are changed in place; after a move i ends at
     * 0, the new list goes in at index 0 and i-- plus the loop step restart the scan there.
     */
    private static List<List<ScheduleEvent>> splitOverlappedEvents(List<List<ScheduleEvent>> threadsArray) {

        List<List<ScheduleEvent>> outArray = new ArrayList<>(threadsArray);

        for (int i = 0; i < outArray.size(); i++) {
            List<ScheduleEvent> currentThreadArray = outArray.get(i);
            List<ScheduleEvent> newEventThreadArray = new ArrayList<>();

            for (int j = 0; j < currentThreadArray.size(); j++) {
                ScheduleEvent currentEvent = currentThreadArray.get(j);
                if (isEventOverlaps(currentEvent, currentThreadArray)) {
                    ScheduleEvent movedEvent = currentThreadArray.remove(j);
                    newEventThreadArray.add(movedEvent);
                    i = 0;
                }
            }

            if (newEventThreadArray.size() > 0) {
                outArray.add(i, newEventThreadArray);
                i--;
            }
        }

        return outArray;
    }

    /**
     * Checks the event against every other event of the list, skipping itself by id.
     */
    private static boolean isEventOverlaps(ScheduleEvent currentEvent, List<ScheduleEvent> eventList) {

        for (int i = 0, size = eventList.size(); i < size; i++) {
            ScheduleEvent itemToCompare = eventList.get(i);
            if (currentEvent.getId() != itemToCompare.getId()) {
                if (isDatesOverlaps(currentEvent, itemToCompare)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Start overlap needs secondStart <= firstStart and secondStart > firstEnd; end overlap needs
     * firstStart < secondEnd <= firstEnd, e.g. first 10..20 and second 5..15 overlap by their end.
     */
    private static boolean isDatesOverlaps(ScheduleEvent firstEvent, ScheduleEvent secondEvent) {
        long firstStart = firstEvent.getStartDate();
        long firstEnd = firstEvent.getEndDate();

        long secondStart = secondEvent.getStartDate();
        long secondEnd = secondEvent.getEndDate();

        boolean isStartOverlaps = !(secondStart > firstStart || secondStart <= firstEnd);
        boolean isEndOverlaps = !(secondEnd <= firstStart || secondEnd > firstEnd);

        return isStartOverlaps || isEndOverlaps;
    }

    /**
     * Orders lists by their first event's start time using comparisons rather than subtraction, so
     * large values cannot overflow; an empty list compares equal to any list.
     */
    private static Comparator<List<ScheduleEvent>> getEventsThreadsComparator() {
        return new Comparator<List<ScheduleEvent>>() {
            public int compare(final List<ScheduleEvent> o1, final List<ScheduleEvent> o2) {
                int c;

                if (o1.size() > 0 && o2.size() > 0) {
                    if (o1.get(0).getStartDate() > o2.get(0).getStartDate()) {
                        c = 1;
                    } else if (o1.get(0).getStartDate() == o2.get(0).getStartDate()) {
                        c = 0;
                    } else {
                        c = -1;
                    }
                } else {
                    c = 0;
                }

                return c;
            }
        };
    }
}
