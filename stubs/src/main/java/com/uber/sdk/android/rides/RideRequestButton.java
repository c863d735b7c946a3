// Stand-in for the Uber Rides SDK (com.uber.sdk.android.rides): the ride request button, here a plain Button.
package com.uber.sdk.android.rides;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class RideRequestButton extends Button {

    public RideRequestButton(Context context) {
        super(context);
    }

    public RideRequestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RideRequestButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
