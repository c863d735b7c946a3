/*
 * Shows the friends' activity feed as a paged list. initView attaches a bottom
 * LazyLoadingListController and requests the first page at the current time; each scroll near the
 * end requests the next page, using the last loaded item's date as the timestamp. Responses are
 * parsed with Gson into Feed items, and a page shorter than FEED_LIMIT turns paging off. The first
 * page creates the adapter and later pages are appended to it. Tapping a row opens hotel details
 * at once or fetches the full event before opening it, and tapping an avatar opens that user's
 * profile.
 */
package org.brirelia.presentation.ui.feed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest;
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.core.api.JSONArrayRequest;
import org.brirelia.presentation.ui.feed.entities.Feed;
import org.brirelia.presentation.ui.hotels.HotelDetailsActivity;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class FeedsFragment extends BaseListFragment implements FeedsAdapter.OnClickUserProfileListener {

    /**
     * Page size sent as the limit parameter; a reply with fewer items than this is taken as the
     * last page.
     */
    private static final int FEED_LIMIT = 33;

    private FeedsAdapter adapter;
    private LazyLoadingListController loadingController;

    public static FeedsFragment newInstance() {
        return new FeedsFragment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every item, including any added by super, so this screen shows no menu entries.
        menu.clear();
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        super.onItemClick(view, position, id);
        Feed feed = adapter.getItem(position);

        // Event rows need a network fetch before their details can open; hotel rows open at once
        // with the id and the action title.
        switch (adapter.getItemType(position)) {
            case EVENT:
                loadEvent(id);
                break;
            case HOTEL:
                openHotel(id, feed);
                break;
            case TRAIN:
                openTrain(feed);
                break;
            case PLANE:
                openPlane(feed);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.initView(savedInstanceState);
        listView.setBackgroundColor(Color.WHITE);

        // Built after super.initView, which the line above also relies on for listView; the
        // controller adds its footer and scroll listener to it.
        loadingController = new LazyLoadingListController(listView, LazyLoadingListController.LoadingType.BOTTOM);
        loadingController.setLoadMoreListener(new LazyLoadingListController.LoadMoreListener() {
            @Override
            public void loadMore() {
                if (adapter != null) {
                    // The server takes seconds: the last item's millisecond date is divided by
                    // 1000, truncating, e.g. 1,700,000,123,456 becomes 1,700,000,123.
                    loadFeed(adapter.getLastItemDate() / 1000);
                } else {
                    // No adapter means no page has arrived yet, so paging starts again from the
                    // current time.
                    loadFeed(System.currentTimeMillis() / 1000);
                }
            }
        });
        loadFeed(System.currentTimeMillis() / 1000);
    }

    private void openHotel(long id, Feed feed) {
        Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);
        intent.putExtra("hotelId", id);
        intent.putExtra("name", feed.getAction().getTitle());
        startActivity(intent);
    }

    private void loadEvent(long id) {

        // Shown while the full event loads; both the success and the error path dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        RequestQueue loadFullEvent = getRequestQueue();

        EventFullJSONRequest eventFullJSONRequest = new EventFullJSONRequest(id,
                new VolleySuccessListener<Event, JSONObject>() {

                    @Override
                    public void onResult(Event result) {
                        progressDialog.dismiss();
                        openEvent(result);
                    }
                }, error -> {
                    progressDialog.dismiss();
                    // The local dialog is dismissed first because getErrorListener only dismisses
                    // the one returned by getProgressDialog.
                    getErrorListener().onErrorResponse(error);
                });

        loadFullEvent.add(eventFullJSONRequest);
    }


    @Override
    public Response.ErrorListener getErrorListener() {
        // Every network error both shows the error message and a no-results toast.
        return error -> {
            if (getProgressDialog() != null) {
                getProgressDialog().dismiss();
            }
            showMessage(getErrorMessage(error));

            Toast.makeText(getContext(), getResources().getString(R.string.no_results),
                    Toast.LENGTH_SHORT).show();
        };
    }

    private void openEvent(Event event) {
        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
        Bundle arguments = new Bundle();
        // The event goes in a nested bundle under event_bundle, with its id also put directly
        // under EVENT_ID_TAG.
        arguments.putParcelable("KEY_EVENT", event);
        intent.putExtra("EVENT_ID_TAG", event.getId());
        intent.putExtra("event_bundle", arguments);
        startActivity(intent);
    }

    private void loadFeed(long timestamp) {
        Log.e(getTag(), "loadFeed timestamp : " + timestamp);
        showLoading(true);
        JSONArrayRequest request = new JSONArrayRequest(getUrl(timestamp),
                null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("JSONArrayRequest", "response : " + response);
                        showLoading(false);
                        // The TypeToken keeps the List<Feed> element type, which erasure would
                        // otherwise hide from Gson.
                        Type collectionType = new TypeToken<List<Feed>>() {
                        }.getType();

                        List<Feed> feeds = GsonUtils.getGson().fromJson(response.toString(), collectionType);

                        // With a limit of 33, a full page of 33 keeps paging on, while a page of
                        // 20 stops further requests.
                        if (feeds.size() < FEED_LIMIT) {
                            loadingController.setCanLoadMore(false);
                        } else {
                            loadingController.setCanLoadMore(true);
                        }

                        // Hiding the footer spinner also clears the controller's loading state,
                        // since isLoading reads its visibility; without this no further page would
                        // load.
                        loadingController.showLoading(false);
                        updateList(feeds);
                    }
                }, getErrorListener());

        getRequestQueue().add(request);
    }

    private String getUrl(long timestamp) {
        // Builds e.g. ...activities?filter=7&limit=33&timestamp=1700000000.
        return new StringBuilder("https://api2.social-trips.example/api/v3/friends/activities")
                .append("?filter=7&limit=")
                .append(FEED_LIMIT)
                .append("&timestamp=")
                .append(timestamp)
                .toString();
    }

    private void updateList(List<Feed> feeds) {
        if (adapter == null) {
            // The first page's list becomes the adapter's backing list; later pages are appended
            // to it.
            adapter = new FeedsAdapter(getActivity(), feeds);
            adapter.setClickUserProfileListener(this);
            setAdapter(adapter);
        } else {
            adapter.addItems(feeds);
        }
    }

    private void openTrain(Feed f) {
    }

    private void openPlane(Feed f) {
    }

    @Override
    public void onClickUserProfile(String id) {
        Intent intent = new Intent(getActivity(), ProfileFragmentActivity.class);
        intent.putExtra("key_profile_id", id);
        startActivity(intent);
    }
}
