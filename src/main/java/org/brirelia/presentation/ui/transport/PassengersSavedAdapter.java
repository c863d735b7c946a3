/*
 * Lists saved ticket passengers, one row each with the full name. Every passenger except the
 * current user also gets a remove button. Rows are recycled through a ViewHolder. The button
 * passes its row position to onRemovePassenger, which does nothing here and can be overridden by
 * subclasses.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.transport.db.PeopleTickets;

public class PassengersSavedAdapter extends BaseAdapter {

	private Context context;

	private List<PeopleTickets> seatsList;

	private LayoutInflater inflater;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public PassengersSavedAdapter(Context context, List<PeopleTickets> seatsList) {
		inflater = LayoutInflater.from(context);
		this.seatsList = seatsList;
		this.context = context;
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
		// Row ids come from each saved entry's id.
		return seatsList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_passenger_saved, null);
			holder = new ViewHolder();

			holder.imageThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUsername);
			holder.ivUserAction = (ImageView) convertView.findViewById(R.id.ivUserAction);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		populate(holder, position);
		return convertView;
	}

	private void populate(ViewHolder holder, final int position) {
		PeopleTickets clientSeat = seatsList.get(position);
		String name = "";
		// Null name parts are skipped together with their trailing space, so first name A, no
		// patronymic and last name B give A B.
		name += clientSeat.getFirstName() != null ? clientSeat.getFirstName() + " " : "";
		name += clientSeat.getPatronymic() != null ? clientSeat.getPatronymic() + " " : "";
		name += clientSeat.getLastName() != null ? clientSeat.getLastName() : "";

		 holder.tvUserName.setText(name);
		// A new click listener is set on each bind so it captures this row's position, not that of
		// the item the recycled row showed earlier.
		if (!clientSeat.isMe()) {
		holder.ivUserAction.setVisibility(View.VISIBLE);
		
		holder.ivUserAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRemovePassenger(position);
			}
		});
		} else {
			holder.ivUserAction.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		ImageView imageThumb;

		TextView tvUserName;

		ImageView ivUserAction;

	}

	/**
	 * Empty hook receiving the clicked row's position; a subclass overrides it to act on removal.
	 */
	protected void onRemovePassenger(int position) {

	}
}
