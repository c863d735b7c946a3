/*
 * Renders the passengers of one taxi ride and lets the viewer rate the other passengers up or
 * down. Each row shows an avatar, a name and a pick-up address, plus a crown on the ride owner's
 * row, and tapping the avatar opens that passenger's profile. When the status passed in is
 * nonzero, rows of other passengers show good and bad buttons until the passenger is marked as
 * rated. A tap marks the passenger, swaps the icons and queues a RideRatingRequest on the Volley
 * queue; its success listener gets the ride DAO and helper. Other rows show the plus and minus
 * counts.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.api.RatingErrorListener;
import org.brirelia.presentation.ui.taxi.api.RatingSuccessListener;
import org.brirelia.presentation.ui.taxi.api.RideRatingRequest;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;

/**
 * Holds state that every row shares: the ride and its cached id, the rating mode, the persistence
 * handles passed to each RatingSuccessListener, and four preloaded icons for the rating buttons.
 */
public class PassengersListAdapter extends ArrayAdapter<Passenger> {
	/**
	 * A status equal to this value turns rating off; any other status turns on the rating buttons
	 * in getView.
	 */
	private int NOT_OWNER = 0;
	private short status;
	private Context context;
	private RequestQueue queue;
    private Drawable mIcGoodPress;
    private Drawable mIcBadPress;
    private Drawable mIcGoodUnPress;
    private Drawable mIcBadUnPress;
    private DatabaseHelper helper;
    private Dao<TaxiRide, Long> dao;
    private TaxiRide taxiRide;
    private long rideId;

