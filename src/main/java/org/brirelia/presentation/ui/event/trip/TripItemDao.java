/*
 * Data access for the tripitem table in wmf.db, built on the base DAO. The overrides supply the
 * table name, the _id key column and the "_id = ?" search condition with its argument. The extra
 * methods run parameterised SQL that selects rows by item_id or chain_id, or deletes all rows of
 * one chain.
 */
package org.brirelia.presentation.ui.event.trip;

import java.util.List;

import org.brirelia.presentation.ui.db.AbstractEntityDAO;

public class TripItemDao extends AbstractEntityDAO<TripItemVO, Long> {

    @Override
    protected String[] getSearchConditionArguments(Long key) {
        // A null key throws here, since toString is called on it.
        return new String[]{key.toString()};
    }

    @Override
    protected TripItemVO newInstance() {
        return new TripItemVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{TripItemVO.DB.ID};
    }

    public void deleteTripItemByChainId(long chain_id) {
        // The delete goes through the query helper, and its returned list is ignored.
        getDataBySqlQuerySafe("DELETE FROM tripitem WHERE chain_id = ?", new String[]{String.valueOf(chain_id),});
    }

    /**
     * Filters on the item_id column, not on the _id primary key.
     */
    public List<TripItemVO> getTripItemById(long _id) {
        return getDataBySqlQuerySafe("SELECT * FROM tripitem WHERE item_id = ?", new String[]{String.valueOf(_id)});
    }

    public List<TripItemVO> getTripItemChainId(long chain_id) {
        return getDataBySqlQuerySafe("SELECT * FROM tripitem WHERE chain_id = ?", new String[]{String.valueOf(chain_id)});
    }


    @Override
    protected String getTableName() {
        return TripItemVO.DB.TABLE_NAME;
    }

    @Override
    protected String getDatabaseName() {
        return "wmf.db";
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }
}
