/*
 * Stores ticket orders in the tickets_orders table of wmf.db and looks rows up by order_id.
 * saveOrUpdate counts the rows that already carry the object's order id through containsData, then
 * inserts with the inherited saveData or rewrites the rows with updateData. saveOrUpdateSafe wraps
 * that step in an open and close of the facade.
 */
package org.brirelia.presentation.ui.tickets.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import org.brirelia.presentation.ui.db.AbstractEntityDAO;
import org.brirelia.presentation.ui.db.AvailableSpaceHandler;
import org.brirelia.presentation.ui.db.ILAPIDBFacade;
import org.brirelia.presentation.ui.utils.L;

public class TicketDao extends AbstractEntityDAO<TicketVO, Long> {

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[]{id.toString()};
    }

    @Override
    protected TicketVO newInstance() {
        return new TicketVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    public void saveOrUpdateSafe(TicketVO object) {
        ILAPIDBFacade facade = getFacade();
        try {
            // The facade is opened before any query and closed in finally, so it is closed even
            // when the save throws.
            facade.open();
            saveOrUpdate(object);
        } finally {
            facade.close();
        }
    }

    @Override
    public void saveOrUpdate(TicketVO objects) {
        // A count of zero, or a query that failed, leads to an insert rather than an update.
        if (!containsData(objects)) {
            saveData(objects);
        } else {
            updateData(objects);
        }
    }

    @Override
    protected int updateData(TicketVO value) {
        if (value == null) throw new IllegalArgumentException("Object can't be null");

        ContentValues values = value.getContentValues();
        ILAPIDBFacade facade = getFacade();

        // With less than 3 MB of free external space nothing is written, and -1 is returned in
        // place of a row count.
        if (AvailableSpaceHandler.getExternalAvailableSpaceInMB() < 3) {
            L.INSTANCE.e("Storoge space empty");
            return -1;
        }
        // Rows are matched on order_id, not on the _id key column, so every row with that order id
        // gets the new values.
        return facade.update(getTableName(), "order_id = " + value.getOrderId(), values);
    }

    @Override
    public boolean containsData(TicketVO objects) {
        ILAPIDBFacade facade = getFacade();
        Cursor cursor = null;
        // Stays -1 when the cursor is null or closed or the query throws, and any value of 0 or
        // below is read as not found.
        int size = -1;
        try {
            cursor = facade.getAllRecords(getTableName(), null, "order_id = " + objects.getOrderId());
            if (cursor != null && !cursor.isClosed()) {
                size = cursor.getCount();
            }
        } catch (IllegalStateException e) {
            Log.e(TicketDao.class.getName(), "containsData", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return size > 0;
    }

    @Override
    protected String getDatabaseName() {
        return "wmf.db";
    }

    @Override
    protected String getSearchCondition() {
        return "order_id = ?";
    }

    @Override
    protected String getTableName() {
        return "tickets_orders";
    }
}
