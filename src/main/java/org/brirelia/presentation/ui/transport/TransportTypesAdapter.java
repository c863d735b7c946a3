/*
 * Backs a spinner in which several transport types can be ticked at once. Drop-down rows are check
 * boxes bound to each TransportType's selected flag. A click flips the flag, passes the position
 * to the listener and rebuilds the title. The closed spinner shows a TextView that getView creates
 * anew on each call and stores in tvTitle. updateTitle writes the selected names, or the
 * placeholder title, into that view.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.OnItemSelectedListener;

public class TransportTypesAdapter extends BaseAdapter {

    private List<TransportType> listTypes;
    private LayoutInflater inflater;

    private Context context;
    private OnItemSelectedListener checkedChangeListener;

    /**
     * The last title view handed out by getView; updateTitle writes here, so it needs getView to
     * have run first or this field is null.
     */
    private TextView tvTitle;

    /**
     * String resource shown as the title when no type is selected.
     */
    private int titleResId;

    public TransportTypesAdapter(Context context, List<TransportType> listTypes, int titleResId, OnItemSelectedListener checkedChangeListener) {
        inflater = LayoutInflater.from(context);
        this.listTypes = listTypes;
        this.context = context;
        this.checkedChangeListener = checkedChangeListener;
        this.titleResId = titleResId;
    }

    @Override
    public int getCount() {
        return listTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return listTypes.get(position);
    }

    @Override
    public View getDropDownView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_transport, null);
            holder = new ViewHolder();
            holder.cbTransport = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        populate(position, holder);
        return convertView;
    }

    private void populate(final int position, final ViewHolder holder) {
        holder.cbTransport.setText(listTypes.get(position).getText());
        holder.cbTransport.setChecked(listTypes.get(position).isSelected());
        // The listener is replaced on every populate, so a recycled row acts on its current
        // position and holder, not the ones it was created with.
        holder.cbTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model flag is flipped first and the check box is then set from it, keeping
                // the box and the list in step.
                listTypes.get(position).setSelected(!listTypes.get(position).isSelected());
                holder.cbTransport.setChecked(listTypes.get(position).isSelected());
                checkedChangeListener.onItemSelected(position);
                updateTitle();
            }
        });

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view on every call; the passed convertView is not used.
        tvTitle = new TextView(context);
        updateTitle();
        return tvTitle;
    }

    private void updateTitle() {
        StringBuilder stringBuilder = new StringBuilder();
        int count = 0;
        for (int i = 0, size = listTypes.size(); i < size; i++) {
            if (listTypes.get(i).isSelected()) {
                stringBuilder.append(listTypes.get(i).getText());
                stringBuilder.append(" | ");
                count++;
            }
        }
        if (count > 0) {
            // Removes the space and bar of the last " | " separator but keeps its final space,
            // e.g. "Bus | Train | " becomes "Bus | Train ".
            stringBuilder.delete(stringBuilder.length() - 3, stringBuilder.length() - 1);
            tvTitle.setText(stringBuilder.toString());
        } else {
            // This is setText(int), so titleResId must be a string resource id.
            tvTitle.setText(titleResId);
        }
        // Notifies the spinner that data changed so it redraws its views with the new checked
        // states.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        CheckBox cbTransport;
    }
}
