/*
 * Lists bought tickets in a ListView-style adapter with a QR code on each row. updateCollection
 * copies the tickets into the adapter's own list. getView recycles rows through a ViewHolder kept
 * in the row's tag, and keeps the running QR generator in the image view's tag so a recycled row
 * can cancel it.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jwetherell.quick_response_code.qrcode.QRCodeGenerator;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.EventTicket;

/** The user's bought event tickets, each with its QR code. */
public class BoughtTicketAdapter extends BaseAdapter {

    private final List<EventTicket> items = new ArrayList<>();
    private final LayoutInflater layoutInflater;
    private final int qrDimension;

    public BoughtTicketAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Three quarters of the shorter screen side: a 1080 × 1920 screen gives 1080 * 3 / 4 = 810
        // px.
        qrDimension = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
    }

    public void updateCollection(List<EventTicket> tickets) {
        // Copies the contents, so later changes to the caller's list show only after the next
        // update.
        items.clear();
        items.addAll(tickets);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public EventTicket getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are ticket ids.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_bought_ticket, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        EventTicket ticket = items.get(position);

        holder.type.setText(ticket.getType());
        holder.ownerName.setText(ticket.getName());
        holder.price.setText(ticket.getPrice());

        // A recycled row may still be drawing the code of the ticket it showed before. That
        // generator is cancelled and the image cleared before this ticket is bound.
        QRCodeGenerator lastTask = (QRCodeGenerator) holder.qrCode.getTag();
        if (lastTask != null) {
            lastTask.cancel(true);
        }
        holder.qrCode.setImageDrawable(null);
        // Without a QR string the image stays empty, and the old, cancelled generator stays in the
        // tag.
        if (!TextUtils.isEmpty(ticket.getQr())) {
            QRCodeGenerator generator = new QRCodeGenerator(ticket.getQr(), holder.qrCode, qrDimension);
            holder.qrCode.setTag(generator);
            generator.execute();
        }
        return convertView;
    }

    static final class ViewHolder {
        final TextView type;
        final TextView ownerName;
        final TextView price;
        final ImageView qrCode;

        ViewHolder(View view) {
            type = view.findViewById(R.id.ticketType);
            ownerName = view.findViewById(R.id.ownerName);
            price = view.findViewById(R.id.costTicket);
            qrCode = view.findViewById(R.id.QRCode);
        }
    }
}
