/*
 * Shows one speaker's profile taken from the fragment arguments: name, company, role, description,
 * avatar, their schedule themes and links to social pages. onCreate reads the speaker,
 * onCreateView binds the views with ButterKnife, and initViews fills them, hiding each block that
 * has no data. The fragment is handed to the themes adapter as its SendFavoriteTheme callback, so
 * sendRqquest sends a Volley favorite request for a theme. On success the theme's flag is flipped
 * in place, the list is redrawn and the change is saved on a background thread.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.activities.event.SendFavoriteTheme;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.event.api.ScheduleFavoriteRequest;
import org.brirelia.presentation.ui.activities.event.fragment.adapter.SpeakerThemesListAdapter;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvents;
import org.brirelia.presentation.ui.schedule.new_schedule.ScheduleFavoriteSaveRunnable;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.RoundedTransformation;

public class EventSpeakerDetails extends Fragment implements View.OnClickListener, SendFavoriteTheme {

    @BindView(R.id.speakerImageView)
    ImageView avatar;
    @BindView(R.id.speakerName)
    TextView name;
    @BindView(R.id.speakerCompany)
    TextView company;
    @BindView(R.id.speakerRole)
    TextView role;
    @BindView(R.id.description_layer)
    LinearLayout descLayer;
    @BindView(furniture.expo.R.id.description)
    TextView description;
    @BindView(R.id.themes_layer)
    LinearLayout themesLayer;
    @BindView(R.id.themes_list)
    RecyclerView recyclerThemesList;
    @BindView(R.id.social_layer)
    LinearLayout socLayer;
    @BindView(R.id.facebook_icon)
    ImageView facebookBtn;
    @BindView(R.id.twitter_icon)
    ImageView twitterBtn;
    @BindView(R.id.gplus_icon)
    ImageView gplusBtn;
    @BindView(R.id.linkedin_icon)
    ImageView linkedinBtn;
    @BindView(R.id.youtube_icon)
    ImageView youtubeBtn;

    /**
     * Set by ButterKnife in onCreateView and released in onDestroyView, so the bound view fields
     * are only usable between those two calls.
     */
    private Unbinder unbinder;
    /**
     * Read in onCreate; initViews, the click handler and the favorite callbacks all read it, so it
     * must be set before onCreateView runs.
     */
    private CheckInPeopleResponse speaker;
    /**
     * Created only when the speaker has at least one theme; the success listener uses it to redraw
     * the list after a favorite change.
     */
    private SpeakerThemesListAdapter themesAdapter;

    public EventSpeakerDetails() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The caller must store the speaker Parcelable under this exact key; with no arguments
            // the field stays null.
            speaker = args.getParcelable("speaker_details_key");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_speaker_details_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references so the fragment does not keep the destroyed view
        // hierarchy alive.
        unbinder.unbind();
    }

    private void initViews() {

        setDataToTextView(name, speaker.getName());
        setDataToTextView(company, speaker.getCompany());
        setDataToTextView(role, speaker.getRole());

        if (!TextUtils.isEmpty(speaker.getDescription())) {
            descLayer.setVisibility(View.VISIBLE);
            description.setText(speaker.getDescription());
        } else {
            descLayer.setVisibility(View.GONE);
        }

        // Prefers getAvatar when it is non-empty and falls back to getAvatarUrl otherwise.
        final String avatarUrl = speaker.getAvatar() != null && !TextUtils.isEmpty(speaker.getAvatar())
                ? speaker.getAvatar()
                : speaker.getAvatarUrl();
        loadImage(avatarUrl);

        initThemesList();
        initSocButtons();
    }

    void loadImage(String url) {
        // An empty URL is passed as null because Picasso rejects an empty path string. Both
        // memory-cache policies skip reading and writing the cache, so the avatar is fetched again
        // each time the view is built. It is then resized to 100x100 with centerInside and
        // rounded.
        Picasso.get()
                .load(TextUtils.isEmpty(url) ? null : url)
                .error(R.drawable.default_avatar)
                .transform(new RoundedTransformation(8, 1))
                .resize(100, 100)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .centerInside()
                .into(avatar);
    }

    /**
     * Empty values use INVISIBLE rather than GONE, so the field keeps its space in the layout and
     * the other rows do not shift.
     */
    private void setDataToTextView(TextView textView, String value) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    private void initThemesList() {

        List<ScheduleEvents> themes = speaker.getScheduleThemeList();

        if (themes != null && themes.size() > 0) {

            // The fragment itself is passed as the SendFavoriteTheme callback, which lets the
            // adapter's rows reach sendRqquest.
            themesAdapter = new SpeakerThemesListAdapter(getContext(), themes, this);
            recyclerThemesList.setAdapter(themesAdapter);
            recyclerThemesList.setLayoutManager(new LinearLayoutManager(getActivity()));

        } else {
            themesLayer.setVisibility(View.GONE);
        }

    }

    private void initSocButtons() {
        // When none of the five pages is set, the whole social row is hidden instead of five
        // separate icons.
        if (checkAllbutton()) {

            checkButton(facebookBtn, speaker.getFacebookPage());
            checkButton(twitterBtn, speaker.getTwitterPage());
            checkButton(gplusBtn, speaker.getGpluspage());
            checkButton(linkedinBtn, speaker.getLinkedinPage());
            checkButton(youtubeBtn, speaker.getYoutubePage());
        } else {
            socLayer.setVisibility(View.GONE);
        }
    }

    // True when the speaker has at least one social page
    private boolean checkAllbutton() {
        return !(TextUtils.isEmpty(speaker.getFacebookPage()) &&
                TextUtils.isEmpty(speaker.getTwitterPage()) &&
                TextUtils.isEmpty(speaker.getGpluspage()) &&
                TextUtils.isEmpty(speaker.getLinkedinPage()) &&
                TextUtils.isEmpty(speaker.getYoutubePage()));
    }

    /**
     * Only buttons with a non-empty URL get the click listener, so onClick never gets a click from
     * a button whose page is empty.
     */
    private boolean checkButton(ImageView soc, String url) {
        if (!TextUtils.isEmpty(url)) {
            soc.setOnClickListener(this);
            return true;
        } else {
            soc.setVisibility(View.GONE);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case reads the page that matches the clicked icon's id; these are the same ids that
        // checkButton gave listeners.
        switch (v.getId()) {
            case R.id.facebook_icon:
                openSocPage(speaker.getFacebookPage());
                break;
            case R.id.twitter_icon:
                openSocPage(speaker.getTwitterPage());
                break;
            case R.id.gplus_icon:
                openSocPage(speaker.getGpluspage());
                break;
            case R.id.linkedin_icon:
                openSocPage(speaker.getLinkedinPage());
                break;
            case R.id.youtube_icon:
                openSocPage(speaker.getYoutubePage());
                break;
        }
    }

    private void openSocPage(String linkToPage) {
        String url = linkToPage;
        if (!linkToPage.startsWith("http://") && !linkToPage.startsWith("https://"))
            url = "http://" + linkToPage;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    @Override
    public void sendRqquest(final ScheduleEvents theme) {
        // The action code depends on the theme's current state. The flag itself is not changed
        // here; it changes only after the server reports success.
        int action = (theme.isFavorite()) ? 3 : 1;

        ScheduleFavoriteRequest request =
                new ScheduleFavoriteRequest(action, String.valueOf(theme.getScheduleId()),
                        getSuccessListener(theme),
                        getErrorListener());

        RequestQueueUtil.addRequest(getContext(), request);

    }

    private Response.Listener<JSONObject> getSuccessListener(final ScheduleEvents theme) {

        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                ScheduleEvent scheduleEvent = new ScheduleEvent();
                // Both this value and the theme's new flag come from the same state before the
                // flip. If the theme was a favorite, both become 0; otherwise both become 1. This
                // line must stay before the setFavorite call on the theme, or the saved value
                // would be the reverse.
                scheduleEvent.setFavorite((theme.isFavorite() ? 0 : 1));
                theme.setFavorite(theme.isFavorite() ? 0 : 1);
                themesAdapter.notifyDataSetChanged();

                // Saving is done on the cached thread pool so the work stays off the thread that
                // delivers Volley responses.
                ExecutorServiceUtil.getCachedThreadPoolService()
                        .submit(new ScheduleFavoriteSaveRunnable(getContext(), scheduleEvent));

            }
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The raw error body is logged only when the server sent a response; errors
                // without one log just the message, if there is one.
                if (error.networkResponse != null) {
                    L.INSTANCE.e(new String(error.networkResponse.data));
                }
                if (error.getMessage() != null) {
                    L.INSTANCE.d(error.getMessage());
                }
            }
        };
    }

}
