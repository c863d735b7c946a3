/*
 * Dialog listing taxi phone numbers for a city. Tapping a number places the call at once when
 * CALL_PHONE is granted; otherwise it adds a permission request fragment. The numbers come from
 * the arguments in onCreate and fill the adapter that onCreateView attaches to the list. Both
 * lifecycle methods dereference getArguments() directly, so arguments must be set.
 */
package org.brirelia.presentation.ui.taxi.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.brirelia.R;
import org.brirelia.presentation.ui.PermissionRequestFragment;

public class CallTaxiDialog extends DialogFragment{

    public static final String FRAGMENT_TAG = CallTaxiDialog.class.getSimpleName();
    /**
     * Created and filled in onCreate, before onCreateView binds it to the list.
     */
    private PhoneNumberAdapter numberAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberAdapter = new PhoneNumberAdapter(getActivity());
        // The list must be stored under exactly this key; without it the dialog dismisses itself.
        ArrayList<String> taxiNumber = getArguments().getStringArrayList("TAXI NUMBER KEY");
        if (taxiNumber != null){
            numberAdapter.addAll(taxiNumber);
        } else{
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        String city = getArguments().getString("MAP CITY KEY");
        // The title is the number_on string, a space, then the city name read from the arguments.
        getDialog().setTitle(StringUtils.join(new String[]{getResources().getString(R.string.number_on), city}," "));

        View view = inflater.inflate(R.layout.list_dialog_layout, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(numberAdapter);
        listView.setOnItemClickListener(itemClickListener);

        return view;
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // ACTION_CALL dials without asking the user, which is why the CALL_PHONE check below
            // decides between starting it and requesting the permission.
            Intent dialTaxi = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + numberAdapter.getItem(position)));
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                CallTaxiDialog.this.getActivity().startActivity(dialTaxi);
            } else {
                startPermissionFragment(Manifest.permission.CALL_PHONE);
            }
        }
    };

    private class PhoneNumberAdapter extends ArrayAdapter<String> {

        public PhoneNumberAdapter(Context context) {
            // The adapter starts from an empty list; the numbers are added later through addAll.
            super(context, R.layout.row_phone_number, new ArrayList<String>(){
                private static final long serialVersionUID = 2447080688470214432L;
            });
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
            View rowView;

            if (convertView == null) {
                rowView = LayoutInflater.from(getContext()).inflate(R.layout.row_phone_number, parent, false);
            } else {
                rowView = convertView;
            }

            TextView phoneNumber = (TextView) rowView.findViewById(R.id.phone_number);

            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Thin.ttf");
            phoneNumber.setTypeface(tf);
            phoneNumber.setText(getItem(position));

            return rowView;
        }
    }


    /**
     * Passes the permission under "PERMISSION NAME" and adds the fragment through the child
     * fragment manager into R.id.fragment_container. The fragment therefore lives inside this
     * dialog, whose view must contain that container id.
     */
    private void startPermissionFragment(String permission) {
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        Bundle data = new Bundle();
        data.putString("PERMISSION NAME", permission);
        fragment.setArguments(data);

        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment, PermissionRequestFragment.Companion.getTAG())
                .commit();
    }
}
