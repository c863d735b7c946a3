package org.brirelia.presentation.ui.hotels.model.local;

/** A fixed local choice (amenity, card type, cancel reason) that registers itself in its collection. */
public class BaseLocalObject {

    private String title;

    protected BaseLocalObject(BaseLocalObjectsCollection collection) {
        collection.add(this);
    }

    protected BaseLocalObject(BaseLocalObjectsCollection collection, String title) {
        this(collection);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
