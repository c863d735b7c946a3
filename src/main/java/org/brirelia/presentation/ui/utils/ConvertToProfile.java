/*
 * Maps a list of Profile objects to CheckInPeopleResponse items field by field. The result keeps
 * the input order.
 */
package org.brirelia.presentation.ui.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.profile.model.Profile;

/**
 * Turns user profiles into the people items that the people lists show.
 */
public class ConvertToProfile {

    public static List<CheckInPeopleResponse> getProfile(List<Profile> profiles) {
        ArrayList<CheckInPeopleResponse> people = new ArrayList<>();
        // A null list yields an empty list rather than null, so callers can iterate the result
        // directly.
        if (profiles == null) return people;
        for (Profile profile : profiles) {
            people.add(convert(profile));
        }
        return people;
    }

    private static CheckInPeopleResponse convert(Profile profile) {
        CheckInPeopleResponse people = new CheckInPeopleResponse();
        // The string id becomes the numeric userId only when it is non-empty and all digits. For
        // example, "42" gives 42, while "u42" or "" leaves userId at its default. A digit string
        // beyond int range, such as "99999999999", still makes parseInt throw.
        if (!TextUtils.isEmpty(profile.getId()) && TextUtils.isDigitsOnly(profile.getId())) {
            people.setUserId(Integer.parseInt(profile.getId()));
        }
        people.setFirstName(profile.getFirstName());
        people.setLastName(profile.getLastName());
        people.setName(profile.getName());
        people.setAvatarUrl(profile.getAvatarUrl());
        people.setCompany(profile.getCompany());
        people.setPosition(profile.getPosition());
        people.setStatus(profile.getStatus());
        people.setHelp(profile.getHelp());
        people.setCity(profile.getCity());
        people.setCityId(profile.getCityId());
        people.setEmail(profile.getEmail());
        people.setPhone(profile.getPhone());
        people.setFacebookPage(profile.getFacebook());
        people.setTwitterPage(profile.getTwitter());
        people.setVkPage(profile.getVk());
        people.setGpluspage(profile.getGPlus());
        people.setHomePage(profile.getSite());
        // Friendship becomes a 1/0 flag: 1 only for UserType.FRIEND, 0 for every other type.
        people.setFriend(profile.getUserType() == Profile.UserType.FRIEND ? 1 : 0);
        return people;
    }
}
