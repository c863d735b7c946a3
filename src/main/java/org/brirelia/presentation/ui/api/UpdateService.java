/*
 * Declares an IntentService that passes NAME to its superclass constructor, which uses it to name
 * the worker thread, and exposes UPDATE_TYPE as a public string constant.
 */
package org.brirelia.presentation.ui.api;

import android.app.IntentService;
import android.content.Intent;

public class UpdateService extends IntentService {
    public static final String UPDATE_TYPE = "update_type";
    public static final String NAME = "update_service";

    public UpdateService() {
        super(NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    private void updateAll() {
    }

    private void updateProfile() {
    }

    private void updateTrip() {
    }

    private void updateEvent() {
    }

}
