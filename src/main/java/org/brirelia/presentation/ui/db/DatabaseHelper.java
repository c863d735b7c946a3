/*
 * Creates and upgrades the ORMLite-managed SQLite database and hands out typed DAOs for its entity
 * classes. onCreate makes one table per class in ENTITIES, in array order, and skips tables that
 * already exist. onUpgrade drops each of those tables, ignoring errors, then recreates them, so
 * raising DATABASE_VERSION wipes every stored row. The DAO getters wrap getDao and throw
 * SQLException when a DAO can't be built, while clearTable logs failures instead of throwing.
 */
package org.brirelia.presentation.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.brirelia.data.entity.events.StaticTabs;
import org.brirelia.data.entity.schedule.ScheduleFlow;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.activities.chat.entity.Group;
import org.brirelia.presentation.ui.activities.chat.entity.NewChatMessage;
import org.brirelia.presentation.ui.activities.chat.entity.NewChatUser;
import org.brirelia.presentation.ui.activities.event.api.Category;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.event.api.EventTicket;
import org.brirelia.presentation.ui.activities.event.entity.Poll;
import org.brirelia.presentation.ui.activities.event.entity.PollAnswer;
import org.brirelia.presentation.ui.activities.event.entity.Speaker;
import org.brirelia.presentation.ui.activities.event.entity.qr.QrEntity;
import org.brirelia.presentation.ui.activities.event.entity.qr.User;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventLocation;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Map;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Options;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Stands;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Table;
import org.brirelia.presentation.ui.activities.event.fragment.entity.TableDay;
import org.brirelia.presentation.ui.hotels.api.entities.BookingResponse;
import org.brirelia.presentation.ui.hotels.api.entities.Traveler;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;
import org.brirelia.presentation.ui.profile.model.Business;
import org.brirelia.presentation.ui.profile.model.Country;
import org.brirelia.presentation.ui.profile.model.Hobby;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvents;
import org.brirelia.presentation.ui.taxi.chat.entity.ChatMessage;
import org.brirelia.presentation.ui.taxi.chat.entity.ChatUser;
import org.brirelia.presentation.ui.taxi.chat.entity.IOChat;
import org.brirelia.presentation.ui.taxi.entity.AddressEntity;
import org.brirelia.presentation.ui.taxi.entity.Coordinates;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.RideCity;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.entity.TaxiService;
import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.Segment;
import org.brirelia.presentation.ui.transport.api.entities.TicketAirPlane;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;

