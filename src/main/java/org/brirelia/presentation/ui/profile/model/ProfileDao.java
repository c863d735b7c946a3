/*
 * Binds Profile to the shared entity DAO by supplying empty instances for cursors to fill, the
 * profile table in the wmf.db database, and lookup by the _id column with the id as the only bound
 * argument.
 */
package org.brirelia.presentation.ui.profile.model;

import org.brirelia.presentation.ui.db.AbstractEntityDAO;

public class ProfileDao extends AbstractEntityDAO<Profile, String> {
    @Override
    protected Profile newInstance() {
        return new Profile();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{Profile.DB.COLUMN_ID};
    }

    @Override
    protected String getDatabaseName() {
        return "wmf.db";
    }

    @Override
    protected String getSearchCondition() {
        return Profile.DB.COLUMN_ID + " = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(String id) {
        return new String[]{id};
    }

    @Override
    protected String getTableName() {
        return Profile.DB.TABLE_NAME;
    }
}
