/*
 * Binds event locations to rows showing name, address and plan image, and reports a row tap
 * through an optional OnItemClick. The list is replaced as a whole through setEventLocationList,
 * which redraws every row.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventLocation;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/** The event's locations; a tap opens the location's plan. */
public class EventLocationAdapter extends RecyclerView.Adapter<EventLocationAdapter.LocationHolder> {

    public interface OnItemClick {
        void itemClick(EventLocation location);
    }

    private final Context mContext;
    private List<EventLocation> mEventLocationList = new ArrayList<>();
    private OnItemClick mOnItemClick;

    public EventLocationAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setEventLocationList(List<EventLocation> eventLocationList) {
        // Kept by reference, so the caller's list is the adapter's data.
        mEventLocationList = eventLocationList;
        notifyDataSetChanged();
    }

    @Override
    public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        return new LocationHolder(LayoutInflater.from(mContext).inflate(R.layout.item_event_location, parent, false));
    }

    @Override
    public void onBindViewHolder(LocationHolder holder, int position) {
        EventLocation location = mEventLocationList.get(position);
        holder.name.setText(location.getName());
        holder.address.setText(location.getAddress());
        // The image is requested only when the location has an image path, and PicassoLoader does
        // the loading.
        if (!TextUtils.isEmpty(location.getImage())) {
            PicassoLoader.INSTANCE.loadImg(mContext, location.getImage(), holder.image);
        }
        // The listener is read at click time, so one set after binding still works. The location
        // is captured when the row is bound.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClick != null) mOnItemClick.itemClick(location);
        });
    }

    @Override
    public int getItemCount() {
        return mEventLocationList.size();
    }

    static class LocationHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;
        final ImageView image;

        LocationHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            address = view.findViewById(R.id.address);
            image = view.findViewById(R.id.location_plan);
        }
    }
}