/** The app's ORMLite database: events and their details, schedule, chat, profile tags, taxi, transport, hotels. */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "brirelia.db";
    /**
     * SQLiteOpenHelper calls onCreate on first open and onUpgrade once this value is above the
     * version stored on the device.
     */
    private static final int DATABASE_VERSION = 1;

    /** Every entity stored here, including the ones reached only as foreign fields. */
    private static final Class<?>[] ENTITIES = {
            Event.class, Map.class, Options.class, StaticTabs.class, Table.class, TableDay.class,
            Category.class, EventLocation.class, Stands.class, Sponsors.class, Speaker.class,
            Poll.class, PollAnswer.class, EventTicket.class, CheckInPeopleResponse.class,
            ScheduleEvent.class, ScheduleEvents.class, ScheduleFlow.class, User.class, QrEntity.class,
            Hobby.class, Country.class, Business.class,
            NewChatUser.class, NewChatMessage.class, Group.class,
            HotelHistoryItem.class, BookingResponse.class, Traveler.class,
            TrainTicket.class, TicketAirPlane.class, PeopleTickets.class, Checkin.class,
            AirPlaneCheckin.class, Segment.class,
            TaxiRide.class, Passenger.class, TaxiService.class, Coordinates.class, RideCity.class,
            AddressEntity.class, IOChat.class, ChatMessage.class, ChatUser.class
    };

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> entity : ENTITIES) {
                // IF NOT EXISTS lets this run over a database where some tables survived. An
                // entity class not listed in ENTITIES gets no table.
                TableUtils.createTableIfNotExists(connectionSource, entity);
            }
        } catch (SQLException e) {
            // Wrapped in an unchecked exception because onCreate can't throw SQLException, so the
            // database open that triggered it fails.
            throw new IllegalStateException("Can't create the database tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> entity : ENTITIES) {
                // The true flag ignores errors, so a table missing from an older schema doesn't
                // stop the loop.
                TableUtils.dropTable(connectionSource, entity, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Can't drop the database tables", e);
        }
        // Recreation starts only after all drops, in the same array order.
        onCreate(database, connectionSource);
    }

    /** Deletes all rows of the table of {@code entity}. */
    public void clearTable(Class<?> entity) {
        try {
            // Uses the helper's own connection source; the table and its schema remain.
            TableUtils.clearTable(getConnectionSource(), entity);
        } catch (SQLException e) {
            // A failure is only logged, so callers can't tell whether the table was emptied.
            Log.e(TAG, "clearTable " + entity.getSimpleName(), e);
        }
    }

    public Dao<EventTicket, Integer> getEventTicketsDao() throws SQLException {
        // getDao builds a DAO on first request and caches it in ORMLite's DaoManager, so repeated
        // calls return the same instance cheaply.
        return getDao(EventTicket.class);
    }

    public Dao<ScheduleEvent, Long> getScheduleEventDao() throws SQLException {
        return getDao(ScheduleEvent.class);
    }

    /**
     * With a wildcard key type, id-taking methods such as queryForId accept only null, while query
     * builders and entity-based calls still work; the same holds for the hobby, country and
     * people-ticket DAOs.
     */
    public Dao<Business, ?> getBusinessDao() throws SQLException {
        return getDao(Business.class);
    }

    public Dao<Hobby, ?> getHobbyDao() throws SQLException {
        return getDao(Hobby.class);
    }

    public Dao<Country, ?> getCountriesDao() throws SQLException {
        return getDao(Country.class);
    }

    public Dao<TaxiRide, Long> getTaxiRideDao() throws SQLException {
        return getDao(TaxiRide.class);
    }

    /** Callers key passengers by Integer or Long; the id column is an int. */
    public <K> Dao<Passenger, K> getTaxiPassengerDao() throws SQLException {
        // K is inferred at each call site and never checked at run time, since getDao's result is
        // typed only by the entity class.
        return getDao(Passenger.class);
    }

    public Dao<TaxiService, Integer> getTaxiServiceDao() throws SQLException {
        return getDao(TaxiService.class);
    }

    public Dao<Coordinates, Long> getCoordinatesDao() throws SQLException {
        return getDao(Coordinates.class);
    }

    public Dao<RideCity, Long> getCityDao() throws SQLException {
        return getDao(RideCity.class);
    }

    public Dao<IOChat, Long> getIOChatDao() throws SQLException {
        return getDao(IOChat.class);
    }

    public Dao<ChatMessage, Long> getChatMessageDao() throws SQLException {
        return getDao(ChatMessage.class);
    }

    public Dao<Checkin, Integer> getCheckinDao() throws SQLException {
        return getDao(Checkin.class);
    }

    public Dao<AirPlaneCheckin, Integer> getAirPlaneCheckinDao() throws SQLException {
        return getDao(AirPlaneCheckin.class);
    }

    public Dao<Segment, Integer> getSegmentDao() throws SQLException {
        return getDao(Segment.class);
    }

    public Dao<TrainTicket, Integer> getTicketsDao() throws SQLException {
        return getDao(TrainTicket.class);
    }

    public Dao<TicketAirPlane, Integer> getTicketsAirPlaneDao() throws SQLException {
        return getDao(TicketAirPlane.class);
    }

    public Dao<PeopleTickets, ?> getPeopleTicketsDao() throws SQLException {
        return getDao(PeopleTickets.class);
    }
}
