/*
 * Generic holder that keeps registered objects in an ArrayList in insertion order; add is
 * package-private, and both getters return that same live list.
 */
package org.brirelia.presentation.ui.hotels.model.local;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BaseLocalObjectsCollection<T extends BaseLocalObject> {

    private final Collection<T> OBJECTS_LIST = new ArrayList<T>();

    void add(T object) {
        OBJECTS_LIST.add(object);
    }

    public Collection<T> getAllObjects() {
        return OBJECTS_LIST;
    }

    public List<BaseLocalObject> toObjects() {
        return (List<BaseLocalObject>) OBJECTS_LIST;
    }
}
