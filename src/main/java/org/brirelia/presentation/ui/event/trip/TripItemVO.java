/*
 * Entity for one tripitem row, holding an item id, start and end times, the owning chain id, a
 * type and a submitted flag, plus an Event and a Checkin kept only in memory. initialize fills the
 * fields from a cursor row. getContentValues writes them back under the same DB column names.
 * equals and hashCode compare the in-memory state rather than the row id.
 */
package org.brirelia.presentation.ui.event.trip;

import android.content.ContentValues;
import android.database.Cursor;

import org.brirelia.presentation.ui.Checkin;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.db.AbstractEntity;

public class TripItemVO extends AbstractEntity<Long> {

    /**
     * DB Tables
     */
    abstract class DB {
        public static final String TABLE_NAME = "tripitem";

        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";
        /**
         * Read into the inherited id by initialize, but never put into the values returned by
         * getContentValues.
         */
        public static final String ID = "_id";
        public static final String ITEM_ID = "item_id";
        public static final String TYPE = "type";
        public static final String CHAIN_ID = "chain_id";
        public static final String IS_SUBMITTED = "is_submitted";
    }

    private long itemId;
    private long startdate;
    private long endDate;
    private long chainId;
    private TripItemType type;
    /**
     * Neither initialize nor getContentValues touches event or checkin, so a freshly loaded item
     * has both null.
     */
    private Event event;
    private Checkin checkin;
    /**
     * Stored as a long, but initialize reads the column with getInt and widens the value.
     */
    private long isSubmitted;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getStartdate() {
        return startdate;
    }

    public void setStartdate(long startdate) {
        this.startdate = startdate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public long getChainId() {
        return chainId;
    }

    public void setChainId(long chainId) {
        this.chainId = chainId;
    }

    public TripItemType getType() {
        return type;
    }

    public void setType(TripItemType type) {
        this.type = type;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public Checkin getCheckin() {
        return checkin;
    }

    public long getIsSubmitted() {
        return isSubmitted;
    }

    public void setIsSubmitted(long isSubmitted) {
        this.isSubmitted = isSubmitted;
    }

    public void setCheckin(Checkin checkin) {
        this.checkin = checkin;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put(DB.START_DATE, startdate);
        cv.put(DB.END_DATE, endDate);
        cv.put(DB.CHAIN_ID, chainId);
        cv.put(DB.ITEM_ID, itemId);
        // A null type is stored as code 0, so once the row is read back the field holds NONE, not
        // null.
        if (type != null) {
            cv.put(DB.TYPE, type.getKey());
        } else {
            cv.put(DB.TYPE, TripItemType.NONE.getKey());
        }
        cv.put(DB.IS_SUBMITTED, isSubmitted);

        return cv;
    }

    @Override
    public void initialize(Cursor c) {
        // Each index is -1 if its column is missing, so the cursor must select every column here,
        // as the DAO's SELECT * queries do.
        int _ID = c.getColumnIndex(DB.ID);
        int _ITEM_ID = c.getColumnIndex(DB.ITEM_ID);
        int _START_DATE = c.getColumnIndex(DB.START_DATE);
        int _END_DATE = c.getColumnIndex(DB.END_DATE);
        int _TYPE = c.getColumnIndex(DB.TYPE);
        int _CHAIN_ID = c.getColumnIndex(DB.CHAIN_ID);
        int _IS_SUBMITTED = c.getColumnIndex(DB.IS_SUBMITTED);

        id = c.getLong(_ID);
        itemId = c.getLong(_ITEM_ID);
        startdate = c.getLong(_START_DATE);
        endDate = c.getLong(_END_DATE);
        chainId = c.getLong(_CHAIN_ID);
        // The code is narrowed from long to int, and any unknown value becomes NONE through
        // getType.
        type = TripItemType.getType((int) c.getLong(_TYPE));

        isSubmitted = c.getInt(_IS_SUBMITTED);
    }

    @Override
    public String toString() {
        return "TripItemVO [itemId=" + itemId + ", startdate=" + startdate + ", endDate=" + endDate + ", chainId="
                + chainId + ", type=" + type + ", event=" + event + ", checkin=" + checkin + "]";
    }

    @Override
    public int hashCode() {
        // Folds each long into an int with x ^ (x >>> 32) and combines seven fields by multiplying
        // by 31. It leaves out id and isSubmitted, matching the fields that equals compares.
        return ((((((31 + (int) (chainId ^ (chainId >>> 32))) * 31 + ((checkin == null) ? 0 : checkin
                .hashCode())) * 31 + (int) (endDate ^ (endDate >>> 32))) * 31 + ((event == null) ? 0
                : event.hashCode()))
                * 31 + (int) (itemId ^ (itemId >>> 32))) * 31 + (int) (startdate ^ (startdate >>> 32)))
                * 31 + ((type == null) ? 0 : type.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        // Two items with different _id or isSubmitted still compare equal when the other seven
        // fields match, so keep this field set in step with hashCode.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TripItemVO other = (TripItemVO) obj;
        if (chainId != other.chainId)
            return false;
        if (checkin == null) {
            if (other.checkin != null)
                return false;
        } else if (!checkin.equals(other.checkin))
            return false;
        if (endDate != other.endDate)
            return false;
        if (event == null) {
            if (other.event != null)
                return false;
        } else if (!event.equals(other.event))
            return false;
        if (itemId != other.itemId)
            return false;
        if (startdate != other.startdate)
            return false;
        // Enum constants are singletons, so comparing by identity is enough here.
        if (type != other.type)
            return false;
        return true;
    }

}
