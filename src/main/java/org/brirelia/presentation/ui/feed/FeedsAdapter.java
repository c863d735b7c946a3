/*
 * List adapter that renders Feed items, each a user's event, hotel, plane or train action, with
 * avatar, name, address, title and start date. Every new row is inflated from the activity row
 * layout with an ActionsViewHolder in its tag, and recycled rows are reused as they are.
 * populate() sets the avatar and then dispatches on the feed's type to fill the text and icon.
 * addItems appends a further page, and the last item's date serves the fragment as its paging
 * cursor. Avatar taps go through UserClickListener to an optional OnClickUserProfileListener.
 */
package org.brirelia.presentation.ui.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.CircleTransformation;
import org.brirelia.presentation.ui.feed.entities.Feed;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.view.RoundedImageView;

public class FeedsAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<Feed> feeds;
    private Context context;
    /**
     * Size passed both to the circle transform and to Picasso's resize, so avatars come out square
     * before being clipped.
     */
    private static final int USER_LOGO_SIZE = 90;
    private OnClickUserProfileListener clickUserProfileListener;

    public FeedsAdapter(Context context, List<Feed> feeds) {
        this.inflater = LayoutInflater.from(context);
        // The list is stored, not copied, so addItems appends to the same list the caller passed
        // in.
        this.feeds = feeds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    public void addItems(List<Feed> newFeeds) {
        // notifyDataSetChanged makes the ListView re-read getCount and rebind, so the appended
        // rows appear at once.
        this.feeds.addAll(newFeeds);
        this.notifyDataSetChanged();
    }

    public void setClickUserProfileListener(OnClickUserProfileListener clickUserProfileListener) {
        this.clickUserProfileListener = clickUserProfileListener;
    }

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat datesFormat = new SimpleDateFormat("dd MMM HH:mm ", AppPreferences.INSTANCE.getLocale());

    public long getLastItemDate() {
        int count = getCount();
        // Cursor for the next page: the last item's date, or the current time in milliseconds when
        // empty; FeedsFragment divides the result by 1000 before sending it.
        return count > 0 ? getItem(count - 1).getDate() : System.currentTimeMillis() ;
    }

    public Feed.ActionType getItemType(int position) {
        return  getItem(position).getType();
    }

    @Override
    public Feed getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Reports the action's id rather than a feed id.
        return feeds.get(position).getAction().getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Feed feed = feeds.get(position);

        View view = inflateView(convertView, parent, feed.getType());
        // The tag is cast to BaseViewHolder here and to ActionsViewHolder in populate; this holds
        // because every row comes from inflateActionsView.
        populate(((BaseViewHolder) view.getTag()), feed);

        return view;
    }

    /**
     * A null convertView gets a fresh row with its holder; a recycled row is returned untouched,
     * and its holder is rebound by populate.
     */
    private View inflateView(View convertView, ViewGroup parent, Feed.ActionType actioType) {
        View result;
        if (convertView == null) {
            // every action type uses the activity row layout
            result = inflateActionsView(parent);
        } else {
            result = convertView;
        }
        return result;
    }

    private View inflateFeedView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.feed_list_item, parent, false);
        view.setTag(new FeedViewHolder(view));
        return view;
    }


    private View inflateActionsView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.feed_activity_list_item, parent, false);
        view.setTag(new ActionsViewHolder(view));
        return view;
    }

    /**
     * For a type without a case below, only the avatar and its click listener are refreshed on the
     * row.
     */
    private void populate(BaseViewHolder avatarViewHolder,
                          Feed feed) {
        populateUserLogo(avatarViewHolder, feed);
        switch (feed.getType()) {
            case EVENT:
                populateEvent((ActionsViewHolder) avatarViewHolder, feed);
                break;
            case HOTEL:
                populateHotel((ActionsViewHolder) avatarViewHolder, feed);
                break;
            case PLANE:
                populatePlane((ActionsViewHolder) avatarViewHolder, feed);
                break;
            case TRAIN:
                populateTransport((ActionsViewHolder) avatarViewHolder, feed);
                break;
            default:
                break;
        }
    }

    private void populatePlane(ActionsViewHolder holder, Feed feed) {
        // With no profile the name is set to null, which a TextView shows as empty text.
        holder.textViewUserName.setText(feed.getProfile() != null ? feed.getProfile().getName() : null);
        setUserCity(holder, feed.getAction().getAddress());
        holder.infoUser.setText(feed.getAction().getTitle());

        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_blue_plane_icon);
        holder.infoUser.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // getDateStart holds seconds and Date wants milliseconds; the L suffix makes the product a
        // long, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms, which would overflow an int.
        String dateText = datesFormat.format(new Date(feed.getAction().getDateStart() * 1000L));
        holder.date.setText(dateText);
    }

    private void populateUserLogo(BaseViewHolder holder, Feed feed) {
        // Reset on every bind because rows are recycled: a feed without a profile clears the
        // listener left by an earlier row.
        holder.event_user_avatar.setOnClickListener(feed.getProfile() != null
                ? new UserClickListener(feed.getProfile().getId()) : null);

        // Picasso loads the avatar only when the profile has both a name and a URL; otherwise the
        // default drawable is set directly, replacing any image a recycled row still shows.
        if (feed.getProfile() != null &&
                !TextUtils.isEmpty(feed.getProfile().getName()) &&
                !TextUtils.isEmpty(feed.getProfile().getAvatarUrl())) {
            Picasso.get()
                    .load(feed.getProfile().getAvatarUrl())
                    .transform(new CircleTransformation(USER_LOGO_SIZE))
                    .resize(USER_LOGO_SIZE, USER_LOGO_SIZE)
                    .placeholder(R.drawable.default_avatar)
                    .into(holder.event_user_avatar);

        } else {
            holder.event_user_avatar.setImageDrawable(context.getResources().getDrawable(R.drawable.default_avatar));
        }
    }

    private void populateTransport(ActionsViewHolder holder, Feed feed) {
        // Same steps as the plane, hotel and event binders; only the drawable differs.
        holder.textViewUserName.setText(feed.getProfile() != null ? feed.getProfile().getName() : null);
        setUserCity(holder, feed.getAction().getAddress());
        holder.infoUser.setText(feed.getAction().getTitle());

        Drawable drawable = context.getResources().getDrawable(R.drawable.train_activity);
        holder.infoUser.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        String dateText = datesFormat.format(new Date(feed.getAction().getDateStart() * 1000L));
        holder.date.setText(dateText);
    }


    private void populateHotel(ActionsViewHolder holder, Feed feed) {
        holder.textViewUserName.setText(feed.getProfile() != null ? feed.getProfile().getName() : null);
        setUserCity(holder, feed.getAction().getAddress());
        holder.infoUser.setText(feed.getAction().getTitle());

        Drawable drawable = context.getResources().getDrawable(R.drawable.hotel_activity);
        holder.infoUser.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        String dateText = datesFormat.format(new Date(feed.getAction().getDateStart() * 1000L));
        holder.date.setText(dateText);
    }

    private void populateEvent(ActionsViewHolder holder, Feed feed) {
        holder.textViewUserName.setText(feed.getProfile() != null ? feed.getProfile().getName() : null);
        setUserCity(holder, feed.getAction().getAddress());
        holder.infoUser.setText(feed.getAction().getTitle());

        Drawable drawable = context.getResources().getDrawable(R.drawable.ticket_activity);
        holder.infoUser.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        String dateText = datesFormat.format(new Date(feed.getAction().getDateStart() * 1000L));
        holder.date.setText(dateText);
    }

    private void setUserCity(ActionsViewHolder holder, String address) {
        // A null or empty address hides the city line; the other branch sets VISIBLE again because
        // a recycled row may have been hidden.
        if (TextUtils.isEmpty(address)) {
            holder.cityUser.setVisibility(View.GONE);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_location_blue);
            holder.cityUser.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.cityUser.setVisibility(View.VISIBLE);
            holder.cityUser.setText(address);
        }
    }

    /**
     * Keeps the profile id per row, while the adapter's listener is read at click time, so a
     * listener set after binding still gets clicks.
     */
    final class UserClickListener implements View.OnClickListener {
        private String id;

        public UserClickListener(String id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            if (clickUserProfileListener != null) {
                clickUserProfileListener.onClickUserProfile(id);
            }
        }
    }

    /**
     * Holder for the feed_list_item layout that inflateFeedView builds; fonts are applied once
     * when it is created.
     */
    final class FeedViewHolder extends BaseViewHolder {
       TextView userName;
       TextView action;

        public FeedViewHolder(View view) {
            super(view);
            userName = (TextView) view.findViewById(R.id.textViewUserName);
            Fonts.INSTANCE.setFontRobotoRegular(userName, context);
            action = (TextView) view.findViewById(R.id.infoAboutUser);
            Fonts.INSTANCE.setFontRobotoLight(action);
        }
    }

    /**
     * Finds the four text views and applies their fonts once per inflated row, so each bind only
     * sets content.
     */
    final class ActionsViewHolder extends BaseViewHolder {

        TextView textViewUserName;
        TextView cityUser;
        TextView infoUser;
        TextView date;

        public ActionsViewHolder(View view) {
            super(view);
            textViewUserName = view.findViewById(R.id.textViewUserName);
            Fonts.INSTANCE.setFontRobotoRegular(textViewUserName, context);
            cityUser = view.findViewById(R.id.cityUser);
            Fonts.INSTANCE.setFontRobotoLight(cityUser);
            infoUser = view.findViewById(R.id.infoUser);
            Fonts.INSTANCE.setFontRobotoLight(infoUser);
            date = view.findViewById(R.id.date);
            Fonts.INSTANCE.setFontRobotoRegular(date, context);
        }
    }

    /**
     * Holds the avatar view that both holder types share, which lets populateUserLogo work for
     * either.
     */
    class BaseViewHolder {
        RoundedImageView event_user_avatar;

        public BaseViewHolder(View view) {
            event_user_avatar = view.findViewById(R.id.event_user_avatar);
        }
    }

    /**
     * Receives the profile id of the feed whose avatar was tapped.
     */
    public interface OnClickUserProfileListener {
        void onClickUserProfile(String id);
    }
}
