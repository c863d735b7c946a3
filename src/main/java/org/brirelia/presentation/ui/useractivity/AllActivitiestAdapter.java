/*
 * Draws the merged activity list with two row kinds: check-ins use the transport layout and events
 * use the event layout. getItemViewType tells the ListView which kind each position is, so a
 * recycled view only comes back to rows of the same kind and the holder stored as its tag fits the
 * row being bound. Times from both models are seconds, multiplied by 1000 before formatting.
 */
package org.brirelia.presentation.ui.useractivity;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;
import org.brirelia.presentation.ui.utils.IComparable;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class AllActivitiestAdapter extends BaseAdapter {

	private List<IComparable> listData;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The trailing comma is part of the pattern and appears in the output, as in "14:05,"; both
	 * formatters use the default locale.
	 */
	private SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm,");
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM yyyy");

	/**
	 * Stores the caller's list itself, so changes the fragment makes to it show after
	 * notifyDataSetChanged.
	 */
	public AllActivitiestAdapter(Context context, List<IComparable> listData) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An item that is neither Checkin nor Event gets no binding, and convertView is returned
		// as passed.
		ViewHolderBase holder = null;
		IComparable iComparable = listData.get(position);
		if (iComparable instanceof Checkin) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_activities_transport, null);
				holder = new ViewHolderCheckin();
				((ViewHolderCheckin) holder).tvTrainNumber = (TextView) convertView.findViewById(R.id.tvTrainNumber);
				((ViewHolderCheckin) holder).tvDateArrive = (TextView) convertView
						.findViewById(R.id.tvDateArrive);
				((ViewHolderCheckin) holder).tvDateDepart = (TextView) convertView
						.findViewById(R.id.tvDateDepart);
				((ViewHolderCheckin) holder).tvTicketStatus = (TextView) convertView
						.findViewById(R.id.tvTicketStatus);
				((ViewHolderCheckin) holder).tvTimeAgo = (TextView) convertView.findViewById(R.id.tvTimeAgo);
				((ViewHolderCheckin) holder).tvTimeArrive = (TextView) convertView
						.findViewById(R.id.tvTimeArrive);
				((ViewHolderCheckin) holder).tvTimeDepart = (TextView) convertView
						.findViewById(R.id.tvTimeDepart);
				((ViewHolderCheckin) holder).layoutTicketContent = (LinearLayout) convertView.findViewById(R.id
						.layoutTicketContent);
				convertView.setTag(holder);
			} else {
				// The cast holds because the ListView recycles only views of the same view type.
				holder = (ViewHolderCheckin) convertView.getTag();
			}
			populateCheckin((ViewHolderCheckin) holder, (Checkin) listData.get(position));
		} else if (iComparable instanceof Event) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_activities_events, null);
				holder = new ViewHolderEvent();
				((ViewHolderEvent) holder).ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
				((ViewHolderEvent) holder).tvName = (TextView) convertView.findViewById(R.id.tvName);
				((ViewHolderEvent) holder).tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
				((ViewHolderEvent) holder).tvDate = (TextView) convertView.findViewById(R.id.tvDate);
				((ViewHolderEvent) holder).tvParticipantsCount = (TextView) convertView
						.findViewById(R.id.tvParticipantsCount);
				((ViewHolderEvent) holder).layoutParticipants = (LinearLayout) convertView
						.findViewById(R.id.layoutParticipants);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderEvent) convertView.getTag();
			}
			populateEvent((ViewHolderEvent) holder, (Event) listData.get(position));
		}
		return convertView;
	}

	private void populateCheckin(ViewHolderCheckin holder, Checkin iTripPlanTrain) {
		// Newlines are removed from the number and station names, which are joined as "number from
		// - to" and upper-cased: a number "A1" with a trailing newline and stations "North" and
		// "South" become "A1 NORTH - SOUTH".
		String trainInfo = iTripPlanTrain.getFullNumber().replaceAll("\n", "") + " "
				+ iTripPlanTrain.getDepartStationPassenger().replaceAll("\n", "") + " - "
				+ iTripPlanTrain.getArriveStationPassenger().replaceAll("\n", "");
		holder.tvTrainNumber.setText(trainInfo.toUpperCase());
		// The 1000L literal makes the product long; had the product been computed in int it would
		// overflow for any time past 2147483 seconds.
		holder.tvTimeDepart.setText(formatHour.format(new Date(iTripPlanTrain.getDepartTime() * 1000L)).toUpperCase());
		holder.tvDateDepart.setText(formatDate.format(new Date(iTripPlanTrain.getDepartTime() * 1000L)).toUpperCase());
		holder.tvTimeArrive.setText(formatHour.format(new Date(iTripPlanTrain.getArriveTime() * 1000L)).toUpperCase());
		holder.tvDateArrive.setText(formatDate.format(new Date(iTripPlanTrain.getArriveTime() * 1000L)).toUpperCase());
		TrainTicket ticket = iTripPlanTrain.getTrainTicket();
		// A ticket is present only when the fragment's merge step found one with the same times
		// and train number.
		if (ticket != null) {
			holder.layoutTicketContent.setVisibility(View.VISIBLE);
			// The status is a string resource id, so setText looks up the text.
			holder.tvTicketStatus.setText((ticket.getOrderStatusResId()));
		} else {
			holder.layoutTicketContent.setVisibility(View.GONE);
		}
		// Relative to now, so the text reads like "2 hours ago" or "in 3 days" depending on the
		// departure.
		holder.tvTimeAgo.setText(DateUtils.getRelativeTimeSpanString(iTripPlanTrain.getDepartTime() * 1000L));
	}

	private void populateEvent(ViewHolderEvent holder, Event event) {
		// Reset first because a recycled row may still show another event's poster; a poster
		// string of five characters or fewer keeps the default image.
		holder.ivAvatar.setImageResource(R.drawable.default_event_big);
		if (event.getPosterSmall() != null && event.getPosterSmall().length() > 5) {
			PicassoLoader.INSTANCE.loadAvatarEvent(event.getPosterSmall(), holder.ivAvatar);
		}
		holder.tvName.setText(event.getName());
		holder.tvAddress.setText(event.getAddress());
		holder.tvDate.setText(formatDate.format(new Date(event.getStartDate() * 1000L)));

		// Both branches set visibility because a recycled row keeps whatever the previous event
		// left; zero participants hides the count.
		if (event.getTotalPeople() > 0) {
			holder.layoutParticipants.setVisibility(View.VISIBLE);
			holder.tvParticipantsCount.setText(String.valueOf(event.getTotalPeople()));
		} else {
			holder.layoutParticipants.setVisibility(View.GONE);
		}

	}

	@Override
	public int getViewTypeCount() {
		// Must cover the values getItemViewType returns, 0 for check-ins and 1 for events.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		IComparable iComparable = listData.get(position);
		if (iComparable instanceof Checkin) {
			return 0;
		} else if (iComparable instanceof Event) {
			return 1;
		}
		// Unknown items fall back to 0 so the value stays inside the two declared types.
		return 0;
	}

	/**
	 * Empty base so one holder variable can refer to either row's holder.
	 */
	class ViewHolderBase {
	}

	class ViewHolderCheckin extends ViewHolderBase {
		TextView tvTrainNumber;
		TextView tvTimeDepart;
		TextView tvDateDepart;
		TextView tvTimeArrive;
		TextView tvDateArrive;
		TextView tvTicketStatus;
		TextView tvTimeAgo;
		LinearLayout layoutTicketContent;
	}

	class ViewHolderEvent extends ViewHolderBase {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvAddress;
		TextView tvDate;
		TextView tvParticipantsCount;
		LinearLayout layoutParticipants;
	}
}
