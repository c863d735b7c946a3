/*
 * Builds DatabaseHelper on a brand-new database and saves one Event, parsed from JSON by
 * GsonUtils' Gson, twice with SaveEventRunnable. It then reads the row back through the helper's
 * ORMLite Dao. The checks cover the plain columns and the nested schedule, map, tables (with their
 * days) and options, which are stored as foreign fields.
 */
package org.brirelia.presentation.ui.db

import android.app.Application
import com.j256.ormlite.dao.Dao
import org.brirelia.AppTestRunner
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.event.search.map.runnable.SaveEventRunnable
import org.brirelia.presentation.ui.utils.GsonUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A plain Application is used so the app's own startup does not open the database. The next check
 * relies on this: the database file must not exist before DatabaseHelper is built.
 */
@RunWith(AppTestRunner::class)
@Config(application = Application::class)
class DatabaseHelperTest {

    @Test
    fun freshInstallCreatesTheTablesAndKeepsASavedEventWithItsForeignFields() {
        val context = RuntimeEnvironment.getApplication()
        assertFalse(context.getDatabasePath("brirelia.db").exists())
        val helper = DatabaseHelper(context)
        // Each nested JSON object becomes a separate entity, so reading it back tests that foreign
        // fields are saved and loaded, not just the top-level columns.
        val event = GsonUtils.getGson().fromJson("""{"event_id": 1856062, "name": "Kyiv Furniture Expo 2027",
            "schedule": [3, 5], "map": {"lat": 50.4555, "lng": 30.596, "zooms": 15},
            "tables": {"replacement": 2, "days": [{"start": 1805184000, "end": 1805216400}]},
            "options": {"api_link": "https://portal.example/api"}}""", Event::class.java)

        // AboutEventFragment saves every event it opens, so the same event is saved again later
        SaveEventRunnable(event, helper).run()
        // Saving the same event again must not add a second row, so countOf must stay at 1.
        SaveEventRunnable(event, helper).run()

        val dao: Dao<Event, Long> = helper.getDao(Event::class.java)
        assertEquals(1, dao.countOf())
        // The row is looked up by the event_id column, the id the JSON set.
        val stored = dao.queryBuilder().where().eq("event_id", 1856062L).queryForFirst()
        assertEquals("Kyiv Furniture Expo 2027", stored.name)
        assertArrayEquals(intArrayOf(3, 5), stored.schedule)
        // A delta of 0.0 requires the latitude to come back exactly as parsed.
        assertEquals(50.4555, stored.map.mapLat, 0.0)
        assertEquals(15, stored.map.mapZoom)
        assertEquals(2, stored.tables.replacement)
        assertEquals(listOf(1805184000L to 1805216400L), stored.tables.days.map { it.start to it.end })
        assertEquals("https://portal.example/api", stored.options!!.apiLink)
        // The helper is closed so the database does not stay open after the test.
        helper.close()
    }
}
