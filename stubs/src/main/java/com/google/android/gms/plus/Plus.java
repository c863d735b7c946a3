// Stand-in for Google+ sign-in (com.google.android.gms.plus), which Google Play services no longer serve: Plus.API
// can be added to a GoogleApiClient.Builder; its client binds (as to Play services), then reports the connection failed
// (ConnectionResult.API_UNAVAILABLE, without resolution) to the client's OnConnectionFailedListener, so no Plus call
// can succeed.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Plus {

    public static final Api<PlusOptions> API = new Api<>("Plus.API",
            new Api.AbstractClientBuilder<Api.Client, PlusOptions>() {
                @Override
                public Api.Client buildClient(Context context, Looper looper, ClientSettings settings, PlusOptions options,
                                              GoogleApiClient.ConnectionCallbacks callbacks,
                                              GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // The connection callbacks are dropped, so onConnected is never reached; only
                    // the failure listener ever hears back.
                    return new UnavailableClient(new Handler(looper), failedListener);
                }
            }, new Api.ClientKey<Api.Client>());

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.me");

    /**
     * Every call throws, whatever client is given; in Google Play services this returns the
     * account name once the client has connected to Plus.API.
     */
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

    /** GoogleApiClient calls connect, then, once bound, getRemoteService (from a thread of its own); the answers go to its looper. */
    private static final class UnavailableClient implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.OnConnectionFailedListener failedListener;

        UnavailableClient(Handler handler, GoogleApiClient.OnConnectionFailedListener failedListener) {
            this.handler = handler;
            this.failedListener = failedListener;
        }

        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
            handler.post(() -> failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE)));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            // Stays false even after connect, unlike a real client, which reports true once its
            // service is reached.
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }

    public static final class PlusOptions implements Api.ApiOptions.Optional {
    }
}
