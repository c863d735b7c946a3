/*
 * A credit card type that pairs a display title, passed to the base class, with a short card type
 * code such as VI.
 */
package org.brirelia.presentation.ui.hotels.model.local;

public class CreditCardType extends BaseLocalObject {

    private String cardTypeName;

    protected CreditCardType(CreditCardsTypesCollection collection, String title, String cardTypeName) {
        super(collection, title);
        this.cardTypeName = cardTypeName;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

}
