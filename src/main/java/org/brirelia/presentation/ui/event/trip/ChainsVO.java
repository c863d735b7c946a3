/*
 * Wraps one row of the chains table and carries only its row id: initialize reads the _id column
 * from a cursor, and getContentValues returns null instead of column values.
 */
package org.brirelia.presentation.ui.event.trip;

import android.content.ContentValues;
import android.database.Cursor;

import org.brirelia.presentation.ui.db.AbstractEntity;

public class ChainsVO extends AbstractEntity<Long> {
	
	/**
	 * DB Tables
	 */
	abstract class DB {
        public static final String TABLE_NAME = "chains";

        public static final String ID = "_id";
        public static final String CHAINS_ID = "chains_id";
	}

	@Override
	public void initialize(Cursor c) {
		// getColumnIndex returns -1 when the cursor has no _id column, so the cursor passed in
		// must select it.
		int _ID = c.getColumnIndex(DB.ID);
		this.id = c.getLong(_ID);
	}

	@Override
	public String toString() {
		return "ChainsVO [chainId=, id=" + id + "]";		
	}

	@Override
	public ContentValues getContentValues() {
		return null;
	}

}
