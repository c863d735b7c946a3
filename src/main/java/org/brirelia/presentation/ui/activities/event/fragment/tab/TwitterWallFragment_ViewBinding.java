/*
 * Binds the four annotated views of TwitterWallFragment and clears them again. The constructor
 * looks up each view by id in source and assigns it to the matching fragment field, and
 * ButterKnife's Utils throws if a view is missing or has the wrong type. unbind nulls those fields
 * and the stored target, so a second call throws.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brirelia.R;

public class TwitterWallFragment_ViewBinding implements Unbinder {
    private TwitterWallFragment target;

    public TwitterWallFragment_ViewBinding(TwitterWallFragment target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar'", ProgressBar.class);
        target.listViewTwitterMessage = Utils.findRequiredViewAsType(source, R.id.listViewTwitterMessage, "field 'listViewTwitterMessage'", ListView.class);
        // The toolbar id comes from a different R class than the other three.
        target.toolbar = Utils.findRequiredViewAsType(source, furniture.expo.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.configBar = Utils.findRequiredViewAsType(source, R.id.image, "field 'configBar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TwitterWallFragment target = this.target;
        if (target == null) {
            // A null target means unbind already ran; a repeat call fails here instead of silently
            // doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.progressBar = null;
        target.listViewTwitterMessage = null;
        target.toolbar = null;
        target.configBar = null;
    }
}
