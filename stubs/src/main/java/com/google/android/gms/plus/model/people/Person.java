// Stand-in for Google+ (com.google.android.gms.plus.model.people): the signed-in user's Google+ profile.
package com.google.android.gms.plus.model.people;

public interface Person {
    String getId();

    Name getName();

    Image getImage();

    interface Name {
        String getGivenName();

        String getFamilyName();
    }

    interface Image {
        String getUrl();
    }
}
