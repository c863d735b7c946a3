/*
 * Shows Event rows through an ArrayAdapter, which holds the list and resolves getItem. Each bind
 * resets the poster to a default image before an optional load, then writes the name, address and
 * start time. The participant count is shown only when there is at least one participant. Row ids
 * are the values of getEventId.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/** Events near the hotel, filtered by the search box (on the event's name). */
public class EventsAdapter extends ArrayAdapter<Event> {
    private LayoutInflater inflater;
    /**
     * Made per instance and uses the default locale; start dates are seconds, scaled by 1000
     * before formatting, so 3600 becomes 3600000 ms.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("MMM dd yyyy, HH:mm");

    public EventsAdapter(Context context, List<Event> list) {
        super(context, R.layout.list_item_activities_events, list);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getEventId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_activities_events, null);
        }
        Event event = getItem(position);
        ImageView ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
        // Reset first, so a recycled row whose event has no poster does not keep the previous
        // event's image.
        ivAvatar.setImageResource(R.drawable.default_event_big);
        // Posters of five characters or fewer, including null ones, are not loaded, and the
        // default image stays.
        if (event.getPosterSmall() != null && event.getPosterSmall().length() > 5) {
            PicassoLoader.INSTANCE.loadAvatarEvent(event.getPosterSmall(), ivAvatar);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(event.getName());
        ((TextView) convertView.findViewById(R.id.tvAddress)).setText(event.getAddress());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(formatDate.format(new Date(event.getStartDate() * 1000L)));
        LinearLayout layoutParticipants = (LinearLayout) convertView.findViewById(R.id.layoutParticipants);
        // A null user list counts as zero, which hides the participants block; a list of 3 users
        // shows "3".
        int goes = event.getUsers() != null ? event.getUsers().size() : 0;
        if (goes > 0) {
            layoutParticipants.setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tvParticipantsCount)).setText(String.valueOf(goes));
        } else {
            layoutParticipants.setVisibility(View.GONE);
        }
        return convertView;
    }
}
