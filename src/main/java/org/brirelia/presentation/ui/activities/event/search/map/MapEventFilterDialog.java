/*
 * Shows a dialog of checkable map search categories whose choices persist in SharedPreferences.
 * onCreateDialog loads the saved list with loadArray. When nothing is stored, it seeds the list
 * from a string resource with every entry selected. It hands that same list to
 * MapSearchCetagoryAdapter, whose checkbox clicks change the isSelected flags in place. Only Ok
 * writes the list back through saveArray; Cancel leaves storage alone, so the next opening reloads
 * the last saved state.
 */
package org.brirelia.presentation.ui.activities.event.search.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.utils.L;

public class MapEventFilterDialog extends DialogFragment {

    public static MapEventFilterDialog newInstance() {
        return new MapEventFilterDialog();
    }

    private static final String NAME_CATEGORY = "category";
    private static final String CATEGORY_VALUE = "category_value";

    /**
     * Mutable row model that the adapter changes directly, so the dialog and adapter must share
     * the same instances.
     */
    public class Category {

        String categoryName;
        boolean isSelected;

        public Category(String categoryName, boolean isSelected) {
            this.categoryName = categoryName;
            this.isSelected = isSelected;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        List<Category> category = loadArray(getActivity());

        // An empty list means nothing is stored yet, because loadArray returns an empty list when
        // the size key is absent. Saving right away makes later loads see these defaults.
        if (category.isEmpty()) {
            L.INSTANCE.d("create new");
            String[] cetagories = getResources().getStringArray(R.array.search_map_cetagory);
            for (int i = 0; i < cetagories.length; i++) {
                category.add(new Category(cetagories[i], true));
            }

            saveArray(category, getActivity());
        }

        MapSearchCetagoryAdapter dataAdapter = new MapSearchCetagoryAdapter(getActivity(),
                R.layout.search_ceteroty_item, category);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(dataAdapter);

        return new AlertDialog.Builder(getActivity()).setView(listView).setTitle("Choose category")
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveArray(category, getActivity());
                            }
                        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();

    }


    public List<Category> loadArray(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                "category_name", 0);
        // Entries are stored as a count under category_size plus indexed keys. For example, three
        // items give category_0 to category_2 and category_value_0 to category_value_2. A missing
        // name reads as null and a missing flag as false.
        int size = prefs.getInt(NAME_CATEGORY + "_size", 0);
        List<Category> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            list.add(new Category(prefs.getString(NAME_CATEGORY + "_" + i, null),
                    prefs.getBoolean(CATEGORY_VALUE + "_" + i, false)));
        }
        return list;
    }


    public boolean saveArray(List<Category> category, Context mContext) {

        SharedPreferences prefs = mContext.getSharedPreferences(
                "category_name", 0);

        SharedPreferences.Editor editor = prefs.edit();
        // The size key is written with the items, so after a shorter list is saved loadArray reads
        // only up to the new size and skips older higher-index keys.
        editor.putInt(NAME_CATEGORY + "_size", category.size());

        for (int i = 0; i < category.size(); i++) {
            editor.putString(NAME_CATEGORY + "_" + i, category.get(i).categoryName);
            editor.putBoolean(CATEGORY_VALUE + "_" + i, category.get(i).isSelected);
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

}
