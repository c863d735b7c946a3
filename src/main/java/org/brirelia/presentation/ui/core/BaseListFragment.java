/*
 * Base fragment for list screens built on BaseDBFragment. getContentView supplies the list layout,
 * and initView then finds the ListView and sets the default background image. setAdapter attaches
 * data and routes item clicks and long clicks to onItemClick and onItemLongClick, which only log
 * and are meant to be overridden. errorListener is a Volley error handler for subclasses: it logs
 * the failure and hides the loading indicator. The list helpers rely on initView having run first,
 * because listView stays null until then.
 */
package org.brirelia.presentation.ui.core;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;

import org.brirelia.R;

public class BaseListFragment extends BaseDBFragment{

    /**
     * On any Volley failure it logs and prints the stack trace, then calls showLoading(false) so
     * the spinner does not stay up after an error.
     */
    protected Response.ErrorListener errorListener = error -> {
        Log.e(getTag(), "error : " + error.getMessage());
        error.printStackTrace();
        showLoading(false);
    };

    protected ListView listView;

    public BaseListFragment(){}

    public static BaseListFragment newInstance() {
        BaseListFragment fragment = new BaseListFragment();
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_list_base;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        listView = (ListView) getView().findViewById(R.id.listView);
        ImageView imageBackground = (ImageView) getView().findViewById(R.id.imageBackground);
        imageBackground.setImageResource(R.drawable.my_activities_bg);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Before initView has run, listView is null, so the adapter is silently dropped and no
        // click listeners are attached.
        if (listView == null) return;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, position, l) -> {
            onItemClick(view, position, l);
        });
        listView.setOnItemLongClickListener((adapterView, view, position, l) -> {
            onItemLongClick(view, position, l);
            // Returning false reports the long press as not consumed.
            return false;
        });
    }

    public void clearListView() {
        ((ArrayAdapter) listView.getAdapter()).clear();
    }

    public void setHeaderView(View view) {
        listView.addHeaderView(view);
    }

    @SuppressWarnings("unused")
    public void setTopPadding(int paddingDp) {
        // Fresh MATCH_PARENT params replace the list's existing layout params, so only the top
        // margin carries over from this call.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels by screen density, and the cast truncates; for example, 5 dp at
        // density 1.5 gives 7.5, stored as 7 px.
        int dpAsPixels = (int) (paddingDp * scale);
        params.topMargin = dpAsPixels;
        listView.setLayoutParams(params);
    }

    @SuppressWarnings("unused")
    public void setDivider(int color) {
        listView.setDivider(new ColorDrawable(color));
        // The divider height is a fixed 2 pixels, not dp, so it looks thinner on denser screens.
        listView.setDividerHeight(2);
    }

    public void setBackgroundColor(int color) {
        // The background view is looked up again on every call, so this needs the fragment's view
        // to exist.
        ImageView imageBackground = (ImageView) getView().findViewById(R.id.imageBackground);
        imageBackground.setImageDrawable(new ColorDrawable(color));
    }

    public void onItemClick(View view, int position, long id) {
        Log.e(getTag(), "clicked position " + position + "; id : " + id);
    }

    public void onItemLongClick(View view, int position, long id) {
        Log.e(getTag(), "long clicked position " + position + "; id : " + id);
    }
}
