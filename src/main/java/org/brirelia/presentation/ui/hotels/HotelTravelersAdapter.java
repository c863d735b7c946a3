/*
 * Adapts a list of travelers to list rows, reusing recycled rows through a Holder stored as the
 * view tag and filling each row with the traveler's name, phone and email. Item ids are the
 * traveler ids.
 */
package org.brirelia.presentation.ui.hotels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.hotels.api.entities.Traveler;

public class HotelTravelersAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Traveler> values;
	
	public HotelTravelersAdapter(Context context, List<Traveler> values) {
		this.values = values;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return values.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.hotel_traveler_item, null);
			holder = new Holder();
			holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
			holder.tvPhoneNumber = (TextView)convertView.findViewById(R.id.tvPhoneNumber);
			holder.tvEmail = (TextView)convertView.findViewById(R.id.tvEmail);
			convertView.setTag(holder);
		} else 
			holder = (Holder)convertView.getTag();
		
		populate(holder, values.get(position));
		
		return convertView;
	}
	
	private void populate(Holder holder, Traveler traveler) {
		// Skips null name parts and adds a space after each part that is present, so a first and
		// last name alone give "First Last ".
		String name = (traveler.getFirstName() != null ? traveler.getFirstName() + " " : "") + 
					  (traveler.getMiddleName() != null ? traveler.getMiddleName() + " " : "") +
					  (traveler.getLastName() != null ? traveler.getLastName() + " " : "");
		
		String code = traveler.getPhoneCode();
		
		// The phone code must contain "(" before ")". Only the text between them is kept, so "X
		// (+44)" yields "(+44) " followed by the number. Without both brackets, subSequence
		// throws.
		int openBraceIndex = code.indexOf("(");
		int closeBraceIndex = code.indexOf(")");
		
		holder.tvName.setText(name);
		holder.tvPhoneNumber.setText("(" + code.subSequence(openBraceIndex + 1, closeBraceIndex) + ") " + traveler.getPhoneNumber());
		holder.tvEmail.setText(traveler.getEmail());
	}

	static class Holder {
		TextView tvName;
		TextView tvPhoneNumber;
		TextView tvEmail;
	}
}
