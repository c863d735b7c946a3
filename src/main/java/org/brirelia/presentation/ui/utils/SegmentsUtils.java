/*
 * Condenses a list of trip segments into three strings for a flight timeline: the first departure
 * time, the last arrival time and the intermediate stop cities. The slots are indexed by
 * DEPART_TIME, ARRIVE_TIME and SEGMENT_STATION.
 */
package org.brirelia.presentation.ui.utils;

import java.util.List;

import org.brirelia.presentation.ui.transport.api.entities.Segment;

public class SegmentsUtils {
    public static String[] getAirPlaneTimeLine(List<Segment> segments){
        String[] timeLine=new String[3];
        // A null or empty list gives an array of three nulls, and a single segment leaves the
        // stations slot null.
        if ((segments==null)||segments.isEmpty()) return timeLine;
        Segment item;
        if (segments.size()==1){
            item=segments.get(0);
            timeLine[DEPART_TIME]=item.getDeparture_time();
            timeLine[ARRIVE_TIME]=item.getArrival_time();
        }else{
            item=segments.get(0);
            timeLine[DEPART_TIME]=item.getDeparture_time();
            item=segments.get(segments.size()-1);
            timeLine[ARRIVE_TIME]=item.getArrival_time();
            StringBuilder sbStations=new StringBuilder();
            item=segments.get(0);
            sbStations.append(item.getArrival_city_name());
            // Joins the arrival cities of every segment but the last: for A to B, B to C, C to D
            // the result is "B, C".
            for (int ist=1;ist<(segments.size()-1);ist++){
                item=segments.get(ist);
                sbStations.append(", ").append(item.getArrival_city_name());
            }
            timeLine[SEGMENT_STATION]=sbStations.toString();
        }
        return timeLine;
    }
    public static final int DEPART_TIME=0;
    public static final int ARRIVE_TIME=1;
    public static final int SEGMENT_STATION=2;
}
