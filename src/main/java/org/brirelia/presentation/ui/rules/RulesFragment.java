/*
 * Shows the club rules text. getInstance builds the fragment, getContentView names the
 * rules_fragment layout, and initView fills its rules TextView from a string resource.
 */
package org.brirelia.presentation.ui.rules;

import android.os.Bundle;
import android.widget.TextView;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragment;

public class RulesFragment extends BaseFragment {

    private TextView textRules;

    public static RulesFragment getInstance(){
        RulesFragment fragment = new RulesFragment();
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.rules_fragment;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Skips the lookup when the fragment has no view yet, leaving textRules null.
        if (getView() != null) {
            textRules = getView().findViewById(R.id.rules);
            textRules.setText(getActivity().getResources().getString(R.string.club_rules_text));
        }
    }
}
