// Stand-in for aSmack's org.jivesoftware.smack.SmackAndroid (not in smack-core 4.0.7): init(Context) runs Smack's
// static configuration once and keeps the application Context.
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {
    private static SmackAndroid instance;
    private final Context context;

    private SmackAndroid(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            // No connectivity receiver or DNS resolver is set up here, unlike aSmack.
            SmackConfiguration.getVersion();
            instance = new SmackAndroid(context);
        }
        return instance;
    }
}
