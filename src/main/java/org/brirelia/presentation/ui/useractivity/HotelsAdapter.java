/*
 * Binds hotel history items to list rows through a recycled ViewHolder. Each row shows a
 * thumbnail, a star rating, the hotel name and the price. When the item has an attached
 * BookingResponse, the row also shows the room, the stay dates with a night count and the
 * reservation status. Otherwise those three fields are blanked.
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.hotels.Utils;
import org.brirelia.presentation.ui.hotels.api.entities.BookingResponse;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class HotelsAdapter extends BaseAdapter {
    /**
     * Shared static formatter for the day and month shown in the stay range.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");

    private Context context;
    private List<HotelHistoryItem> items;
    private LayoutInflater inflater;
    /**
     * Prints at most two fraction digits and no trailing zeros, so 120.5 gives "120.5" and 99.999
     * rounds to "100".
     */
    private DecimalFormat formatPrice = new DecimalFormat("##.##");

    public HotelsAdapter(final Context context, final List<HotelHistoryItem> items) {
        this.context    = context;
        this.inflater   = LayoutInflater.from(context);
        this.items      = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is cut to an int before it is widened to long; the fragment's click handler casts
        // it back to int.
        return items.get(position).getId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_activity_hotel, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar     = (ImageView) convertView.findViewById(R.id.ivThumb);
            viewHolder.layoutStars  = (LinearLayout) convertView.findViewById(R.id.layoutStars);
            viewHolder.tvHotelName  = (TextView) convertView.findViewById(R.id.tvHotelName);
            viewHolder.tvRoomName   = (TextView) convertView.findViewById(R.id.tvRoomName);
            viewHolder.tvDates      = (TextView) convertView.findViewById(R.id.tvDates);
            viewHolder.tvStatus     = (TextView) convertView.findViewById(R.id.tvStatus);
            viewHolder.tvPrice      = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        populate(viewHolder, items.get(position));

        return convertView;
    }

    private void populate(final ViewHolder viewHolder, final HotelHistoryItem item) {
        int default_event_str = R.drawable.default_event_big;
        // The default image is reset before any load so a recycled row does not show the previous
        // hotel's thumbnail. A URL of five characters or fewer is skipped.
        viewHolder.ivAvatar.setImageResource(default_event_str);
        String imgUrl = item.getImgUrl();
        if (imgUrl != null && imgUrl.length() > 5) {
            PicassoLoader.INSTANCE.loadAvatarEvent(imgUrl, viewHolder.ivAvatar);
        }
        // Draws the item's stars into layoutStars using the three star drawables passed.
        Utils.fillRating(context, viewHolder.layoutStars, item.getStars(), R.drawable.ic_star_yellow, R.drawable.ic_half_star, R.drawable.ic_star_white);
        viewHolder.tvHotelName.setText(item.getHotelName());
        viewHolder.tvPrice.setText(formatPrice.format(item.getPrice()) + " " + item.getCurrency());

        BookingResponse booking = item.getBookingResponse();
        // Without a booking the booking texts are cleared, so a recycled row drops the previous
        // item's room, dates and status.
        if (booking == null) {
            viewHolder.tvRoomName.setText("");
            viewHolder.tvDates.setText("");
            viewHolder.tvStatus.setText("");
            return;
        }
        viewHolder.tvRoomName.setText(booking.getRoomDescription());
        try {
            // dateDeparture holds the parsed arrival date and dateArival the parsed departure
            // date, so their difference is the length of the stay.
            Date dateDeparture = BookingResponse.dateFormat.parse(booking.getArrivalDate());
            Date dateArival = BookingResponse.dateFormat.parse(booking.getDepartureDate());
            double millisecondsInDay = 86400000.0;

            // Rounding to whole days absorbs a one-hour daylight-saving shift: a span of 3 days
            // less 1 hour is 2.958 days, which rounds to 3.
            long dayCount = Math.round((dateArival.getTime() - dateDeparture.getTime()) / millisecondsInDay);
            // Builds text in the form "dd MMM - dd MMM(N " followed by the _nights string and ")".
            String strDate = dateFormat.format(dateDeparture) + " - " + dateFormat.format(dateArival) + "(" + dayCount + " " + context.getString(R.string._nights) + ")";
            viewHolder.tvDates.setText(strDate);
            viewHolder.tvDates.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
            // INVISIBLE hides the dates but keeps their space in the row layout.
            viewHolder.tvDates.setVisibility(View.INVISIBLE);
        }
        // The status label comes from the string resource tied to the booking's reservation status
        // code.
        viewHolder.tvStatus.setText(context.getString(booking.getReservationStatusCode().getNameResId()));
    }

    class ViewHolder {
        ImageView ivAvatar;
        TextView tvHotelName, tvRoomName, tvDates, tvStatus, tvPrice;
        LinearLayout layoutStars;
    }
}
