package com.pelsator.ads;

import com.android.crosspromote.model.App;

import org.jsoup.nodes.Document;

/**
 * Reads one part of a store page into the App.
 */
public interface DocumentHandler {
    void parse(Document doc, App app) throws Exception;
}