	public PassengersListAdapter(Context context, TaxiRide taxiRide, short status, DatabaseHelper helper, Dao<TaxiRide, Long> dao) {
		// Starts with an empty backing list, so rows appear only after items are added through the
		// inherited ArrayAdapter methods.
		super(context, R.layout.row_taxi_rating_list, new ArrayList<>());
		this.context = context;
		this.status = status;
		// taxiRide must not be null, because its id is read here and sent with every rating
		// request.
		this.rideId = taxiRide.getId();
		this.taxiRide = taxiRide;
		this.dao = dao;
		this.helper = helper;
		this.queue = RequestQueueUtil.getQueue(context);
        Resources resources = context.getResources();
        // The icons are loaded once here so the click handlers can swap between pressed and
        // unpressed states without touching resources on every tap.
        this.mIcGoodUnPress = resources.getDrawable(R.drawable.ic_good_unpres);
        this.mIcBadPress = resources.getDrawable(R.drawable.ic_bad_pres);
        this.mIcGoodPress = resources.getDrawable(R.drawable.ic_good_pres);
        this.mIcBadUnPress = resources.getDrawable(R.drawable.ic_bad_unpres);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Passenger currentPassenger = getItem(position);

		ViewHolder holder;
		// A new row is inflated and its child views are cached in a ViewHolder tag; a recycled row
		// only reads the tag back.
		if (convertView == null) {
			holder = new ViewHolder();
			final View rootView = LayoutInflater.from(context).inflate(R.layout.row_taxi_rating_list, parent, false);
			holder.crown = (ImageView) rootView.findViewById(R.id.crown);
			holder.avatar = (ImageView) rootView.findViewById(R.id.passenger_avatar);
			holder.name = (TextView) rootView.findViewById(R.id.passenger_name);
			holder.addressFrom = (TextView) rootView.findViewById(R.id.passenger_address);
			holder.goodBtn = (ImageView) rootView.findViewById(R.id.good_btn);
			holder.badBtn = (ImageView) rootView.findViewById(R.id.bad_btn);
			holder.badCount = (TextView) rootView.findViewById(R.id.bad_count);
			holder.goodCount = (TextView) rootView.findViewById(R.id.good_count);
			rootView.setTag(holder);
			convertView = rootView;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // Reset first because a recycled row may still show the crown of the passenger it held
        // before; only the ride owner's row turns it back on.
        holder.crown.setVisibility(View.GONE);
        if (currentPassenger.getPassengerId().equals(taxiRide.getOwnerOnRide())) {
            holder.crown.setVisibility(View.VISIBLE);
        }

        downloadImage(holder.avatar, currentPassenger.getAvatarIcon());
        holder.avatar.setOnClickListener(v -> openUserProfile(currentPassenger));
		
		Fonts.INSTANCE.setFontRobotoMedium(holder.name, context);
		holder.name.setText(String.format("%s %s", currentPassenger.getFirstName(), currentPassenger.getLastName()));
		
		Fonts.INSTANCE.setFontRobotoLight(holder.addressFrom);
        // The owner's row shows the ride's start address instead of the passenger's own from
        // address.
        if (currentPassenger.getPassengerId().equals(taxiRide.getOwnerOnRide())) {
            holder.addressFrom.setText(taxiRide.getAddressStringFrom());
        } else {
            holder.addressFrom.setText(currentPassenger.getFromAddress());
        }


        // Rating is offered only when status differs from NOT_OWNER; otherwise every row just
        // shows the counts.
        if (status != NOT_OWNER) {
			// The current user's own row never gets rating buttons, only the plus and minus
			// counts.
			if (currentPassenger.getPassengerId().equals(ProfileUtil.getProfile().getId())) {
                setLikedUserView(currentPassenger, holder);
            } else if (!currentPassenger.getPassengerId().equals(ProfileUtil.getProfile().getId())) {
                // One error listener per row, built around this passenger and shared by both
                // buttons.
                RatingErrorListener errorListener = new RatingErrorListener(currentPassenger);

                // isRating marks a passenger as already rated; such rows show the counts, and the
                // rest show the two buttons with the counts hidden.
                if (currentPassenger.isRating()) {
                    setLikedUserView(currentPassenger, holder);
                } else {
                    holder.goodBtn.setVisibility(View.VISIBLE);
                    holder.badBtn.setVisibility(View.VISIBLE);
                    holder.goodCount.setVisibility(View.GONE);
                    holder.badCount.setVisibility(View.GONE);
                }

				// Effectively final copy so the lambdas below can capture the holder.
				final ViewHolder finalHolder = holder;

                holder.goodBtn.setOnClickListener(v-> {
                    // The flag is set before the request goes out, so further taps on either
                    // button while the first request is pending send nothing.
                    if (!currentPassenger.isRating()) {
                        RatingSuccessListener successListener = new RatingSuccessListener(currentPassenger, taxiRide,
                                dao, helper, RatingSuccessListener.PLUS);
                        // The icons change at once (good pressed, bad unpressed) instead of
                        // waiting for the server response.
                        finalHolder.goodBtn.setImageDrawable(mIcGoodPress);
                        finalHolder.badBtn.setImageDrawable(mIcBadUnPress);
                        currentPassenger.setIsRating(true);

                        // Score 1 means a good rating; the request carries the ride id and the
                        // rated passenger's id and reports to the success and error listeners.
                        RideRatingRequest request = new RideRatingRequest(
                                successListener,
                                errorListener,
                                rideId,
                                1,
                                currentPassenger.getPassengerId()
                        );

                        queue.add(request);
                    }
                });

                holder.badBtn.setOnClickListener(v-> {
                    if (!currentPassenger.isRating()) {
                        RatingSuccessListener successListener = new RatingSuccessListener(
                                currentPassenger, taxiRide, dao, helper, RatingSuccessListener.MINUS);
                        finalHolder.goodBtn.setImageDrawable(mIcGoodUnPress);
                        finalHolder.badBtn.setImageDrawable(mIcBadPress);
                        currentPassenger.setIsRating(true);

                        // Same as the good path, but with a score of -1 and the bad icon shown
                        // pressed.
                        RideRatingRequest request = new RideRatingRequest(
                                successListener,
                                errorListener,
                                rideId,
                                -1,
                                currentPassenger.getPassengerId()
                        );

                        queue.add(request);
                    }
                });
            } else {
                setLikedUserView(currentPassenger, holder);
            }
        } else {
            setLikedUserView(currentPassenger, holder);
        }

		return convertView;
	}

    /**
     * Opens ProfileFragmentActivity for the tapped passenger, passing the passenger id under the
     * "key_profile_id" extra.
     */
    private void openUserProfile(Passenger passenger) {
        Intent intent = new Intent(getContext(), ProfileFragmentActivity.class);
	    intent.putExtra("key_profile_id", passenger.getPassengerId());
        getContext().startActivity(intent);
    }

    private void downloadImage(ImageView im, String imageUrl) {
		try {
            // Picasso loads the avatar resized to 250 by 250 pixels and shows default_avatar if
            // the load fails.
            Picasso.get().load(Uri.parse(imageUrl))
                    .resize(250, 250)
                    .error(R.drawable.default_avatar)
                    .into(im);
        } catch (NullPointerException exp) {
            // A NullPointerException while building the load is only logged, so the row is still
            // returned.
            Log.e(PassengersListAdapter.class.getSimpleName(), exp.toString());
        }
	}

    /**
     * Swaps the rating buttons for the passenger's plus and minus rank counts.
     */
    private void setLikedUserView(Passenger currentPassenger, ViewHolder finalHolder) {
        finalHolder.goodBtn.setVisibility(View.GONE);
        finalHolder.badBtn.setVisibility(View.GONE);
        finalHolder.goodCount.setVisibility(View.VISIBLE);
        finalHolder.goodCount.setText(String.valueOf(currentPassenger.getRankPlus()));
        finalHolder.badCount.setVisibility(View.VISIBLE);
        finalHolder.badCount.setText(String.valueOf(currentPassenger.getRankMinus()));
    }

    /**
     * Caches the child views of one row so recycled rows skip findViewById.
     */
    class ViewHolder {
		ImageView crown;
		ImageView avatar;
		TextView name;
		TextView addressFrom;
		ImageView goodBtn;
		ImageView badBtn;
        TextView badCount;
        TextView goodCount;
	}

}
