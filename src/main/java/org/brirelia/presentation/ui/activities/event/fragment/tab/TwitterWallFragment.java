/*
 * Shows a live message wall for the event currently open in the event proxy, and lets the user
 * compose a post or pick a photo. initView wires everything up: init reads the event id and
 * hashtag and limits the compose box, initMessagesList builds the id-keyed message map and the
 * list adapter, and updateTask fetches messages since the stored timestamp and merges them in on
 * the UI thread. If the current user owns the event, tapping a message's ban control sends a
 * Volley block or allow request; a successful response, like an EventLoaded bus event, reruns
 * initView. Tapping a message image opens a zoom overlay, and toolbar back closes that overlay
 * before leaving the screen.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.event.EventLoaded;
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragment;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallAdapter;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallAllowUser;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallBlockUser;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallMessageTask;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallMessageVO;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallVO;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class TwitterWallFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = TwitterWallFragment.class.getSimpleName();
    public static final String EVENT_ID = "event.id";

    /**
     * Cursor for incremental fetching: init resets it to 0, each fetch sends it, and each non-null
     * result replaces it, so the next fetch starts where the last one ended.
     */
    private long timeStamp;
    /**
     * Narrowed from the event's long id in init; used for fetch requests and the browser page.
     */
    private int eventId;
    /**
     * Read from the open event in init; shortens the compose limit and is appended to posted text.
     */
    private String eventHashTag;
    /**
     * Messages keyed by message id. initMessagesList replaces it with a new empty map, so every
     * rerun of initView starts from an empty set.
     */
    private Map<Long, TwitterWallMessageVO> messages;
    private TwitterWallAdapter adapter;

    String imageUrl;

    /**
     * The image zoom overlay; while it is VISIBLE, toolbar navigation hides it instead of going
     * back.
     */
    @BindView(R.id.image)
    public LinearLayout configBar;

    @BindView(furniture.expo.R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.progressBar1)
    protected ProgressBar progressBar;

    @BindView(R.id.listViewTwitterMessage)
    protected ListView listViewTwitterMessage;

    /**
     * Request code matched in onRequestPermissionsResult to resume the camera flow.
     */
    private static final int PERMISSION_REQUEST = 1;

    public static TwitterWallFragment newInstance() {
        return new TwitterWallFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called.
        this.setHasOptionsMenu(true);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_twitter_wall;
    }

    /**
     * Order matters: init must set eventId and reset timeStamp before updateTask reads them, and
     * initMessagesList must create the map and adapter that the fetched result is merged into.
     * This method also reruns after a ban/allow success and on EventLoaded, which resets the
     * cursor and map, so those paths do a full reload.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        init();
        initWidget();
        initShareEvent();
        initMessagesList();
        updateTask();
        initToolBar();

        // Drawing cache is turned on for the overlay container and its avatar image.
        LinearLayout ac = (LinearLayout) getView().findViewById(R.id.image);
        ac.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        ac.setDrawingCacheEnabled(true);

        ImageView imageAvatar = (ImageView) getView().findViewById(R.id.imageViewAvatar);
        ac.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        imageAvatar.setDrawingCacheEnabled(true);
    }

    private void initToolBar() {
        toolbar.setTitle("TWITTERWALL");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_white);
        // Back navigation closes an open image overlay first; only a second press goes back.
        toolbar.setNavigationOnClickListener(v -> {
            if (configBar.getVisibility() == View.VISIBLE) {
                hideImage();
            } else {
                getActivity().onBackPressed();
            }
        });
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means EventLoaded reaches
        // onEventMainThread only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Called by the adapter's image click listener with the tapped view, whose tag carries the
     * image URL. A visible overlay is hidden; otherwise an untagged view does nothing, and a
     * tagged one loads its URL into the avatar and scales the overlay in.
     */
    public void showImage(View view) {
        if (getView() != null) {
            configBar = (LinearLayout) getView().findViewById(R.id.image);
            if (configBar.getVisibility() == View.VISIBLE) {
                hideImage();
            } else {
                if (view.getTag() == null) {
                    return;
                }
                String imageUrl = (String) view.getTag();
                ImageView avatar = (ImageView) getView().findViewById(R.id.imageViewAvatar);
                PicassoLoader.INSTANCE.loadWithoutHolder(getActivity(), imageUrl, avatar);
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.twitter_wall_scale_animation_show);
                configBar.setVisibility(View.VISIBLE);
                configBar.startAnimation(animation);
            }
        }
    }

    /**
     * Relies on configBar being bound; sets GONE first, then runs the hide animation on it.
     */
    public void hideImage() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.twitter_wall_scale_animation);
        configBar.setDrawingCacheEnabled(true);
        configBar.setVisibility(View.GONE);
        configBar.startAnimation(animation);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items that other fragments or the activity put there, so only this fragment's
        // menu shows.
        menu.clear();
        inflater.inflate(R.menu.twitter_wall_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.twitterwallBrowser) {
            openInBrowser();
        }
        // Returns false even after handling the browser item, so the selection is not marked as
        // consumed.
        return false;
    }

    /**
     * Opens this event's wall page in a browser; if no activity can handle the intent, the
     * exception is printed and ignored.
     */
    private void openInBrowser() {
        String url = "https://web.example/ru/events/twitterwall/" + eventId;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A one-shot fetch, not a loop: it sends the current timeStamp and eventId, and on success
     * saves the returned timestamp for the next call. The progress bar is hidden on both success
     * and error, but only while the fragment still has an activity.
     */
    protected void updateTask() {
        final TwitterWallMessageTask task = new TwitterWallMessageTask() {
            @Override
            protected void onResult(TwitterWallVO result) {
                if (result != null) {
                    TwitterWallFragment.this.timeStamp = result.getTimestamp();
                    updateMessage(result);
                }

                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> removeProgress());
                }
            }

            @Override
            protected void onError(Exception ex) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> removeProgress());
                }
                super.onError(ex);
            }
        };

        task.setTimeStamp(timeStamp);
        task.setEventId(eventId);
        task.execute();
    }

    /**
     * Skips work when detached. Otherwise, on the UI thread, each fetched message is stored under
     * its id, and the adapter receives a fresh list of every stored value, not just the new ones.
     */
    private void updateMessage(final TwitterWallVO result) {
        if (getActivity() == null) {
            return;
        }

        if (isAdded()) {
            getActivity().runOnUiThread(() -> {
                if (messages != null) {
                    for (TwitterWallMessageVO mes : result.getTwitterWallMessage()) {
                        if (!messages.containsKey(mes)) {
                            // Putting by id means a message fetched twice ends up as a single
                            // entry.
                            messages.put(mes.getId(), mes);
                        }
                    }
                }

                if (adapter != null && messages != null) {
                    // The list copy follows HashMap iteration order, which has no defined sort.
                    adapter.addMessages(new ArrayList<>(messages.values()));
                    adapter.notifyDataSetChanged();
                }

                removeProgress();
            });
        }
    }

    /**
     * Builds the list side: new empty map, adapter created once and reused across reruns, image
     * clicks routed to showImage. The ban listener is attached only for the event owner, and the
     * list may trigger a follow-up fetch after it is attached.
     */
    protected void initMessagesList() {
        messages = new HashMap<>();

        if (getView() != null) {
            listViewTwitterMessage.setEmptyView(getView().findViewById(R.id.textViewEmpty));

            if (adapter == null) {
                adapter = new TwitterWallAdapter(getActivity(), new ArrayList<>(messages.values()));
            } else if (messages.size() != 0) {
                adapter.addMessages(new ArrayList<>(messages.values()));
            }

            adapter.setOnImageClickListener(this::showImage);

            EventProxy eventProxy = (EventProxy) Model.instance()
                    .getProxy("event.proxy");
            final Event event = eventProxy.getOpenEvent();

            if (event != null) {
                final long createrId = event.getOwnerId();
                final long eventId = event.getEventId();
                final long userId;

                ProfileProxy profileProxy = (ProfileProxy) Model.instance().getProxy("profile.proxy");
                // Stays 0 when the profile or its id is missing or not numeric; the error is only
                // logged.
                long currentUserId = 0L;

                try {
                    currentUserId = Long.valueOf(profileProxy.getProfile().getId());
                } catch (NumberFormatException | NullPointerException ex) {
                    Log.e(TwitterWallFragment.class.getSimpleName(), ex.toString());
                }

                userId = currentUserId;
                // Owner check by id equality; only then does the adapter get a ban click listener.
                boolean isEventCreator = createrId == userId;

                if (isEventCreator) {
                    adapter.setOnBanClickListener(view -> {
                        // Each ban control's tag holds its message; an untagged view sends
                        // nothing.
                        TwitterWallMessageVO context = (TwitterWallMessageVO) view.getTag();
                        if (context != null) {
                            // A new Volley queue is created for every click.
                            RequestQueue queue = Volley.newRequestQueue(getActivity());
                            Request<?> jsonRequest;
                            Response.Listener<JSONObject> successResponseListener = getJsonSuccessResponse();
                            Response.ErrorListener jsonErrorResponse = getJsonErrorResponse();

                            // Toggles the poster's state: an allowed user gets a block request,
                            // anyone else an allow request, with the same success and error
                            // listeners.
                            if (context.is_allowed()) {
                                jsonRequest = new TwitterWallBlockUser(eventId, context.getUser_id(), context.getPlatform(),
                                        successResponseListener, jsonErrorResponse);
                            } else {
                                jsonRequest = new TwitterWallAllowUser(eventId, context.getUser_id(), context.getPlatform(),
                                        successResponseListener, jsonErrorResponse);
                            }
                            queue.add(jsonRequest);
                        }
                    });
                }

                if (isAdded()) {
                    // Posted to the UI thread so the adapter is set on the main thread even when
                    // this runs after a network callback.
                    getActivity().runOnUiThread(() -> {
                        listViewTwitterMessage.setAdapter(adapter);

                        // Reload when the last item is visible and the list fits on screen
                        if (listViewTwitterMessage.getAdapter().getCount() > 0
                                && listViewTwitterMessage.getLastVisiblePosition()
                                == listViewTwitterMessage.getAdapter().getCount() - 1) {
                            // Example: 5 items, last visible position 4, last child bottom 600 px,
                            // list height 800 px; everything fits, so one more fetch runs. With a
                            // bottom of 900 px, nothing is fetched.
                            int bottom = listViewTwitterMessage
                                    .getChildAt(listViewTwitterMessage.getChildCount() - 1).getBottom();
                            int height = listViewTwitterMessage.getHeight();
                            if (bottom <= height) {
                                updateTask();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Success reruns the whole initView: cursor reset to 0, fresh map, listeners rebound and a new
     * fetch, so the list reflects the changed block state.
     */
    private Response.Listener<JSONObject> getJsonSuccessResponse() {
        return response -> {
            initView(null);
        };
    }

    /**
     * Failure hides the progress bar and logs; the list is left as it was.
     */
    private Response.ErrorListener getJsonErrorResponse() {
        return error -> {
            removeProgress();
            Log.e(TwitterWallFragment.class.getSimpleName(), error.toString());
        };
    }

    /**
     * Returns early with no open event, leaving eventId, timeStamp and the compose limit
     * unchanged.
     */
    private void init() {
        EventProxy eventProxy = (EventProxy) Model.instance().getProxy("event.proxy");
        Event event = eventProxy.getOpenEvent();

        if (event == null) {
            return;
        }

        timeStamp = 0L;
        eventId = (int) event.getEventId();
        eventHashTag = event.getHashTag();

        EditText editTextTwitterMessage = (EditText) getView().findViewById(R.id.editTextTwitterMessage);

        // Reserves room for the appended tag. For hashtag "expo": "#expo" is 5 chars, so 140 - 2 -
        // 5 = 133 characters are allowed. A null hashtag concatenates as "#null" and also costs 5.
        int chars = 140 - 2 - ("#" + eventHashTag).length();
        editTextTwitterMessage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(chars)});
    }

    /**
     * Send flow: a logged-out user gets a register snackbar; blank or whitespace-only text does
     * nothing. Otherwise the keyboard is hidden and a toast is shown. The Twitter toggle decides
     * between postOnTwitterWall and a refresh that also clears the photo thumbnail.
     */
    private void initWidget() {
        View buttonTwitterSend = getView().findViewById(R.id.buttonTwitterSend);
        buttonTwitterSend.setOnClickListener(v -> {
            if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                final EditText editTextTwitterMessage = (EditText) getView().findViewById(R.id.editTextTwitterMessage);
                if (!editTextTwitterMessage.getText().toString().trim().equals("")) {
                    final ToggleButton toggleButtonShareFacebook = (ToggleButton) getView().findViewById(R.id.toggleButtonShareFacebook);
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(editTextTwitterMessage.getWindowToken(), 0);
                    Toast.makeText(getActivity(), "Message sent...", Toast.LENGTH_LONG).show();

                    ToggleButton tgb = (ToggleButton) getView().findViewById(R.id.toggleButtonShareTwitter);
                    if (tgb.isChecked()) {
                        postOnTwitterWall();

                    } else {
                        final String message = editTextTwitterMessage.getText().toString();

                        // The background step only hops back to the UI thread, and stops if the
                        // fragment has no activity.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                imageUrl = null;

                                if (getActivity() == null) {
                                    return null;
                                }

                                getActivity().runOnUiThread(() -> {

                                    // A zero-second delay still posts the fetch to run after the
                                    // current UI work.
                                    update(0);
                                    ImageView isPhotoLoadet = (ImageView) getView().findViewById(R.id.imageViewPhotoThubnail);
                                    isPhotoLoadet.setBackgroundDrawable(null);
                                    isPhotoLoadet.setVisibility(View.GONE);
                                    imageUrl = null;
                                });
                                return null;
                            }
                        }.execute();
                    }
                }
            } else {
                RegisterSnackBar.showSnackbar(v, getContext(), null);
            }
        });
    }

    /**
     * The Handler binds to the calling thread's looper, which is the UI thread in this fragment.
     * The delay is in seconds: 3 becomes 3000 ms. The fetch is skipped if the fragment has
     * detached by then.
     */
    final void update(int timeout) {
        Handler updateHandler = new Handler();
        updateHandler.postDelayed(() -> {
            if (getActivity() == null) {
                return;
            }

            updateTask();
        }, timeout * 1000);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request is handled; the camera opens only if the first result is
        // granted, and a denial does nothing.
        switch (requestCode) {
            case PERMISSION_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
        }
    }

    /**
     * The Facebook toggle gets a listener with an empty body; the photo button opens the
     * camera/gallery chooser.
     */
    private void initShareEvent() {
        ToggleButton toggleButtonShareFacebook = (ToggleButton) getView().findViewById(R.id.toggleButtonShareFacebook);
        toggleButtonShareFacebook.setOnCheckedChangeListener((buttonView, isChecked) -> {
        });

        final ImageButton buttonGetPhoto = (ImageButton) getView().findViewById(R.id.buttonGetPhoto);
        buttonGetPhoto.setOnClickListener(v -> initDialog());
    }

    /**
     * Item index matches the items array: 0 is camera, 1 is gallery. A missing camera permission
     * is requested first, and the flow resumes in onRequestPermissionsResult.
     */
    private void initDialog() {
        final CharSequence[] items = {getString(R.string.camera), getString(R.string.gallery)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_photo));
        builder.setItems(items, (dialog, item) -> {
            switch (item) {
                case 0:
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, PERMISSION_REQUEST);
                    } else {
                        openCamera();
                    }
                    break;
                case 1:
                    openGallery();
                    break;
            }
        });
        builder.create().show();
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Started through the activity, so the picked image arrives in the host activity's
        // onActivityResult with request code 101.
        getActivity().startActivityForResult(Intent.createChooser(intent,
                getString(R.string.select_photo)), 101);
    }

    /**
     * Target file of the latest camera capture, set in openCamera.
     */
    private File photoFile;

    private void openCamera() {
        // A fixed file name in the public Pictures directory, so each capture overwrites the
        // previous one.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        setPhotoFile(new File(path, "temp_photo.jpg"));
        L.INSTANCE.d("profile: " + getPhotoFile().getAbsolutePath());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // the camera app may only write to a content URI (a file URI throws on Android 7 and newer)
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", getPhotoFile()));
        // Like the gallery, the capture result goes to the host activity, here with request code
        // 102.
        getActivity().startActivityForResult(intent, 102);
    }

    /**
     * Posted text is the typed message followed by " #" and the event hashtag.
     */
    private void postOnTwitterWall() {
        final EditText editTextTwitterMessage = (EditText) getView().findViewById(R.id.editTextTwitterMessage);
        (new UpdateTwitterStatus()).execute(
                editTextTwitterMessage.getText().toString() + " #" + eventHashTag);
    }

    /**
     * Receives the status text as its first argument, logs it and returns null.
     */
    final class UpdateTwitterStatus extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            String statusMessage = args[0];
            L.INSTANCE.d(statusMessage);
            return null;
        }
    }

    /**
     * Null check because this can run from network callbacks before or after views are bound.
     */
    private void removeProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(File photoFile) {
        this.photoFile = photoFile;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private void updateEveryTime(long fiveSec) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        updateTask();
                    }
                });
            }
        }, 0, 10000L);
    }

    /**
     * Greenrobot EventBus delivers to onEventMainThread on the main thread; an EventLoaded
     * rebuilds the screen through initView.
     */
    public void onEventMainThread(EventLoaded event) {
        initView(null);
    }
}
