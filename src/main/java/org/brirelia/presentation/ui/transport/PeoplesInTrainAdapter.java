/*
 * Shows the people on a train, one row per People object. getView inflates a row only when no
 * recycled view is passed in. It caches the row's five views in a ViewHolder stored as the row's
 * tag. populate then fills that holder from the list entry at the given position. The constructor
 * keeps the list by reference, so rows reflect whatever that list holds when the view asks for
 * them.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class PeoplesInTrainAdapter extends BaseAdapter {

    /**
     * People in display order; its size is the row count and its indexes are the positions.
     */
    private List<People> poplesList;
    private LayoutInflater inflater;

    private Context context;

    public PeoplesInTrainAdapter(Context context, List<People> poplesList) {
        inflater = LayoutInflater.from(context);
        this.poplesList = poplesList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return poplesList.size();
    }

    @Override
    public Object getItem(int position) {
        return poplesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the user id parsed as a long, so each getUserId value must be a decimal
        // number within long range or Long.parseLong throws NumberFormatException.
        return Long.parseLong(poplesList.get(position).getUserId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_people_in_train, null);
            holder = new ViewHolder();
            holder.imgThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
            holder.tvUsername = (TextView) convertView.findViewById(R.id.tvUsername);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tvPosition);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvTrainName = (TextView) convertView.findViewById(R.id.tvTrainName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        populate(holder, position);

        return convertView;
    }

    private void populate(ViewHolder holder, int position){
        People people = poplesList.get(position);
        // A non-empty URL goes to the loader, with the person icon as the other resource it is
        // given; a null or empty URL shows that icon directly on a white background.
        if(people.getAvatarUrl() != null && !people.getAvatarUrl().isEmpty()){
            PicassoLoader.INSTANCE.load(context, R.drawable.ic_social_person, people.getAvatarUrl(), holder.imgThumb);
        } else {
            holder.imgThumb.setImageResource(R.drawable.ic_social_person);
            holder.imgThumb.setBackgroundColor(Color.WHITE);
        }

        holder.tvUsername.setText(people.getFirstName() + " " + people.getLastName());
        // Both branches set visibility because a recycled row may still be hidden or shown for the
        // person it showed before; the same holds for status below.
        if(people.getPosition() != null && !people.getPosition().isEmpty()){
            holder.tvPosition.setVisibility(View.VISIBLE);
            holder.tvPosition.setText(people.getPosition());
        } else {
            holder.tvPosition.setVisibility(View.GONE);
        }
        if(people.getStatus() != null && !people.getStatus().isEmpty()){
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(people.getStatus());
        } else {
            holder.tvStatus.setVisibility(View.GONE);
        }

        // The check-in is used without a null check, so each person must have one. The line joins
        // full number, the passenger's departure station and the train's arrival station, e.g.
        // "123A X - Y".
        Checkin checkin = people.getCheckin();
        holder.tvTrainName.setText(checkin.getFullNumber() + " " + checkin.getDepartStationPassenger() + " - " +
                checkin.getArriveStationTrain());
    }

    class ViewHolder{
        ImageView imgThumb;
        TextView tvUsername;
        TextView tvPosition;
        TextView tvStatus;
        TextView tvTrainName;

    }

}
