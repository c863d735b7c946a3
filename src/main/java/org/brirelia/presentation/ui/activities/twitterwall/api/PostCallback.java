package org.brirelia.presentation.ui.activities.twitterwall.api;

/** Actions on a wall post, handled by the screen that shows the posts. */
public interface PostCallback {
    /**
     * Post ids here are ints, matching TwitterWallPost.id.
     */
    void openComment(TwitterWallPost post, int position);

    void sendLike(int postId);

    void deleteLike(int postId);

    void deletePost(int postId, int position);

    /** The event's owner blocks the post's author on the wall, or allows them again. */
    void moderateUser(TwitterWallPost post, boolean block);
}
