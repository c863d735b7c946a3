/*
 * Connects EventSpeakerDetails' annotated view fields to the views in an inflated layout and later
 * clears them. The constructor looks up each id in the source view and assigns it to the matching
 * field; unbind nulls those same fields and may run only once.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.brirelia.R;

public class EventSpeakerDetails_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind, so it also marks whether the bindings are still
     * live.
     */
    private EventSpeakerDetails target;

    public EventSpeakerDetails_ViewBinding(EventSpeakerDetails target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or if the view is not
        // of the given class; the quoted field name appears in that error message.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.speakerImageView, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.speakerName, "field 'name'", TextView.class);
        target.company = Utils.findRequiredViewAsType(source, R.id.speakerCompany, "field 'company'", TextView.class);
        target.role = Utils.findRequiredViewAsType(source, R.id.speakerRole, "field 'role'", TextView.class);
        target.descLayer = Utils.findRequiredViewAsType(source, R.id.description_layer, "field 'descLayer'", LinearLayout.class);
        target.description = Utils.findRequiredViewAsType(source, furniture.expo.R.id.description, "field 'description'", TextView.class);
        target.themesLayer = Utils.findRequiredViewAsType(source, R.id.themes_layer, "field 'themesLayer'", LinearLayout.class);
        target.recyclerThemesList = Utils.findRequiredViewAsType(source, R.id.themes_list, "field 'recyclerThemesList'", RecyclerView.class);
        target.socLayer = Utils.findRequiredViewAsType(source, R.id.social_layer, "field 'socLayer'", LinearLayout.class);
        target.facebookBtn = Utils.findRequiredViewAsType(source, R.id.facebook_icon, "field 'facebookBtn'", ImageView.class);
        target.twitterBtn = Utils.findRequiredViewAsType(source, R.id.twitter_icon, "field 'twitterBtn'", ImageView.class);
        target.gplusBtn = Utils.findRequiredViewAsType(source, R.id.gplus_icon, "field 'gplusBtn'", ImageView.class);
        target.linkedinBtn = Utils.findRequiredViewAsType(source, R.id.linkedin_icon, "field 'linkedinBtn'", ImageView.class);
        target.youtubeBtn = Utils.findRequiredViewAsType(source, R.id.youtube_icon, "field 'youtubeBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        EventSpeakerDetails target = this.target;
        // A second unbind call throws here instead of doing nothing, which exposes a double
        // release from onDestroyView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so after this call the binding no longer references the
        // fragment.
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.company = null;
        target.role = null;
        target.descLayer = null;
        target.description = null;
        target.themesLayer = null;
        target.recyclerThemesList = null;
        target.socLayer = null;
        target.facebookBtn = null;
        target.twitterBtn = null;
        target.gplusBtn = null;
        target.linkedinBtn = null;
        target.youtubeBtn = null;
    }
}
