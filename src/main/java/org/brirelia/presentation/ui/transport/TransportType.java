package org.brirelia.presentation.ui.transport;

/** A kind of transport the user can tick when offering a trip. */
public class TransportType {
    private String text;
    /**
     * False until set; the tick is kept on the item itself.
     */
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
