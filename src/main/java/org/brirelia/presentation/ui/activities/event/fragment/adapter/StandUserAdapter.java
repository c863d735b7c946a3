/*
 * Binds a list of StandUser records to rows built from the user_stand_item layout, one row per
 * user. The list is supplied through setUsers, which stores it and redraws every row. Each row
 * shows the avatar and five text fields, and it always shows a meeting button. Taps go to the one
 * OnItemClickListener registered through setItemClickListener, together with the tapped user. A
 * tap on the avatar or on any text field sends false, and a tap on the meeting button sends true,
 * so one callback can tell a profile request from a meeting request.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.entity.StandUser;
import org.brirelia.presentation.ui.taxi.view.RoundedImageView;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class StandUserAdapter extends RecyclerView.Adapter<StandUserAdapter.NewsHolder>  {

    private Context context;
    /**
     * Holds the list exactly as passed to setUsers, so later changes the caller makes to that list
     * show up at the next bind.
     */
    private List<StandUser> standUsers;

    /**
     * The single receiver for every click in every row; a later call to setItemClickListener
     * replaces it.
     */
    private OnItemClickListener itemClickListener;

    public StandUserAdapter (Context context)
    {
        this.context = context;
    }

    public void setUsers(List<StandUser> users)
    {
        this.standUsers = users;
        // Redraws all rows because the whole list may have changed, so no finer-grained change is
        // known.
        notifyDataSetChanged();
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.user_stand_item, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsHolder holder, int position) {
        // TextUtils.isEmpty is true for both null and "", so an image load is only started when
        // there is an avatar address.
        if (!TextUtils.isEmpty(standUsers.get(position).getAvatar())) {
            PicassoLoader.INSTANCE.loadPic(holder.avatar, standUsers.get(position).getAvatar());
        }
        // Text is only set for non-null values; a null field leaves the view's current text as it
        // is.
        if (standUsers.get(position).getFirstName() != null) {
            holder.firstName.setText(standUsers.get(position).getFirstName());
        }
        if (standUsers.get(position).getLastName() != null) {
            holder.lastName.setText(standUsers.get(position).getLastName());
        }
        if (standUsers.get(position).getCity() != null) {
            holder.city.setText(standUsers.get(position).getCity());
        }
        if (standUsers.get(position).getCompany() != null) {
            holder.company.setText(standUsers.get(position).getCompany());
        }
        if (standUsers.get(position).getPosition() != null) {
            holder.position.setText(standUsers.get(position).getPosition());
        }

        // The meeting button is shown on every row, whatever data the user has.
        holder.meeting.setVisibility(View.VISIBLE);

        // Each listener captures the position given to this bind and looks the user up in
        // standUsers when it fires; false marks a profile tap.
        holder.avatar.setOnClickListener(view -> itemClickListener.onItemClick(standUsers.get(position), false));
        holder.firstName.setOnClickListener(view -> itemClickListener.onItemClick(standUsers.get(position), false));
        holder.lastName.setOnClickListener(view -> itemClickListener.onItemClick(standUsers.get(position), false));
        holder.city.setOnClickListener(view -> itemClickListener.onItemClick(standUsers.get(position), false));
        holder.company.setOnClickListener(view -> itemClickListener.onItemClick(standUsers.get(position), false));
        holder.position.setOnClickListener(view -> itemClickListener.onItemClick(standUsers.get(position), false));

        // True marks the meeting action, which sets this button apart from the six profile views
        // above.
        holder.meeting.setOnClickListener(view -> itemClickListener.onItemClick(standUsers.get(position), true));
    }


    @Override
    public int getItemCount() {
        return standUsers.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * isMeeting is true only for the meeting button and false for every other view in the row.
     */
    public interface OnItemClickListener {
        void onItemClick(StandUser item, Boolean isMeeting);
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding only has to set values
     * on them.
     */
    class NewsHolder extends RecyclerView.ViewHolder {
        private RoundedImageView avatar;

        private TextView firstName;
        private TextView lastName;
        private TextView city;
        private TextView company;
        private TextView position;

        private TextView meeting;


        NewsHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.event_user_avatar);

            firstName =  view.findViewById(furniture.expo.R.id.textViewUserName);
            lastName = view.findViewById(R.id.textViewUserLastName);
            city = view.findViewById(R.id.textViewUserCity);
            company = view.findViewById(furniture.expo.R.id.textViewUserCompany);
            position = view.findViewById(furniture.expo.R.id.textViewUserPosition);


            meeting = view.findViewById(R.id.buttonProfileMeeting);


        }
    }
}
