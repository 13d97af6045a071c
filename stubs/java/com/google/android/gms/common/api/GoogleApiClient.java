// Stand-in for play services' GoogleApiClient: keeps the APIs it was built with and whether it is
// connected.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GoogleApiClient {
    private final Map<Object, Object> apis;
    private boolean connected;

    private GoogleApiClient(Map<Object, Object> apis) {
        this.apis = apis;
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The options given with addApi (read by the sign-in stand-in). */
    public Object getOptions(Object api) {
        return apis.get(api);
    }

    public static final class Builder {
        private final Map<Object, Object> apis = new HashMap<>();

        public Builder(Context context) {
        }

        public Builder addApi(Object api, Object options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new HashMap<>(apis));
        }
    }
}
