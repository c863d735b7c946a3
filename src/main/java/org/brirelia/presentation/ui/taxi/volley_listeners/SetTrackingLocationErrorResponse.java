/*
 * Volley error callback for a request that changes location sharing. On failure it resets an icon
 * and a label to match the state the request was meant to leave. The two views and the flag come
 * from the constructor, and the label text is hard-coded rather than taken from resources.
 */
package org.brirelia.presentation.ui.taxi.volley_listeners;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.brirelia.R;

public class SetTrackingLocationErrorResponse implements Response.ErrorListener {

    private Context context;
    private ImageView imageView;
    private TextView textView;
    private short isShowLocation;
    /**
     * Only these two values pick a branch; any other flag value leaves both views untouched.
     */
    private short SHOW = 1;
    private short DONT_SHOW = 0;
    public SetTrackingLocationErrorResponse(TextView textView, ImageView imageView, Context context, short isShowLocation) {
        this.textView = textView;
        this.imageView = imageView;
        this.context = context;
        this.isShowLocation = isShowLocation;

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (isShowLocation == SHOW) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_taxi_location_off));
            textView.setText("GPS switch off");
        }
        else if (isShowLocation == DONT_SHOW) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_taxi_location_on));
            textView.setText("Allow my GPS for this group");
        }
    }
}
