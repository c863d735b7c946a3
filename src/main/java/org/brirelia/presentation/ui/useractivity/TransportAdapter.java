/*
 * Binds a list of check-ins to rows showing train number and stations, departure and arrival time
 * and date, a relative departure time and, when a ticket is attached, its order status. The
 * adapter keeps the caller's list reference rather than a copy, so the owner can change that list
 * and call notifyDataSetChanged. Rows are recycled: views are looked up once per inflated row and
 * cached in a ViewHolder stored as the row's tag.
 */
package org.brirelia.presentation.ui.useractivity;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;

public class TransportAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the owning fragment; getCount and getItemId read it live on every call.
     */
    private List<Checkin> listCheckins;

    private SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm,");
    /**
     * Together with formatHour and toUpperCase this gives rows like "14:05," over a date with an
     * upper-case month.
     */
    private SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM yyyy");


    public TransportAdapter(Context context, List<Checkin> checkInList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listCheckins = checkInList;
    }

    @Override
    public int getCount() {
        return listCheckins.size();
    }

    @Override
    public Object getItem(int position) {
        return listCheckins.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The check-in id becomes the row id that list clicks receive.
        return listCheckins.get(position).getCheckinId();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // The ViewHolder is built only for a new row; recycled rows reuse the views cached in
            // the tag.
            convertView = inflater.inflate(R.layout.list_item_activities_transport, null);
            vh = new ViewHolder();

            vh.tvTrainNumber = (TextView) convertView.findViewById(R.id.tvTrainNumber);
            vh.tvDateArrive = (TextView) convertView.findViewById(R.id.tvDateArrive);
            vh.tvDateDepart = (TextView) convertView.findViewById(R.id.tvDateDepart);
            vh.tvTicketStatus = (TextView) convertView.findViewById(R.id.tvTicketStatus);
            vh.tvTimeAgo = (TextView) convertView.findViewById(R.id.tvTimeAgo);
            vh.tvTimeArrive = (TextView) convertView.findViewById(R.id.tvTimeArrive);
            vh.tvTimeDepart = (TextView) convertView.findViewById(R.id.tvTimeDepart);
            vh.layoutTicketContent = (LinearLayout) convertView.findViewById(R.id.layoutTicketContent);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        populate(vh, listCheckins.get(position));

        return convertView;
    }

    private void populate(ViewHolder vh, Checkin checkin) {
        // Newlines are stripped from number and stations so the combined title stays on one line
        // before upper-casing.
        String trainNumber = checkin.getFullNumber().replaceAll("\n", "") + " " +
                checkin.getDepartStationPassenger().replaceAll("\n", "")
                + " - " + checkin.getArriveStationPassenger().replaceAll("\n", "");
        vh.tvTrainNumber.setText(trainNumber.toUpperCase());

        // Check-in times are epoch seconds and are multiplied by 1000L to give the milliseconds
        // Date expects.
        vh.tvTimeDepart.setText(formatHour.format(new Date(checkin.getDepartTime() * 1000L)).toUpperCase());
        vh.tvDateDepart.setText(formatDate.format(new Date(checkin.getDepartTime() * 1000L)).toUpperCase());

        vh.tvTimeArrive.setText(formatHour.format(new Date(checkin.getArriveTime() * 1000L)).toUpperCase());
        vh.tvDateArrive.setText(formatDate.format(new Date(checkin.getArriveTime() * 1000L)).toUpperCase());

        TrainTicket ticket = checkin.getTrainTicket();
        // Visibility is set in both branches because a recycled row may still show a previous
        // check-in's ticket block.
        if (ticket != null) {
            vh.layoutTicketContent.setVisibility(View.VISIBLE);
            vh.tvTicketStatus.setText(ticket.getOrderStatusResId());
        } else {
            vh.layoutTicketContent.setVisibility(View.GONE);
        }

        // Relative to now, for example "2 days ago" or "in 3 hours", depending on the departure.
        vh.tvTimeAgo.setText(DateUtils.getRelativeTimeSpanString(checkin.getDepartTime() * 1000L));
    }

    class ViewHolder {
        TextView tvTrainNumber;
        TextView tvTimeDepart;
        TextView tvDateDepart;
        TextView tvTimeArrive;
        TextView tvDateArrive;
        TextView tvTicketStatus;
        TextView tvTimeAgo;

        LinearLayout layoutTicketContent;

    }
}
