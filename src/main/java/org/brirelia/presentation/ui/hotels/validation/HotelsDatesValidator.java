/*
 * Checks hotel check-in and check-out timestamps in epoch milliseconds by turning each into a
 * whole day count and comparing the days. validateInDate and validateOutDate return true or throw
 * a checked exception naming the failed rule.
 */
package org.brirelia.presentation.ui.hotels.validation;

public class HotelsDatesValidator {

    private static final String TAG = HotelsDatesValidator.class.getName();
    public static final int MILIS_IN_DAY = 24 * 3600 * 1000;
    public static final int MAX_LENGTH_OF_STAY_DAYS = 29;
    public static final int MAX_IN_DATE_DAYS = 320;

    public boolean validateDates(long inDate, long outDate) {
        return true;
    }

    /**
     * Accepts today through 319 days ahead: if today is day N, a check-in on day N+319 passes and
     * one on day N+320 throws DateInNotInRangeException.
     */
    public boolean validateInDate(long inDate) throws DateInPastException, DateInNotInRangeException{
        if (!isFutureOrToday(inDate)) {
            throw new DateInPastException();
        } else if( daysFromBegining(inDate) - daysFromBegining(System.currentTimeMillis()) < MAX_IN_DATE_DAYS){
            return true;
        } else {
            throw new DateInNotInRangeException();
        }
    }

    /**
     * Check-out must be after today, then after the check-in day, then fewer than 29 days later; a
     * check-out dated today throws DateInPastException.
     */
    public boolean validateOutDate(long inDate, long outDate) throws DateInPastException, OutDateLessInDateException, DateOutNotInRangeException{
        if (!isFuture(outDate)) {
            throw new DateInPastException();
        } else {
            long in = daysFromBegining(inDate);
            long out = daysFromBegining(outDate);
            if (in >= out) {
                throw new OutDateLessInDateException();
            } else if ((out - in) < MAX_LENGTH_OF_STAY_DAYS) {
                return true;
            } else {
                throw new DateOutNotInRangeException();
            }
        }
    }

    private boolean isFutureOrToday(long date) {
        return (daysFromBegining(System.currentTimeMillis()) <= daysFromBegining(date));
    }

    private boolean isFuture(long date) {
        return (daysFromBegining(System.currentTimeMillis()) < daysFromBegining(date));
    }

     /**
      * Integer division of epoch milliseconds gives the UTC day number, so day boundaries fall at
      * UTC midnight, not local midnight.
      */
     private long daysFromBegining(long milis) {
        return  (milis / 1000 / 60 / 60 / 24);
    }

    public static HotelsDatesValidator getValidator() {
        return new HotelsDatesValidator();
    }

}
