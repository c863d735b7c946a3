/*
 * Background loader that reads the categories marked as checked from the local database and
 * attaches them to a query object taken from the start bundle. The bundle is read once in the
 * constructor. loadInBackground fills the query's category list and returns that same query object
 * as its result.
 */
package org.brirelia.presentation.ui.activities.event.async;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.api.Category;
import org.brirelia.presentation.ui.activities.event.async.query.QueryEventsCategory;
import org.brirelia.presentation.ui.db.DatabaseHelper;

public class EventsCategoryLoader extends AsyncTaskLoader{

    public final static int ID = 126289799;
    public final static String EVENTS_CATEGORY_QUERY_TAG = "EVENTS_CATEGORY_QUERY_TAG";
    private QueryEventsCategory queryEventsCategory;

    public EventsCategoryLoader(Context context, Bundle data) {
        super(context);
        // Callers must put a QueryEventsCategory under EVENTS_CATEGORY_QUERY_TAG, because
        // loadInBackground uses this field without a null check.
        if (data.containsKey(EVENTS_CATEGORY_QUERY_TAG))
            this.queryEventsCategory = (QueryEventsCategory) data.getSerializable(EVENTS_CATEGORY_QUERY_TAG);
    }

    @Override
    public Object loadInBackground() {

        List<Category> list = new ArrayList<>();

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelper.class);
        try {
            // Only rows whose checked column is true are returned. On SQLException the list stays
            // empty and the query still receives it.
            list.addAll(databaseHelper.getDao(Category.class).queryForEq("checked", true));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        queryEventsCategory.setCategoryList(list);
        return queryEventsCategory;
    }
}
