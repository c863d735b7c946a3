/*
 * Lists carriages, one row per Carriage showing its number with class name, its cost and its seat
 * count. getView reuses recycled rows through a ViewHolder tag. populate writes the three texts
 * from the carriage at that position.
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
import org.brirelia.presentation.ui.transport.api.entities.Carriage;

public class TrainWagonAdapter extends BaseAdapter {

    private List<Carriage> carriageList;
    private LayoutInflater inflater;

    private Context context;

    public TrainWagonAdapter(Context context, List<Carriage> carriageList) {
        inflater = LayoutInflater.from(context);
        this.carriageList = carriageList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return carriageList.size();
    }

    @Override
    public Object getItem(int position) {
        return carriageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the carriage's own id, not its position.
        return carriageList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_carriage, null);
            holder = new ViewHolder();
            holder.tvCarriageNumber = (TextView) convertView.findViewById(R.id.tvCarriageNumber);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.tvSeats = (TextView) convertView.findViewById(R.id.tvSeats);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        populate(holder, carriageList.get(position));

        return convertView;
    }

    private void populate(ViewHolder holder, Carriage carriage) {
        // The class name is a resource id resolved through the context; number 7 with class name X
        // gives "7(X)", with no space before the bracket.
        holder.tvCarriageNumber.setText(carriage.getNumber() + "(" + context.getString(carriage.getClassNameResId()) + ")");
        // Cost is printed with String.valueOf, with no currency or number formatting.
        holder.tvPrice.setText(String.valueOf(carriage.getCost()));
        // Seat count followed by a space and the localized seats word, e.g. 12 gives "12 " plus
        // that string.
        holder.tvSeats.setText(String.valueOf(carriage.getSeats()) + " " + context.getString(R.string.seats));
    }

    class ViewHolder {
        TextView tvCarriageNumber;
        TextView tvPrice;
        TextView tvSeats;
    }
}
