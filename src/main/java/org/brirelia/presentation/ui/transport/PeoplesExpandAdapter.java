/*
 * Feeds an expandable list whose groups are lists of either People with check-ins or TripOffers.
 * Each group is titled by the type of its first item and shows its item count. Child rows are
 * inflated anew on each call, with a layout chosen by the item's type, then filled by
 * populatePeople or populateOffer. Observer registration is ignored, so the adapter sends no
 * change callbacks. Ids derive from positions, and hasStableIds reports false.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.TripOffer;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class PeoplesExpandAdapter implements ExpandableListAdapter {

	private Context context;
	
	protected static final int DEFAULT_LOGO_SIZE = 50;
	
	/**Default Drawable avatar*/
    private Drawable mDefaultAvatarDrawable; 
	
	
	private LayoutInflater inflater;
	
	private List<List<Object>> listContent;
	
	/**
	 * Reused by populatePeople to convert each check-in's departure time and replaced on every
	 * call.
	 */
	private Calendar calendar;
	
	public PeoplesExpandAdapter(Context context, List<List<Object>> listContent) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listContent = listContent;
		// Drawable passed to the round-corner avatar loader together with a person's avatar URL.
		mDefaultAvatarDrawable = context.getResources().getDrawable(R.drawable.ic_social_person);
	}

	
	/**
	 * Observers are not stored, so the list view gets no change callbacks from this adapter.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	
	@Override
	public int getGroupCount() {
		return listContent.size();
	}

	
	@Override
	public int getChildrenCount(int groupPosition) {
		return listContent.get(groupPosition).size();
	}

	
	@Override
	public Object getGroup(int groupPosition) {
		return listContent.get(groupPosition);
	}

	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listContent.get(groupPosition).get(childPosition);
	}

	
	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are the positions themselves.
		return groupPosition;
	}

	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are the product of both positions, so group 2, child 3 gives 6, the same as
		// group 3, child 2.
		return groupPosition * childPosition;
	}

	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
	    if(convertView == null) {
	        // Group rows are recycled; title and count are rewritten on every call.
	        convertView = inflater.inflate(R.layout.peoples_group_item, null);
	    }
	    TextView tvGroupName = (TextView)convertView.findViewById(R.id.tvGroupName);
	    tvGroupName.setTypeface(null, Typeface.BOLD);
	    tvGroupName.setText(getGroupName(groupPosition));
        TextView tvCount = (TextView)convertView.findViewById(R.id.tvCount);
        // Shows the group's item total in parentheses, so a group of 4 shows (4).
        tvCount.setText("(" + listContent.get(groupPosition).size() + ")");
	    return convertView;
	    
	}
	
	/**
	 * Get group name for specific group position
	 * 
	 * @param groupPosition
	 * @return
	 */
	private String getGroupName(int groupPosition) {
        // The title depends on the first item's type, so every group needs at least one item or
        // get(0) throws IndexOutOfBoundsException; a group of neither type gets a fixed English
        // title.
        if(listContent.get(groupPosition).get(0) instanceof People) {
           return context.getString(R.string.people_who_go);
        } else if (listContent.get(groupPosition).get(0) instanceof TripOffer) {
           return context.getString(R.string.people_who_left_an_offer);
        }
        return "Peoples";
	}

	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The supplied view is not reused: each child row inflates a fresh layout for its item
		// type, and an item of neither type returns convertView as passed.
		if(listContent.get(groupPosition).get(childPosition) instanceof People) {
			convertView = inflater.inflate(R.layout.list_item_people, null);
			populatePeople(groupPosition, childPosition, convertView);
		}
		if(listContent.get(groupPosition).get(childPosition) instanceof TripOffer) {
			convertView = inflater.inflate(R.layout.list_item_people_offer, null);
			populateOffer(groupPosition, childPosition, convertView);
		}
		
		return convertView;
	}
	
	/**
	 * Populate view with People object
	 * 
	 * @param groupPosition
	 * @param childPosition
	 * @param convertView
	 */
	private void populatePeople(int groupPosition, int childPosition, View convertView) {
        ImageView ivThumb = (ImageView)convertView.findViewById(R.id.ivThumb);
        TextView tvUsername = (TextView)convertView.findViewById(R.id.tvUsername);
        TextView tvPosition = (TextView)convertView.findViewById(R.id.tvPosition);
        TextView tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
        
        TextView tvTrainNumber = (TextView)convertView.findViewById(R.id.tvTrainNumber);
        TextView tvArriveStation = (TextView)convertView.findViewById(R.id.tvArriveStation);
        TextView tvDate = (TextView)convertView.findViewById(R.id.tvDate);
        
        People people = (People)listContent.get(groupPosition).get(childPosition);
        // With an avatar URL the round-corner loader is used; without one the default person icon
        // is shown on a rounded background.
        if(people.getAvatarUrl() != null && !people.getAvatarUrl().isEmpty()) {
        	PicassoLoader.INSTANCE.loadRoundCornerAvatar(context,
                        people.getAvatarUrl(),
                        7,
                        ivThumb,
                        mDefaultAvatarDrawable);
        } else {
            ivThumb.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_corners));
            ivThumb.setImageResource(R.drawable.ic_social_person);
        }
        // String.format prints a null name part as the text null.
        tvUsername.setText(String.format("%s %s", people.getFirstName(), people.getLastName()));
        Fonts.INSTANCE.setFontRobotoLight(tvUsername);
        // Position and status rows are hidden when their text is null or empty.
        if(people.getPosition() != null && !people.getPosition().isEmpty()) {
        	tvPosition.setVisibility(View.VISIBLE);
        	tvPosition.setText(people.getPosition());
        } else {
        	tvPosition.setVisibility(View.GONE);
        }
        
        if(people.getStatus() != null && !people.getStatus().isEmpty()) {
        	tvStatus.setVisibility(View.VISIBLE);
        	tvStatus.setText(people.getStatus());
        } else {
        	tvStatus.setVisibility(View.GONE);
        }
        
        Checkin checkin = people.getCheckin();
        // Without a check-in, the train number, station and date keep the text of the freshly
        // inflated layout.
        if(checkin != null) {
            tvTrainNumber.setText(String.format("%s %s", checkin.getFullNumber(), checkin.getDepartStationPassenger()));
            Fonts.INSTANCE.setFontRobotoRegular(tvTrainNumber, context);
            tvArriveStation.setText(checkin.getArriveStationTrain());
            Fonts.INSTANCE.setFontRobotoRegular(tvArriveStation, context);
            calendar = Calendar.getInstance();
            // Departure time is in Unix seconds, turned into milliseconds with 1000L; the pattern
            // shows day, two-digit month and 24-hour time.
            calendar.setTime(new Date(checkin.getDepartTime() * 1000L));
            tvDate.setText(new SimpleDateFormat("d.MM, HH:mm").format(calendar.getTime()));
            Fonts.INSTANCE.setFontRobotoLight(tvDate);
        }
	}
	
	/**
	 * Populate view with Offer object
	 * 
	 * @param groupPosition
	 * @param childPosition
	 * @param convertView
	 */
	private void populateOffer(int groupPosition, int childPosition, View convertView) {
        ImageView ivThumb = (ImageView)convertView.findViewById(R.id.ivThumb);
        TextView tvUsername = (TextView)convertView.findViewById(R.id.tvUsername);
        TextView tvPosition = (TextView)convertView.findViewById(R.id.tvPosition);
        TextView tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
        
        ImageView ivTrain = (ImageView)convertView.findViewById(R.id.ivTrain);
        ImageView ivPlane = (ImageView)convertView.findViewById(R.id.ivPlane);
        ImageView ivBus = (ImageView)convertView.findViewById(R.id.ivBus);
        ImageView ivCar = (ImageView)convertView.findViewById(R.id.ivCar);
        
        TripOffer offer = (TripOffer)listContent.get(groupPosition).get(childPosition);
        // The offer's owner supplies avatar, name, position and status.
        People people = offer.getOwner();
        if(people.getAvatarUrl() != null && !people.getAvatarUrl().isEmpty()) {
            // Offer avatars use the plain loader, given the person icon resource along with the
            // URL.
            PicassoLoader.INSTANCE.load(context, R.drawable.ic_social_person, people.getAvatarUrl(), ivThumb);
        } else {
            ivThumb.setImageResource(R.drawable.ic_social_person);
            ivThumb.setBackgroundColor(Color.WHITE);
        }
        tvUsername.setText(people.getFirstName() + " " + people.getLastName());
        if(people.getPosition() != null && !people.getPosition().isEmpty()) {
            tvPosition.setVisibility(View.VISIBLE);
            tvPosition.setText(people.getPosition());
        } else {
            tvPosition.setVisibility(View.GONE);
        }
        
        if(people.getStatus() != null && !people.getStatus().isEmpty()) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(people.getStatus());
        } else {
            tvStatus.setVisibility(View.GONE);
        }
        
        TripOffer.Transport transport = offer.getTransport();
        
        // With no transport, the four icons keep the visibility set in the just-inflated layout.
        if(transport != null) {
            setImage(ivTrain, transport.isTrain());
            setImage(ivPlane, transport.isPlane());
            setImage(ivBus, transport.isBus());
            setImage(ivCar, transport.isCar());
        }
	}
	
    private void setImage(ImageView imageView, boolean show) {
        if(show) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected.
		return true;
	}

	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	
	@Override
	public boolean isEmpty() {
		// Reports not empty even when there are no groups.
		return false;
	}

	
	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

	
	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	
	/**
	 * Both combined-id methods return 0 for every item.
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	
	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

}
