/*
 * A dialog that lets the user pick a hotel sort order from radio buttons. The saved order is
 * pre-checked when the dialog opens. On "Sort", the choice is saved to preferences and passed to
 * the hotel list fragment.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.hotels.model.SortUtils;

public class SortDialog extends DialogFragment {

  /**
   * Factory method.
   *
   */
  public static SortDialog newInstance(Bundle args) {
    SortDialog dialog = new SortDialog();
    return dialog;
  }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // No parent is given, because the dialog builder attaches the view when setView is called.
        final View vg = inflater.inflate(R.layout.fragmentdialog_sort_hotels, null);
        selectSavedBtn(vg);

        return new AlertDialog.Builder(getActivity())
                .setTitle("Sort hotels")
                .setView(vg)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Sort", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Runs before dismiss, because sort reads the checked radio button
                            // from this dialog's own view.
                            sort();
                            dialog.dismiss();
                        }
                })
                .create();
    }

    private void selectSavedBtn(View v) {
        // SortUtils supplies the radio button id for the saved order, and that id must exist in
        // this layout.
        RadioButton btn = (RadioButton) v.findViewById(SortUtils.getSelectedBtnId());
        btn.setChecked(true);
    }

    private void saveSelectedState(int sortId) {
        Log.e("", "saveSelectedState : " + SortUtils.getSortType(sortId));
        AppPreferences.INSTANCE.setHotelsSortSearch(SortUtils.getSortType(sortId));
    }

    private void sort() {
        RadioGroup radioGroup = (RadioGroup) getDialog().findViewById(R.id.radioGroup);
        HotelsFragment frg = (HotelsFragment) getActivity().getSupportFragmentManager().findFragmentByTag(HotelsFragment.class.getName());
        // Finds the hotel list by its class-name tag. If it is not present, nothing is sorted and
        // the choice is not saved.
        if (frg != null) {
            int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
            saveSelectedState(checkedRadioButtonId);
            frg.onSort(checkedRadioButtonId);
        }
    }
}
