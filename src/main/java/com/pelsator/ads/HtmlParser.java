package com.pelsator.ads;

import com.android.crosspromote.model.App;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Fetches an app's store page and reads its title, description and screenshots from it.
 */
public class HtmlParser implements AppProcessor {

    /**
     * The store's details page; the package name is appended.
     */
    public static String detailsUrl = "https://play.google.com/store/apps/details?id=";

    private final DocumentHandler[] handlers = {new DescriptionParser(), new ScreenshotParser()};

    @Override
    public App process(App app) throws Exception {
        Document doc = Jsoup.connect(detailsUrl + app.getPackageName()).get();
        app.setTitle(doc.title());

        // A part that is missing from the page leaves its field unset; the others are still read.
        for (DocumentHandler handler : handlers) {
            try {
                handler.parse(doc, app);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return app;
    }
}
