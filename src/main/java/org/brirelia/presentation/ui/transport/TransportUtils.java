/*
 * Holds helpers for transport listings: comparators for sorting ITransportSortType items, a
 * travel-time formatter and a mapping from carriage class codes to localized names. The
 * comparators read the sortedType field each time they compare. A later setSortedType therefore
 * changes the order given by comparators already handed out. The default constructor starts with
 * DEPART, and the two static methods use no instance state.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;

import java.util.Comparator;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.fragments.ITransportSortType;
import org.brirelia.presentation.ui.utils.L;

/**
 * Класс TransportUtils - различные дополнительные функции для работы с транспортными
 * сущностями.
 */
public class TransportUtils {

    /**
     * The sort key passed to getSortValue by all three comparators.
     */
    private ITransportSortType.TransportSortType sortedType;

    /**
     * Class codes matched by convertTypeClass; a code not listed here maps to an empty string.
     */
    private static final String FIRST_CLASS = "first";
    private static final String SECOND_CLASS = "second";
    private static final String THIRD_CLASS = "third";
    private static final String RESERVED_CLASS = "reserved";
    private  static final String NON_RESERVER_CLASS = "non_reserved";
    private static final String COMFORTABLE_CLASS = "comfortable";

    /**
     *
     * Компаратор для сравнения ITransportSortType по времени отправления
     */
    public Comparator<ITransportSortType> getDepartComparator(){
        return new Comparator<ITransportSortType>() {
            @Override
            public int compare(ITransportSortType lhs, ITransportSortType rhs) {
                // Ascending by the value for the current sortedType, not by departure as such; the
                // arrive comparator below has the same body, so both order by whatever sortedType
                // holds.
                if(lhs.getSortValue(sortedType) > rhs.getSortValue(sortedType)){
                    return 1;
                } else if(lhs.getSortValue(sortedType) < rhs.getSortValue(sortedType)){
                    return -1;
                } else {
                    return 0;
                }
            }
        };
    }

    /**
     * Компаратор для сравнения ITransportSortType по времени прибытия
     */
    public Comparator<ITransportSortType> getArriveComparator(){
        return new Comparator<ITransportSortType>() {
            @Override
            public int compare(ITransportSortType lhs, ITransportSortType rhs) {
                if(lhs.getSortValue(sortedType) > rhs.getSortValue(sortedType)){
                    return 1;
                } else if(lhs.getSortValue(sortedType) < rhs.getSortValue(sortedType)){
                    return -1;
                } else {
                    return 0;
                }
            }
        };
    }

    /**
     * Компаратор для сравнения по времени в пути
     */
    public Comparator<ITransportSortType> getTimeToRoadComparator(){
        return new Comparator<ITransportSortType>() {
            @Override
            public int compare(ITransportSortType lhs, ITransportSortType rhs) {

                // The order is reversed here, so the larger value sorts first, e.g. values 7200
                // and 3600 put the 7200 item ahead.
                long leftTime = lhs.getSortValue(sortedType);
                long rightTime = rhs.getSortValue(sortedType);

                if(leftTime < rightTime){
                    return 1;
                } else if(leftTime > rightTime){
                    return -1;
                } else {
                    return 0;
                }
            }
        };
    }

    public TransportUtils(ITransportSortType.TransportSortType sortedType) {
        this.sortedType = sortedType;
    }

    public TransportUtils() {
        this.sortedType = ITransportSortType.TransportSortType.DEPART;
    }

    public ITransportSortType.TransportSortType getSortedType() {
        return sortedType;
    }

    public void setSortedType(ITransportSortType.TransportSortType sortedType) {
        this.sortedType = sortedType;
    }

    /**
     * @return Время в пути
     */
    public static String getTimeToRoad(long departTime, long arriveTime){

        // The difference of the two times is read as seconds; an arrival before the departure
        // yields an empty string.
        long seconds = arriveTime - departTime;

        if(seconds < 0){
            return "";
        }

        // Whole hours are truncated, and minutes come from the leftover seconds: 9000 gives 2
        // hours, 9000 - 7200 = 1800, 1800 / 60 = 30, so "2h 30m". Seconds left under a full minute
        // are dropped.
        int hours = (int) (seconds / 60.0 / 60.0);
        int totalTime = hours * 60 * 60;
        int minutes = (int)(seconds - totalTime)/60;

        L.INSTANCE.e(seconds + " : " + hours + " : " + minutes);
        return hours+"h " + minutes + "m";
    }

    /**
     * Преобразоване типа вагонов в строку о локализации.
     */
    public static String convertTypeClass(Context ctx, String typeClass) {
        // All six strings are loaded before matching, even though at most one is returned.
        String first = ctx.getResources().getString(R.string.train_first);
        String second = ctx.getResources().getString(R.string.train_second);
        String third = ctx.getResources().getString(R.string.train_third);
        String reserved = ctx.getResources().getString(R.string.train_reserved);
        String nonReserved = ctx.getResources().getString(R.string.train_non_reserved);
        String comfortable = ctx.getResources().getString(R.string.train_comfortable);
        // typeClass must be non-null because equals is called on it, and matching is exact and
        // case-sensitive.
        if (typeClass.equals(FIRST_CLASS)) {
            return first;
        } else if (typeClass.equals(SECOND_CLASS)) {
            return second;
        } else if (typeClass.equals(THIRD_CLASS)) {
            return third;
        } else if (typeClass.equals(RESERVED_CLASS)) {
            return reserved;
        } else if(typeClass.equals(NON_RESERVER_CLASS)){
            return nonReserved;
        } else if(typeClass.equals(COMFORTABLE_CLASS)){
            return comfortable;
        }
        return "";
    }
}
