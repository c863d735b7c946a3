// Stand-in for Google+ sign-in (com.google.android.gms.plus), which Google Play services no longer serve: Plus.API
// can be added to a GoogleApiClient.Builder, but its client cannot be built, so no Plus call can succeed.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api<PlusOptions> API = new Api<>("Plus.API",
            new Api.AbstractClientBuilder<Api.Client, PlusOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, PlusOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks,
                                              GoogleApiClient.OnConnectionFailedListener failedListener) {
                    throw new UnsupportedOperationException("The Google+ API is not available");
                }
            }, new Api.ClientKey<Api.Client>());

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    public static final Account AccountApi = client -> {
        throw new IllegalStateException("GoogleApiClient is not connected to Plus.API");
    };

    public static final People PeopleApi = new People() {
        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            throw new IllegalStateException("GoogleApiClient is not connected to Plus.API");
        }

        @Override
        public Person getCurrentPerson(GoogleApiClient client) {
            throw new IllegalStateException("GoogleApiClient is not connected to Plus.API");
        }
    };

    private Plus() {
    }

    public static final class PlusOptions implements Api.ApiOptions.Optional {
    }
}
