/*
 * Registers sixteen card types, each with a display name and a one- or two-letter code, into the
 * shared INSTANCE when the class is first initialised.
 */
package org.brirelia.presentation.ui.hotels.model.local;

public class CreditCardsTypesCollection extends BaseLocalObjectsCollection<CreditCardType> {

    /**
     * Created before the static block below, because static initialisers run top to bottom and
     * each entry receives this instance.
     */
    public static CreditCardsTypesCollection INSTANCE = new CreditCardsTypesCollection();
    static {
        new CreditCardType(INSTANCE, "Mastercard","CA");
        new CreditCardType(INSTANCE, "Visa","VI");
        new CreditCardType(INSTANCE, "American Express","AX");
        new CreditCardType(INSTANCE, "BC Card","BC");
        new CreditCardType(INSTANCE, "Carte Blanche","CB");
        new CreditCardType(INSTANCE, "China Union Pay","CU");
        new CreditCardType(INSTANCE, "Diners Club","DC");
        new CreditCardType(INSTANCE, "Discover","DS");
        new CreditCardType(INSTANCE, "Electron","E");
        new CreditCardType(INSTANCE, "JCB","JC");
        new CreditCardType(INSTANCE, "Dankort","N");
        new CreditCardType(INSTANCE, "Maestro","TO");
        new CreditCardType(INSTANCE, "Delta","L");
        new CreditCardType(INSTANCE, "Carte Bleue","R");
        new CreditCardType(INSTANCE, "Switch","S");
        new CreditCardType(INSTANCE, "Carte Si","T");
    }
}
