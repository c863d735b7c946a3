/*
 * Immutable description of a database, given to LAPIDBFacade to build its open helper.
 */
package org.brirelia.presentation.ui.db;

import java.util.List;

/** Name, version and table-creating statements of a database. */
public class DBInfo {
    private final String name;
    private final int version;
    /**
     * LAPIDBFacade runs these in list order when it creates the database, and again on a version
     * rise.
     */
    private final List<String> createQueries;

    public DBInfo(String name, int version, List<String> createQueries) {
        this.name = name;
        this.version = version;
        this.createQueries = createQueries;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getCreateQueries() {
        return createQueries;
    }
}
