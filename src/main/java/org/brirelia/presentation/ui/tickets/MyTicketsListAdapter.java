/*
 * Binds a mixed list of flight and train tickets into rows of an Android list adapter. getView
 * reuses or inflates a row that carries a ViewHolder as its tag, then initView fills it. Flight
 * items go to initAirPlaneView, and every other item is cast to a train ticket. For a train ticket
 * with a QR payload, an asynchronous QRCodeGenerator draws into the row's image, sized from a
 * screen dimension that is computed once and cached. The owner name is shared by all rows and is
 * set separately through setOwnerName.
 */
package org.brirelia.presentation.ui.tickets;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.jwetherell.quick_response_code.qrcode.QRCodeGenerator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.api.entities.TicketAirPlane;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;
import org.brirelia.presentation.ui.transport.fragments.IMyTicketType;

public class MyTicketsListAdapter extends BaseAdapter {

    private String ownerName = "";
    private List<IMyTicketType> items;
    private LayoutInflater layoutInflater;
    private Context mContext;

    /**
     * Integer.MIN_VALUE marks "not yet measured"; the first row that needs a QR code fills it in,
     * and later rows reuse the value.
     */
    int smallerDimension = Integer.MIN_VALUE;

    public MyTicketsListAdapter(Context context) {
        this.mContext = context;
        items = new ArrayList<>();
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list itself, not a copy, so updateCollection later clears and refills that
     * same caller-owned list.
     */
    public MyTicketsListAdapter(Context context, List<IMyTicketType> abstractItems) {
        mContext = context;
        items = abstractItems;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Uses the position as the id, so an id names a slot in the list rather than a particular
     * ticket across updateCollection calls.
     */
    @Override public long getItemId(int i) {
        return i;
    }

    /**
     * Replaces the contents in place and then asks the attached list to rebind its rows.
     */
    public void updateCollection(List<? extends IMyTicketType> abstractItems) {
        items.clear();
        items.addAll(abstractItems);
        notifyDataSetChanged();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        View v = inflateView(convertView, parent);
        initView(v, position);
        return v;
    }

    /**
     * Null or empty names are ignored, so once set, the owner name cannot be cleared back to empty
     * through this method. A change redraws every row because every row shows it.
     */
    public void setOwnerName(String _name) {
        if (!TextUtils.isEmpty(_name)) {
            this.ownerName = _name;
            notifyDataSetChanged();
        }
    }

    private void initView(View v, int position) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Time now = new Time();

        // Cancel the QR generation still running for a recycled view
        QRCodeGenerator lastTask = (QRCodeGenerator)holder.qrCode.getTag();
        if (lastTask != null) {
            lastTask.cancel(true);
            holder.qrCode.setTag(null);
        }
        // Cleared before branching, so a recycled row never shows the previous item's QR code
        // while a new one is generated or when the item has none.
        holder.qrCode.setImageDrawable(null);

        if (items.get(position) instanceof TicketAirPlane) {
            initAirPlaneView(holder, (TicketAirPlane) items.get(position));
            return;
        }
        // Anything that is not a TicketAirPlane is treated as a TrainTicket; any other
        // IMyTicketType here throws ClassCastException.
        TrainTicket currentItem = (TrainTicket) items.get(position);

        // A null entry passes the cast and returns here, leaving the row's text as it was when
        // inflated or last bound, with only the QR image cleared.
        if (currentItem == null) {
            return;
        }
        now.set(currentItem.getDepartTime());

        holder.ownerName.setText(ownerName);

        String cost = currentItem.getCost() + " " + currentItem.getCurrency();
        holder.costTicket.setText(cost);

        StringBuilder sb = new StringBuilder(mContext.getResources().getString(R.string.wagon));
        sb.append(" ")
            .append(currentItem.getCarriage())
            .append(" ")
            .append(mContext.getResources().getString(R.string.seat))
            .append(" ")
            .append(currentItem.getSeatsStr());
        holder.placeInfo.setText(sb.toString());

        if (!TextUtils.isEmpty(currentItem.getQr_code())) {
            if (smallerDimension == Integer.MIN_VALUE) {
                calculateSmallerDimension();
            }

            // The generator gets the holder's image view and the cached size. Storing it as the
            // image's tag lets the next bind of this recycled row cancel it before it can draw
            // into a row that now shows another ticket.
            QRCodeGenerator qrCodeEncoder = new QRCodeGenerator(currentItem.getQr_code(), holder.qrCode, smallerDimension);
            holder.qrCode.setTag(qrCodeEncoder);
            qrCodeEncoder.execute();
        }

        StringBuilder tvTrainNameText = new StringBuilder(currentItem.getTrainNumer())
            .append(" ")
            .append(currentItem.getDepartStation())
            .append(" - ")
            .append(currentItem.getArriveStation());
        holder.tvTrainName.setText(tvTrainNameText.toString());

        // Both formatters use the device's default locale and time zone, and the long times are
        // read as epoch milliseconds, so one ticket can show different hours and month names on
        // differently configured devices.
        SimpleDateFormat formatHoursMinutes = new SimpleDateFormat("HH:mm");
        SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM");
        String startTimeS = formatHoursMinutes.format(new Date(currentItem.getDepartTime()));
        String arriveTimeS = formatHoursMinutes.format(new Date(currentItem.getArriveTime()));
        holder.tvDepartHour.setText(startTimeS);
        holder.tvArriveHour.setText(arriveTimeS);

        String departDateS = formatDate.format(new Date(currentItem.getDepartTime()));
        String arriveDateS = formatDate.format(new Date(currentItem.getArriveTime()));
        holder.tvDepartDate.setText(departDateS);
        holder.tvArriveDate.setText(arriveDateS);
    }

    /** A flight booking's route: cities, its booking code, departure and arrival ("dd.MM.yyyy HH:mm"). */
    private void initAirPlaneView(ViewHolder holder, TicketAirPlane ticket) {
        holder.ownerName.setText(ownerName);
        // The price is always labelled USD here, whereas train tickets show their own currency
        // field.
        holder.costTicket.setText(ticket.getPrice() + " USD");
        holder.placeInfo.setText(ticket.getLocator());
        holder.qrCode.setImageDrawable(null);
        holder.tvTrainName.setText(ticket.getDepartureCityName() + " - " + ticket.getArrivalCityName());
        // Each time string is split on single spaces: the first piece is shown as the date and the
        // last as the hour. A value with no space therefore shows the whole string in both fields.
        String[] depart = ticket.getDepartureTime().split(" ");
        String[] arrive = ticket.getArrivalTime().split(" ");
        holder.tvDepartDate.setText(depart[0]);
        holder.tvDepartHour.setText(depart[depart.length - 1]);
        holder.tvArriveDate.setText(arrive[0]);
        holder.tvArriveHour.setText(arrive[arrive.length - 1]);
    }

    /**
     * Inflates a new row only when the list offers no view to recycle; a recycled view already
     * carries the ViewHolder tag set at its first inflation.
     */
    private View inflateView(View v, ViewGroup parent) {
        if (v == null) {
            v = layoutInflater.inflate(R.layout.item_list_my_tickets, parent, false);
            v.setTag(new ViewHolder(v));
        } else {
            ViewHolder holder = (ViewHolder) v.getTag();
        }
        return v;
    }

    private void calculateSmallerDimension() {
        WindowManager manager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        int width = p.x;
        int height = p.y;
        // Takes the shorter screen side and then three quarters of it. For example, a 1080 by 1920
        // pixel display gives 1080 and then 810 pixels for the QR code.
        width = width < height ? width : height;
        smallerDimension = width;

        width = width * 3 / 4;
        smallerDimension = width;
    }

    public void fillOutArr() {
    }

    /**
     * Caches each inflated row's child views, so rebinding a recycled row does not repeat the
     * findViewById lookups.
     */
    final class ViewHolder {
        TextView ownerName;
        TextView costTicket;
        TextView placeInfo;
        AppCompatImageView qrCode;
        TextView tvTrainName;
        TextView tvDepartStation;
        TextView tvArriveStation;
        TextView tvTimeToRoad;

        TextView tvArriveDate;

        TextView tvDepartDate;

        TextView tvArriveHour;


        TextView tvDepartHour;


        public ViewHolder(View view) {
            ownerName = (TextView) view.findViewById(R.id.ownerName);
            costTicket = (TextView) view.findViewById(R.id.costTicket);
            placeInfo = (TextView) view.findViewById(R.id.placeInfo);
            qrCode = (AppCompatImageView) view.findViewById(R.id.QRCode);
            tvTrainName = (TextView) view.findViewById(R.id.tvTrainName);
            tvDepartHour = (TextView) view.findViewById(R.id.tvDepartHour);
            tvDepartDate = (TextView) view.findViewById(R.id.tvDepartDate);
            tvDepartStation = (TextView) view.findViewById(R.id.tvDepartStation);
            tvArriveStation = (TextView) view.findViewById(R.id.tvArriveStation);
            tvArriveHour = (TextView) view.findViewById(R.id.tvArriveHour);
            tvArriveDate = (TextView) view.findViewById(R.id.tvArriveDate);
            tvTimeToRoad = (TextView) view.findViewById(R.id.tvTimeToRoad);
        }
    }
}
