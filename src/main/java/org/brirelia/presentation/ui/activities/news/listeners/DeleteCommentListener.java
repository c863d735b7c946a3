/*
 * Callback that hands one comment to whatever handles its deletion.
 */
package org.brirelia.presentation.ui.activities.news.listeners;

import org.brirelia.presentation.ui.activities.news.model.Comment;

public interface DeleteCommentListener {
    void onDelete(Comment comment);
}
