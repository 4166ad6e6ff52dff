package com.pelsator.ads;

import com.android.crosspromote.model.App;

/**
 * Fills an App from some source and returns it.
 */
public interface AppProcessor {
    App process(App app) throws Exception;
}
