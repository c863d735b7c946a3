/*
 * Shows the map_framgent layout in a plain FragmentActivity and does nothing else.
 */
package org.brirelia.presentation.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.brirelia.R;

public class TestMapAc extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_framgent);
    }
}
