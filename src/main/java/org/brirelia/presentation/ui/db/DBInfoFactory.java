/*
 * Builds a DBInfo, copying the statement list so that later changes to the caller's list don't
 * reach it.
 */
package org.brirelia.presentation.ui.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class DBInfoFactory {

    private DBInfoFactory() {
    }

    public static DBInfo create(Context context, List<String> createQueries, int version, String name) {
        return new DBInfo(name, version, new ArrayList<>(createQueries));
    }
}
