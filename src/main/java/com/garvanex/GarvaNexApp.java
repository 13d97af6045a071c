package com.garvanex;

import android.app.Application;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * The application, reachable from code that has no context of its own.
 */
public class GarvaNexApp extends Application {

    private static GarvaNexApp app;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static GarvaNexApp getApp() {
        return app;
    }

    /**
     * The cache that videos are played through, made on first use.
     */
    public static HttpProxyCacheServer getProxy() {
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }
}
