/*
 * Background thread that stores a snapshot of one event's tickets in the local database, giving
 * each ticket the event id first. Each insert has its own try block, so a failing ticket is
 * printed and skipped. A failure to obtain the DAO ends the run.
 */
package org.brirelia.presentation.ui.activities.event.async;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.api.EventTicket;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class SaveTicketsThread extends Thread {

    private Context context;
    private List<EventTicket> eventTicketList;
    private long eventId;

    public SaveTicketsThread(Context context, long eventId, List<EventTicket> events) {
        this.context = context;
        this.eventId = eventId;
        // The list is copied, so changes the caller makes after construction do not reach the
        // loop.
        this.eventTicketList = new ArrayList<>(events);
    }

    @Override
    public void run() {
        super.run();
        try {
            DatabaseHelper databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);

            Dao<EventTicket, Integer> eventTicketDao = databaseHelper.getDao(EventTicket.class);


            for (EventTicket ticket : eventTicketList) {
                ticket.setEventId(eventId);
                try {
                    // The id checked is the one just stamped from eventId, so passing zero skips
                    // every insert. Any other value inserts each ticket that is not already
                    // stored.
                    if (ticket.getEventId()!=0)
                        eventTicketDao.createIfNotExists(ticket);
                } catch (SQLException | SQLiteConstraintException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
