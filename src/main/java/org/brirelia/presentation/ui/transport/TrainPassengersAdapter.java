/*
 * Shows train passengers with an avatar, name, position and status in each row. getView inflates
 * the passenger layout against the parent without attaching it. It sets fonts on the text views
 * once, when the row is created, and keeps the views in a ViewHolder tag for reuse. populate then
 * fills them on every call from the People at that position.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.utils.PicassoLoader;

/**
 * Adapter for passengers
 */
public class TrainPassengersAdapter extends BaseAdapter {

    private LayoutInflater lInflater;
    private ArrayList<People> peopleList;
    private Context context;

    public TrainPassengersAdapter(Context context, ArrayList<People> peopleList) {
        this.context = context;
        this.peopleList = peopleList;
        // The inflater comes from the context's layout inflater system service.
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return peopleList.size();
    }

    @Override
    public Object getItem(int position) {
        return peopleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = lInflater.inflate(R.layout.train_passanger_layout, parent, false);
            holder.userAvatar = (ImageView) view.findViewById(R.id.event_user_avatar);
            holder.userName = (TextView) view.findViewById(R.id.textViewUserName);
            // Fonts are applied only when a row is inflated; recycled rows keep them, so populate
            // does not repeat this step.
            Fonts.INSTANCE.setFontRobotoRegular(holder.userName, context);
            holder.userPosition = (TextView) view.findViewById(R.id.textViewUserPosition);
            Fonts.INSTANCE.setFontRobotoRegular(holder.userPosition, context);
            holder.userStatus = (TextView) view.findViewById(R.id.textViewUserStatus);
            Fonts.INSTANCE.setFontRobotoLight(holder.userStatus);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        populate(holder, position);
        return view;
    }

    private void populate(ViewHolder holder, int position) {
        // The item is read back through getItem and cast, which holds because the list is an
        // ArrayList of People.
        People people = (People) getItem(position);
        holder.userName.setText(people.getName());
        PicassoLoader.INSTANCE.loadBigAvatar(holder.userAvatar, people.getAvatarUrl(), people.getName(), null, -1);
        // Position and status are set as given, with no hiding when null or empty, unlike the
        // train-people list.
        holder.userPosition.setText(people.getPosition());
        holder.userStatus.setText(people.getStatus());
    }

    final class ViewHolder {
        ImageView userAvatar;
        TextView userName;
        TextView userPosition;
        TextView userStatus;
    }
}
