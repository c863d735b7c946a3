/*
 * Receives the results of the three tag requests, with one success callback carrying the parsed
 * list and one error callback for each category: businesses, hobbies and countries.
 */
package org.brirelia.presentation.ui.profile.interfaces;

import java.util.List;

import org.brirelia.presentation.ui.profile.model.Business;
import org.brirelia.presentation.ui.profile.model.Country;
import org.brirelia.presentation.ui.profile.model.Hobby;

public interface OnLoadTags {
    void onLoadBusinesses(List<Business> businessList);
    void onErrorLoadingBusinesses();
    void onLoadHobbies(List<Hobby> hobbyList);
    void onErrorLoadingHobbies();
    void onLoadCountries(List<Country> countryList);
    void onErrorLoadingCountries();
}
