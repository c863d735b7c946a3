/*
 * Shows profiles in a filterable list with avatar, name, job, status and stay dates. profilesAll
 * holds the full source and profiles holds what is displayed. getFilter runs a SearchFilter over
 * profilesAll, and publishResults swaps in the displayed list and refreshes. Rows are recycled
 * through a Holder stored as the view tag.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.brirelia.R;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.utils.RoundedTransformation;

public class PeoplesAdapter extends ArrayAdapter<Profile> {


    private LayoutInflater inflater;
    private List<Profile> profiles;
    private List<Profile> profilesAll;
    /**
     * Static and shared by every Holder. Each list-taking constructor replaces it with one built
     * from the corner_radius dimension.
     */
    private static RoundedTransformation imageTransformation;

    public PeoplesAdapter(Context context, int resource) {
        super(context, resource);
    }

    public PeoplesAdapter(Context context, List<Profile> profiles) {
        super(context, R.layout.hotels_peoples_list_item);
        inflater = LayoutInflater.from(context);
        // profilesAll is the caller's own list, while profiles is a new copy. Filtering therefore
        // leaves the source untouched, but clear() empties the caller's list too.
        this.profilesAll = profiles;
        this.profiles = new ArrayList<Profile>(profilesAll);
        Collections.copy(profiles, profilesAll);
        imageTransformation = new RoundedTransformation((int)context.getResources().getDimension(R.dimen.corner_radius), 0);
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Profile getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public void clear() {
        profiles.clear();
        profilesAll.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new SearchFilter<Profile>(profilesAll) {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Results replace only the displayed list, so profilesAll stays the full set for
                // the next filter.
                profiles = (List)results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.hotels_peoples_list_item, null);
            holder = new Holder();
            holder.fromView(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        holder.populate(profiles.get(position));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after filtering the same id can refer to a different profile.
        return position;
    }

    private static class Holder {
        TextView title;
        TextView job;
        ImageView icon;
        TextView status;
        TextView dates;

        public void fromView(View view) {
            this.icon = (ImageView)view.findViewById(R.id.icon);
            this.title = (TextView)view.findViewById(butterknife.R.id.title);
            this.job = (TextView)view.findViewById(R.id.job);
            this.status = (TextView)view.findViewById(R.id.status);
            this.dates = (TextView)view.findViewById(R.id.dates);
        }

        public void populate(Profile profile) {
            Picasso.get()
                    .load(profile.getAvatarUrl())
                    .transform(PeoplesAdapter.imageTransformation)
                    .placeholder(R.drawable.ic_user_placeholder)
                    .error(R.drawable.ic_user_placeholder)
                    .into(this.icon);
            // The commons-lang join treats a null part as empty, so a missing last name shows the
            // first name followed by a space.
            this.title.setText(StringUtils.join(new String[] {
                    profile.getFirstName(),
                    profile.getLastName()
            }, " "));
            this.job.setText(profile.getJob());
            this.status.setText(profile.getStatus());

            // The check-in and check-out values are in seconds and are multiplied into
            // milliseconds for the formatter. The range is uppercased, so month names appear in
            // capitals in the default locale.
            this.dates.setText((
                    dateFormat.format(profile.getHotelCheckin().getInDate() * 1000L) + " - " + dateFormat.format(profile.getHotelCheckin().getOutDate() * 1000L)).toUpperCase()
            );
        }


        private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
    }
}
