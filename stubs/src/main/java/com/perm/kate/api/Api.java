// Stand-in for the Kate VK API client (com.perm.kate.api): the VK API is not reachable from this build, so
// createWallPost fails with an exception instead of posting.
package com.perm.kate.api;

import java.util.Collection;

public class Api {

    public long createWallPost(long ownerId, String text, Collection<String> attachments, String export,
                               boolean fromGroup, boolean signed, boolean friendsOnly, String lat, String lon,
                               Long publishDate, String captchaKey) throws Exception {
        throw new UnsupportedOperationException("The VK API is not available");
    }
}
