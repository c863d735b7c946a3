/*
 * Lists seats, each row showing the seat number, a localized seat-type name and a price. getView
 * reuses recycled rows through a ViewHolder tag and fills them in populate. It then tints the row
 * according to the seat's selected flag. The price is one value given to the constructor and shown
 * on every row. getCarriageTypeResId turns the numeric seat type into a string resource.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.api.entities.Seat;

public class SeatsAdapter extends BaseAdapter {

    private List<Seat> seatsList;
    private LayoutInflater inflater;
    /**
     * One price for the whole list, printed with String.valueOf, so 1500 shows as "1500.0".
     */
    private float price;

    private Context context;

    public SeatsAdapter(Context context, List<Seat> seatsList, float price) {
        inflater = LayoutInflater.from(context);
        this.seatsList = seatsList;
        this.context = context;
        this.price = price;
    }

    @Override
    public int getCount() {
        return seatsList.size();
    }

    @Override
    public Object getItem(int position) {
        return seatsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The seat number serves as the row id, so ids are distinct only if the seat numbers in
        // the list are.
        return seatsList.get(position).getSeatNumber();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_seat, null);
            holder = new ViewHolder();
            holder.tvSeatNumber = (TextView) convertView.findViewById(R.id.tvSeatNumber);
            holder.tvSeatType = (TextView) convertView.findViewById(R.id.tvSeatType);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Seat seat = seatsList.get(position);
        populate(holder, seat);

        // Both colors are set explicitly because a recycled row keeps the background of the seat
        // it showed before.
        if(seat.isSelected()){
            convertView.setBackgroundColor(context.getResources().getColor(R.color.transport_list_item_selected_bg));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.transport_list_item_bg));
        }

        return convertView;
    }

    private void populate(ViewHolder holder, Seat seat) {
        holder.tvSeatNumber.setText(String.valueOf((seat.getSeatNumber())));
        // setText receives a resource id here, so the TextView resolves the string itself.
        holder.tvSeatType.setText(getCarriageTypeResId(seat.getType()));
        holder.tvPrice.setText(String.valueOf(price));
    }

    class ViewHolder {
        TextView tvSeatNumber;
        TextView tvSeatType;
        TextView tvPrice;
    }

    /**
     * Codes 1 to 5 map to their own strings; 0, negatives and anything above 5 fall to the default
     * not-defined string.
     */
    private int getCarriageTypeResId(int type) {
        switch (type) {
            case 1: {
                return R.string.upper_seat;
            }
            case 2: {
                return R.string.lower_seat;
            }
            case 3:{
                return R.string.side_upper_seat;
            }
            case 4:{
                return R.string.side_lower_seat;
            }
            case 5:{
                return R.string.middle_seat;
            }
            default:{
                return  R.string.not_defined_seat;
            }
        }

        //0 - Не определено (отображаем искомое значение из Strings.xml)
        //1 - Верхнее (отображаем искомое значение из Strings.xml)
        //2 - Нижнее (отображаем искомое значение из Strings.xml)
        //3 - Верхнее боковое (отображаем искомое значение из Strings.xml)
        //4 - Нижнее боковое (отображаем искомое значение из Strings.xml)
        //5 - Среднее (отображаем искомое значение из Strings.xml)
    }
}
