package com.pelsator.ads;

import android.content.Context;

import com.android.crosspromote.model.App;

/**
 * Resolves an app from the store, or from its store page when it was never stored, and marks
 * whether that worked.
 */
public class AppResolver {

    private final AppStore appStore;
    private final HtmlParser htmlParser;

    public AppResolver(Context context, AppStore appStore, HtmlParser htmlParser) {
        this.appStore = appStore;
        this.htmlParser = htmlParser;
    }

    public App resolve(App app) {
        try {
            appStore.loadDetails(app);
            if (!app.isStored()) {
                htmlParser.process(app);
                appStore.save(app);
            }
            app.setLoaded(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            app.setLoaded(false);
        }
        return app;
    }
}
