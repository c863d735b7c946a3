/*
 * Immutable pair of a row's id and its short status code, both fixed at construction.
 */
package org.brirelia.presentation.ui.taxi.pojo;

public class RowClickEvent {
    private long id;
    private short status;

    public RowClickEvent(long id, short status) {
        this.id = id;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public short getStatus() {
        return status;
    }
}
