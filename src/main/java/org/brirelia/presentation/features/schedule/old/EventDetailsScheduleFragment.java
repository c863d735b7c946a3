/*
 * Shows the details of one schedule session taken from the fragment arguments: time, date, place,
 * title, description, speakers, video and presentation buttons, a favorite star owned by the host
 * activity, a questions list and the people who favorited the session. onCreate registers a
 * broadcast receiver and onDestroy unregisters it. onViewCreated sends an analytics hit and finds
 * the header views, and onActivityCreated reads the arguments and calls initView, which fills the
 * views and starts the network loads for favoriting users and questions. Taps go through onClick:
 * a favorite toggle posts a request whose success flips the icon and local flag, then saves the
 * element on a background pool, and a posted question reloads the question list.
 */
package org.brirelia.presentation.features.schedule.old;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.data.entity.schedule.Element;
import org.brirelia.data.entity.schedule.Speaker;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.ScheduleQuestionAdapter;
import org.brirelia.presentation.features.schedule.adapter.ScheduleSpeakerAdapter;
import org.brirelia.presentation.features.schedule.old.api.GetQuestionsJSONRequest;
import org.brirelia.presentation.features.schedule.old.api.PostQuestionJSONRequest;
import org.brirelia.presentation.features.schedule.old.api.Question;
import org.brirelia.presentation.features.schedule.old.api.QuestionRequest;
import org.brirelia.presentation.features.schedule.old.api.QuestionResponse;
import org.brirelia.presentation.features.schedule.old.api.ScheduleFavoritesRequest;
import org.brirelia.presentation.features.schedule.old.receiver.UpdateFavoriteReceiver;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.event.api.ScheduleFavoriteRequest;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.VolleyErrorListener;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.people.ProfileLinearLayout;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class EventDetailsScheduleFragment extends BaseFragment implements View.OnClickListener, ScheduleSpeakerAdapter.OnItemClickListener, OnRefreshFragment {

    /**
     * Created in initQuestionRecyclerView; the loadQuestions callback adds to it, so initView must
     * build the recycler before calling loadQuestions.
     */
    private ScheduleQuestionAdapter mScheduleQuestionAdapter;
    /**
     * Pixel height of one question row, read in onCreateView and used by resizeList to size the
     * question list.
     */
    private float mDimen;
    private long mEventId;
    private long mDayId;
    private long mSessionId;
    /**
     * Session shown by this fragment, read from the "element_data" argument; initView and every
     * click handler dereference it.
     */
    private Element mElementData;
    private UpdateFavoriteReceiver mUpdateFavoriteReceiver;
    /**
     * Matches only UpdateFavoriteReceiver.ACTION_UPDATE broadcasts for the receiver registered in
     * onCreate.
     */
    private IntentFilter mIntentFilter = new IntentFilter(UpdateFavoriteReceiver.ACTION_UPDATE);
    /**
     * Tint applied to the star icon each time its image changes.
     */
    private int mColor;
    private TextView usersTitle;
    private View space;
    /**
     * Set in initView before loadUsersPressedFavorite runs, because both of that request's
     * callbacks use it.
     */
    private ProfileLinearLayout profileLayout;
    private List<CheckInPeopleResponse> checkInPeopleResponsesList;

    public EventDetailsScheduleFragment() {

    }

    /**
     * Stores the ids and the element under the keys that onActivityCreated reads back; "id" is the
     * session id later used for the favorites lookup.
     */
    public static EventDetailsScheduleFragment newInstance(long eventId, long dayId, long id, Element elementData) {
        EventDetailsScheduleFragment fragment = new EventDetailsScheduleFragment();

        Bundle args = new Bundle();
        args.putLong("eventId", eventId);
        args.putLong("dayId", dayId);
        args.putLong("id", id);
        args.putParcelable("element_data", elementData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_event_details_schedule;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Dimensions are read before inflation because they only depend on resources, not on the
        // view.
        mDimen = getActivity().getResources().getDimension(R.dimen.schedule_question_height_size);
        mColor = getResources().getColor(R.color.white);
        return inflater.inflate(R.layout.fragment_event_details_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds a new tracker on each view creation, so every opening of the screen sends one
        // "open_screen" event hit.
        String ga_trackingId = getResources().getString(R.string.ga_trackingId);

        Tracker myTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(ga_trackingId);
        myTracker.setScreenName("EventDetailsScheduleFragment");
        myTracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Event Details ScheduleDayDao Fragment")
                .build());

        // Kept as fields so the error callback of loadUsersPressedFavorite can hide them together
        // with the profile layout.
        usersTitle = (TextView) view.findViewById(R.id.usersTitle);
        space = view.findViewById(R.id.spaceDivider);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires arguments set through newInstance; a fragment created without them has no
        // Bundle to read.
        mEventId = getArguments().getLong("eventId");
        mDayId = getArguments().getLong("dayId");
        mSessionId = getArguments().getLong("id");
        mElementData = getArguments().getParcelable("element_data");
        // Runs after onViewCreated, so the view and the header fields exist when initView fills
        // them.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the registration spans exactly the
        // fragment's lifetime; the receiver reports back through this fragment as its refresh
        // listener.
        mUpdateFavoriteReceiver = new UpdateFavoriteReceiver();
        mUpdateFavoriteReceiver.setOnRefreshListener(this);
        getActivity().registerReceiver(mUpdateFavoriteReceiver, mIntentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mUpdateFavoriteReceiver);
    }

    @Override
    protected void initView(Bundle view) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Fetches who favorited the session; on success the JSON array is turned into
     * CheckInPeopleResponse objects to set the total and placeholders, on error the title, divider
     * and profile row are all hidden.
     */
    private void loadUsersPressedFavorite(long sessionId, View view) {
        ScheduleFavoritesRequest request = new ScheduleFavoritesRequest(sessionId, response -> {
            // The anonymous TypeToken subclass keeps the generic List<CheckInPeopleResponse> type
            // available to Gson at runtime.
            Type type = new TypeToken<List<CheckInPeopleResponse>>() {
            }.getType();
            checkInPeopleResponsesList = GsonUtils.getGson().fromJson(response.toString(), type);
            profileLayout.setTotalPeople(checkInPeopleResponsesList.size());
            profileLayout.loadProfilePlaceholders(checkInPeopleResponsesList);
        }, error -> {
            space.setVisibility(View.GONE);
            usersTitle.setVisibility(View.GONE);
            profileLayout.setVisibility(View.GONE);
        });
        getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        // The video and presentation ids only reach here when initBtn attached this listener,
        // which it does only for a non-empty URL.
        switch (v.getId()) {
            case R.id.video:
                openBrowser(mElementData.getVideoUrl());
                break;
            case R.id.presentation:
                openBrowser(mElementData.getPresentationUrl());
                break;
            case R.id.askQuestion:
                // Users who are not logged in get the registration snackbar instead of the
                // question dialog.
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    showQuestionDialog();
                } else {
                    RegisterSnackBar.showSnackbar(v, getContext(), null);
                }
                break;
            case R.id.favoriteImageView:
                if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                    // 3 removes from favorites, 1 adds to favorites
                    int action = (mElementData.getFavorite() == 1) ? 3 : 1;
                    // The success listener gets both the element and the tapped star so the icon
                    // flips only after the server answers; failures go to the generic error
                    // listener and leave the star unchanged.
                    ScheduleFavoriteRequest request = new ScheduleFavoriteRequest(action, String.valueOf(mElementData.getId()),
                            getSuccessListener(mElementData, (ImageView) v), getErrorListener());
                    RequestQueueUtil.addRequest(getActivity(), request);
                } else {
                    RegisterSnackBar.showSnackbar(v, getContext(), null);
                }
                break;
        }
    }

    /**
     * Returns early without a view; otherwise fills the texts, then builds speakers, buttons, star
     * and question list before starting the two network loads that depend on them.
     */
    private void initView() {
        View view = getView();
        if (view == null) {
            return;
        }

        // Start and end values are treated as seconds; multiplying by 1000L turns them into
        // milliseconds in long arithmetic for Date.
        Date startDate = new Date(mElementData.getStartDate() * 1000L);
        SimpleDateFormat dateFormat = DateFormatUtil.getDdMmmDateFormat();
        String date = dateFormat.format(startDate);

        SimpleDateFormat timeFormat = DateFormatUtil.getHhMmDateFormat();
        String time = timeFormat.format(startDate);
        Date endDate = new Date(mElementData.getEndDate() * 1000L);
        String time2 = timeFormat.format(endDate);

        // Joins start and end time and adds a trailing comma before the date, e.g. times 10:00 and
        // 11:30 give "10:00 - 11:30,".
        setText(R.id.tvTime, String.format("%s,", time + " - " + time2));
        Fonts.INSTANCE.setFontRobotoRegular((TextView) view.findViewById(R.id.tvTime), getActivity());

        setText(R.id.tvDate, date);
        Fonts.INSTANCE.setFontRobotoLight((TextView) view.findViewById(R.id.tvDate));

        // Place text is the thread followed by the address, separated by a comma.
        setText(R.id.tvPlace, mElementData.getThread() + ", " + mElementData.getAddress());
        Fonts.INSTANCE.setFontRobotoLight((TextView) view.findViewById(R.id.tvPlace));

        // Title is upper-cased; a null or empty title gives an empty string so toUpperCase is
        // never called on null.
        setText(R.id.tvTitle, (!TextUtils.isEmpty(mElementData.getTitle())) ? mElementData.getTitle().toUpperCase() : "");
        Fonts.INSTANCE.setFontRobotoLight((TextView) view.findViewById(R.id.tvTitle));

        TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
        // Description is shown only when it is non-null and non-empty, otherwise its view is
        // removed from layout.
        if (mElementData.getDescription() != null && !mElementData.getDescription().isEmpty()) {
            tvDescription.setText(mElementData.getDescription());
            tvDescription.setVisibility(View.VISIBLE);
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        Fonts.INSTANCE.setFontRobotoLight((TextView) view.findViewById(R.id.tvDescription));

        fillSpeakers(view);

        // Buttons without a URL are hidden, so openBrowser only receives non-empty URLs from these
        // two buttons.
        initBtn(view, R.id.video, mElementData.getVideoUrl());
        initBtn(view, R.id.presentation, mElementData.getPresentationUrl());
        view.findViewById(R.id.askQuestion).setOnClickListener(this);

        initFavoriteBtn();

        initQuestionRecyclerView(view);

        profileLayout = (ProfileLinearLayout) view.findViewById(furniture.expo.R.id.usersLogoList);
        // Uses the same "id" argument that was stored in mSessionId.
        loadUsersPressedFavorite(getArguments().getLong("id"), view);
        loadQuestions();
    }

    /**
     * The star lives in the host activity, so the host must be an EventDetailsScheduleActivity or
     * the cast throws ClassCastException.
     */
    private void initFavoriteBtn() {
        EventDetailsScheduleActivity activity = (EventDetailsScheduleActivity) getActivity();
        ImageView favoriteImageView = activity.getFavoriteImageView();
        favoriteImageView.setOnClickListener(this);
        initFavoriteBtnColor(favoriteImageView);
    }

    /**
     * Sets a vertical linear layout and one-second add and remove animations, and keeps the
     * adapter in a field for loadQuestions.
     */
    private void initQuestionRecyclerView(View view) {
        RecyclerView questionRecycleView = (RecyclerView) view.findViewById(R.id.questionsRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.setAddDuration(1000);
        animator.setRemoveDuration(1000);
        questionRecycleView.setItemAnimator(animator);
        questionRecycleView.setLayoutManager(layoutManager);
        mScheduleQuestionAdapter = new ScheduleQuestionAdapter(getActivity());
        questionRecycleView.setAdapter(mScheduleQuestionAdapter);
    }

    /**
     * Attaches the click listener when the URL has text, otherwise hides the button.
     */
    private void initBtn(View view, int res, String url) {
        if (!TextUtils.isEmpty(url)) {
            view.findViewById(res).setOnClickListener(this);
        } else {
            (view.findViewById(res)).setVisibility(View.GONE);
        }

    }

    /**
     * Inflates the question layout and passes its EditText to buildDialog, which reads the text
     * when the positive button is pressed.
     */
    private void showQuestionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.ask_question_dialog, null);

        EditText etQuestion = (EditText) v.findViewById(R.id.question);

        String buttonText = getResources().getString(R.string.post_question);
        String message = getResources().getString(R.string.ask_your_question);

        buildDialog(builder, v, etQuestion, message, buttonText);
    }

    /**
     * The positive button posts any text with at least one character; an empty entry opens a fresh
     * question dialog instead of posting.
     */
    private void buildDialog(AlertDialog.Builder builder, View v, final EditText etQuestion, String message, String buttonText) {
        builder.setView(v).setMessage(message).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String question = etQuestion.getText().toString();

                if (question.length() > 0) {
                    postQuestion(question);
                } else {
                    showQuestionDialog();
                }
            }
        });

        // Each call creates and shows a new dialog, so the retry on empty input stacks no state
        // from the closed one.
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts the question for the element's id as an int; success reloads the whole question list,
     * errors go to VolleyErrorListener.
     */
    private void postQuestion(String question) {
        PostQuestionJSONRequest request = new PostQuestionJSONRequest(mElementData.getId().intValue(),
                new QuestionRequest(question),
                new VolleySuccessListener<QuestionResponse, JSONObject>() {
                    @Override
                    public void onResult(QuestionResponse data) {
                        loadQuestions();
                    }
                }, new VolleyErrorListener());

        getRequestQueue().add(request);
    }

    /**
     * Parses the JSON array into Question objects, resizes the list to fit them and hands them to
     * the adapter; a failed request leaves the list unchanged.
     */
    private void loadQuestions() {
        GetQuestionsJSONRequest request = new GetQuestionsJSONRequest(mElementData.getId().intValue(), response -> {
            Type type = new TypeToken<List<Question>>() {
            }.getType();
            List<Question> questionList = GsonUtils.getGson().fromJson(response.toString(), type);
            resizeList(questionList.size());
            mScheduleQuestionAdapter.addQuestionList(questionList);
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        getRequestQueue().add(request);
    }

    /**
     * Height is one row more than the question count, e.g. 3 questions with 48px rows give (3 + 1)
     * * 48 = 192px; does nothing once the view is gone.
     */
    private void resizeList(int size) {
        if (getView() != null) {
            View view = getView().findViewById(R.id.questionsRecyclerView);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (int) ((size + 1) * mDimen);
        }
    }

    /**
     * Starts the link only when at least one installed activity can handle the ACTION_VIEW intent,
     * otherwise shows a toast.
     */
    private void openBrowser(String url) {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        if (getActivity().getPackageManager().queryIntentActivities(browse, 0).size() > 0) {
            startActivity(browse);
        } else {
            Toast.makeText(getActivity(), "We are unable to found app to open this link", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With speakers present, sizes the list to all rows plus half a row, e.g. 2 speakers at 80px
     * give 80 * 2 + 40 = 200px; a null list leaves the recycler untouched.
     */
    private void fillSpeakers(View view) {
        RecyclerView speakersListView = (RecyclerView) view.findViewById(R.id.speakerRecycleView);
        List<Speaker> speakers = mElementData.getSpeakers();

        if (speakers != null) {
            float dimension = getActivity().getResources().getDimension(R.dimen.schedule_speaker_height_size);
            int speakerHeight = (int) (dimension * speakers.size() + dimension / 2);
            ScheduleSpeakerAdapter speakerAdapter = new ScheduleSpeakerAdapter(getContext());
            speakersListView.getLayoutParams().height = speakerHeight;
            speakersListView.setLayoutManager(new LinearLayoutManager(getActivity()));
            speakersListView.setAdapter(speakerAdapter);
            speakerAdapter.setOnItemClickListener(this);
            speakerAdapter.setSpeakerList(speakers);
        }
    }

    /**
     * The icon is flipped before the flag changes, because initFavoriteBtnImageRevers reads the
     * old flag; the updated element is then saved on a cached thread pool off the UI thread.
     */
    private Response.Listener<JSONObject> getSuccessListener(final Element element, final ImageView favoriteImageViewNew) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                initFavoriteBtnImageRevers(favoriteImageViewNew);
                // A flag of 1 becomes 0 and any other value becomes 1, matching the action chosen
                // in onClick.
                mElementData.setFavorite((element.getFavorite() == 1) ? 0 : 1);

                ExecutorService cachedThreadPool = ExecutorServiceUtil.getCachedThreadPoolService();
                cachedThreadPool.submit(new ScheduleFavoriteSaveRunnable(getActivity(), mElementData));
            }
        };
    }

    /**
     * Shows the star for the current flag: filled for 1, empty for anything else.
     */
    private void initFavoriteBtnColor(final ImageView favoriteImageViewNew) {
        if (mElementData.getFavorite() == 1) {
            favoriteImageViewNew.setImageResource(R.drawable.ic_star_favorite);
        } else {
            favoriteImageViewNew.setImageResource(R.drawable.ic_not_favorite_star);
        }
        favoriteImageViewNew.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Shows the opposite of the current flag, so it must run before the flag is changed.
     */
    private void initFavoriteBtnImageRevers(final ImageView favoriteImageViewNew) {
        if (mElementData.getFavorite() == 1) {
            favoriteImageViewNew.setImageResource(R.drawable.ic_not_favorite_star);
        } else {
            favoriteImageViewNew.setImageResource(R.drawable.ic_star_favorite);
        }
        favoriteImageViewNew.setColorFilter(mColor, PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Opens the profile screen with the user id as a string and this fragment's event id.
     */
    private void openUserProfile(String userId) {
        Intent intent = new Intent(getActivity(), ProfileFragmentActivity.class);
        intent.putExtra("key_profile_id", userId);
        intent.putExtra("key_event_id", mEventId);
        startActivity(intent);
    }

    /**
     * Null items are ignored; a user id of 0 is treated as having no profile and only shows a
     * toast.
     */
    @Override
    public void itemClick(Speaker item) {
        if (item != null) {
            if (item.getUserId() != 0) {
                openUserProfile(String.valueOf(item.getUserId()));
            } else {
                Toast.makeText(getActivity(), R.string.user_have_not_profile, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
