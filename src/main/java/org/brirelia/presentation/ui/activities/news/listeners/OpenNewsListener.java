/*
 * Callback that reports, by list position, which news item should be opened.
 */
package org.brirelia.presentation.ui.activities.news.listeners;

public interface OpenNewsListener {
    void openNews(int position);
}
