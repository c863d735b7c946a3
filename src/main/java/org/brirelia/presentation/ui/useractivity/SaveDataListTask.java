/*
 * Writes each object of a list through the DAO of a given class with createOrUpdate, then reports
 * through onResult. Subclasses supply onResult.
 */
package org.brirelia.presentation.ui.useractivity;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Task;

public abstract class SaveDataListTask<T> extends Task<Boolean> {
    private DatabaseHelper helper;
    private List<?> listValues;
    private Class<?> classToSave;

    public SaveDataListTask(final DatabaseHelper helper, final List<?> listValues, final Class<?> classToSave) {
        this.helper = helper;
        this.listValues = listValues;
        this.classToSave = classToSave;
    }

    @Override
    public void run() {
        try {
            saveList();
            onResult(true);
        } catch (SQLException e) {
            e.printStackTrace();
            onResult(true);
        }
    }

    /**
     * Each object is inserted or updated by its id. An SQLException stops the loop, and the writes
     * made before it stay done.
     */
    protected void saveList() throws SQLException {
        // A raw Dao is used because classToSave is only known as Class<?>.
        Dao dao = helper.getDao(classToSave);
        int size = listValues.size();
        for (int i = 0; i < size; i++) {
            Object obj = listValues.get(i);
            dao.createOrUpdate(obj);
        }
    }
}
