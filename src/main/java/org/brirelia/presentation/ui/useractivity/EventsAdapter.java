/*
 * Binds a list of Event objects to list rows, one row per event, and reuses row views through a
 * ViewHolder stored in each row's tag. The adapter keeps the caller's list reference, so the owner
 * edits that list in place and then calls notifyDataSetChanged. Each row shows the poster, name,
 * address, start date and participant count.
 */
package org.brirelia.presentation.ui.useractivity;

import android.content.Context;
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
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class EventsAdapter extends BaseAdapter {
    private List<Event> listEvents;
    private LayoutInflater inflater;

    /**
     * Uses the default locale for month names and is applied on each bind.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("MMM dd yyyy, HH:mm");



    EventsAdapter(final Context context, final List<Event> list) {
        this.inflater   = LayoutInflater.from(context);
        this.listEvents = list;
    }

    @Override
    public int getCount() {
        return listEvents.size();
    }

    @Override
    public Object getItem(int position) {
        return listEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The event id becomes the row id that list click handlers receive.
        return listEvents.get(position).getEventId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_activities_events, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.tvParticipantsCount = (TextView) convertView.findViewById(R.id.tvParticipantsCount);
            viewHolder.layoutParticipants = (LinearLayout) convertView.findViewById(R.id.layoutParticipants);

            // Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        populate(viewHolder, listEvents.get(position));

        return convertView;
    }

    private void populate(final ViewHolder viewHolder, final Event event) {
        int default_event_str = R.drawable.default_event_big;
        // The default image is set first so a recycled row never keeps the previous event's
        // poster, either while loading or when there is no poster. A URL of five characters or
        // fewer is treated as no poster.
        viewHolder.ivAvatar.setImageResource(default_event_str);
        if (event.getPosterSmall() != null && event.getPosterSmall().length() > 5) {
            PicassoLoader.INSTANCE.loadAvatarEvent(event.getPosterSmall(), viewHolder.ivAvatar);
        }

        viewHolder.tvName.setText(event.getName());

        viewHolder.tvAddress.setText(event.getAddress());
        // The start date is in seconds and is turned into milliseconds; the long literal keeps the
        // product in long arithmetic.
        viewHolder.tvDate.setText(formatDate.format(new Date(event.getStartDate() * 1000L)));
        // Both branches set visibility because a recycled row may carry the other state. A count
        // of zero or less hides the whole participants block.
        if (event.getTotalPeople() > 0){
            viewHolder.layoutParticipants.setVisibility(View.VISIBLE);
            viewHolder.tvParticipantsCount.setText(String.valueOf(event.getTotalPeople()));
        } else {
            viewHolder.layoutParticipants.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        ImageView ivAvatar;
        TextView tvName, tvAddress, tvParticipantsCount, tvDate;
        LinearLayout layoutParticipants;
    }
}
