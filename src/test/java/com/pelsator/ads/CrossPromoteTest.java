/*
 * Checks the cross-promotion path: saving apps in the database, reading a store page into an App,
 * resolving an app from a page or from storage, the async tasks that report resolved apps, and the
 * interstitial screen that shows one. A StorePage started by a test serves the page that fetches
 * read. stopStore stops it after each test, and tests that stop it early set the field to null so
 * that it is not stopped twice. The test itself is the callback of both task kinds and records
 * each call in heard.
 */
package com.pelsator.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.android.crosspromote.model.App;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoteTest implements AppLoadCallback, AppCallback {

    private final Context context = RuntimeEnvironment.getApplication();
    private StorePage store;

    @After
    public void stopStore() {
        if (store != null) {
            store.stop();
        }
    }

    /**
     * A new resolver with its own database and image cache. What one resolver saves, the next one
     * built still finds.
     */
    private AppResolver resolver() {
        return new AppResolver(context, new AppStore(new AppDatabase(context), new PromoImageCache(context)), new HtmlParser());
    }

    @Test
    public void databaseFillsStoredAppsOnly() throws Exception {
        AppDatabase db = new AppDatabase(context);
        App app = new App("com.example.a");
        app.setTitle("A");
        app.setDescription("about A");
        app.setUrl("http://a");
        app.setPriority(2);
        app.setVersion(7);
        app.setRating(4.5f);
        app.setState(3);
        // Every field is set before the save, so the read below can check all of them in one
        // comparison.
        db.saveApp(app);

        // process on a fresh App with the same package fills it from the saved row and marks it
        // stored.
        App read = db.process(new App("com.example.a"));
        assertTrue(read.isStored() && db.hasApp(read));
        assertEquals("A|about A|http://a|2|7|4.5|3", read.getTitle() + "|" + read.getDescription() + "|" + read.getUrl()
                + "|" + read.getPriority() + "|" + read.getVersion() + "|" + read.getRating() + "|" + read.getState());

        App missing = new App("com.example.b");
        missing.setTitle("B");
        // An app with no saved row comes back as the same object, unstored, and keeps its own
        // title.
        assertSame(missing, db.process(missing));
        assertFalse(missing.isStored() || db.hasApp(missing));
        assertEquals("B", missing.getTitle());
    }

    @Test
    public void parsersReadTheirPartsOfAPage() throws Exception {
        store = new StorePage("T", "the description", 2);
        App app = new App("p");
        app.setDetailed(true);
        // The screenshot addresses in this page point at the running store's port through a
        // scheme-relative address.
        Document page = Jsoup.parse(StorePage.page("T", "the description", 2, "//127.0.0.1:" + store.port() + "/shot"));
        new DescriptionParser().parse(page, app);
        new ScreenshotParser().parse(page, app);
        assertEquals("the description", app.getDescription());
        assertEquals(2, app.getScreenshots().size());

        // 77 'a' characters. DocumentParser is expected to keep them as the start of the
        // description and drop the three omega characters that follow, while a short description
        // is kept whole.
        String kept = new String(new char[77]).replace('\0', 'a');
        new DocumentParser().parse(Jsoup.parse(StorePage.page("T", kept + "\u03a9\u03a9\u03a9", 0, "")), app);
        assertTrue(app.getDescription().startsWith(kept));
        assertFalse(app.getDescription().contains("\u03a9"));
        new DocumentParser().parse(Jsoup.parse(StorePage.page("T", "short", 0, "")), app);
        assertEquals("short", app.getDescription());

        App bare = new App("p");
        bare.setDetailed(true);
        Document empty = Jsoup.parse("<html><body><p>nothing</p></body></html>");
        // Each parser meets a page without its element. Any of them may throw, and the App must
        // stay without a description and without screenshots.
        for (DocumentHandler handler : new DocumentHandler[]{new DescriptionParser(), new DocumentParser(), new ScreenshotParser()}) {
            try {
                handler.parse(empty, bare);
            } catch (Exception expected) {
                // the wanted element is missing
            }
        }
        assertNull(bare.getDescription());
        assertTrue(bare.getScreenshots().isEmpty());
    }

    @Test
    public void resolverFetchesOnceThenUsesTheStore() throws Exception {
        store = new StorePage("Fetched", "from the page", 2);
        App app = new App("com.example.fetched");
        app.setDetailed(true);
        // The app is not stored yet, so the first resolve fetches the page and saves the result.
        assertSame(app, resolver().resolve(app));
        assertTrue(app.isLoaded());
        assertEquals("Fetched", app.getTitle());
        assertTrue(new AppDatabase(context).hasApp(app));

        // With the page gone, a new resolver must take everything, screenshots included, from what
        // the first one saved.
        store.stop();
        store = null;
        App again = new App("com.example.fetched");
        again.setDetailed(true);
        resolver().resolve(again);
        assertTrue(again.isLoaded() && again.isStored());
        assertEquals("from the page", again.getDescription());
        assertEquals(2, again.getScreenshots().size());

        // This app was never stored and has no page to fetch, so resolving fails and leaves it
        // marked not loaded.
        App unreachable = resolver().resolve(new App("com.example.never"));
        assertFalse(unreachable.isLoaded());
    }

    /**
     * Runs each task on the calling thread, so the background work is done when executeOnExecutor
     * returns. Results reach the callbacks only once the main looper idles.
     */
    private static final Executor NOW = Runnable::run;

    @Test
    public void tasksHandTheResolvedAppToTheirCallbacks() throws Exception {
        store = new StorePage("Task", "d", 0);
        AppResolver resolver = resolver();
        AppSource source = new AppSource(context);
        // AppLoadTask reports the app it was given through onLoaded. AppFetchTask takes its app
        // from the source and reports through onSuccess or onFailure.
        new AppLoadTask(resolver, this).executeOnExecutor(NOW, new App("com.example.task"));
        new AppFetchTask(resolver, source, this).executeOnExecutor(NOW);
        // The page is stopped here, so the fetch after it is expected to fail.
        store.stop();
        store = null;
        // The expected packages follow the source position: apps[0] for the first fetch, and
        // apps[1 % length] after these two nextApp calls. The mod covers a list with one entry.
        source.nextApp();
        source.nextApp();
        new AppFetchTask(resolver, source, this).executeOnExecutor(NOW);
        shadowOf(Looper.getMainLooper()).idle();

        String[] apps = context.getResources().getStringArray(R.array.promoted_apps);
        // onCancelled is not expected, and the entries come in the order the tasks ran.
        assertEquals("[loaded Task, success " + apps[0] + ", failure " + apps[1 % apps.length] + "]", heard.toString());
    }

    private final List<String> heard = new ArrayList<String>();

    public void onLoaded(App app) {
        heard.add("loaded " + app.getTitle());
    }

    public void onCancelled(App app) {
        heard.add("cancelled");
    }

    public void onSuccess(App app) {
        heard.add("success " + app.getPackageName());
    }

    public void onFailure(App app) {
        heard.add("failure " + app.getPackageName());
    }

    /**
     * Polls for the next started activity up to 100 times, 50 ms apart, about five seconds in all,
     * and returns its class name or null. The show variants may start the screen after their call
     * has returned.
     */
    private static String awaitStarted(Activity host) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(host).getNextStartedActivity();
            if (started != null) {
                return started.getComponent().getClassName();
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void interstitialLoadsShowsAndOpensTheStorePage() throws Exception {
        store = new StorePage("Promoted", "a promoted app", 2);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Interstitial2 interstitial = new Interstitial2(host);
        HeardCallback heard = new HeardCallback();
        interstitial.setListener(heard);
        interstitial.load();
        // load finishes later, so the test waits on the done latch for up to ten seconds and then
        // checks that loaded is the only thing heard.
        assertTrue(heard.done.await(10, TimeUnit.SECONDS));
        assertEquals("[loaded]", heard.calls.toString());

        // show starts InterstitialActivity from the host, and the screen is then built from that
        // started intent.
        interstitial.show(host);
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(Interstitial2.InterstitialActivity.class.getName(), shown.getComponent().getClassName());

        Interstitial2.InterstitialActivity screen =
                Robolectric.buildActivity(Interstitial2.InterstitialActivity.class, shown).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("Promoted", ((TextView) screen.findViewById(R.id.cp_interstitial_title)).getText().toString());
        assertEquals("a promoted app", ((TextView) screen.findViewById(R.id.cp_interstitial_description)).getText().toString());
        // The pager holds one page per screenshot, two here.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(R.anim.rotate_in, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());

        // The redirect button opens the store details URL of the first promoted app.
        screen.findViewById(R.id.redirect).performClick();
        assertEquals(HtmlParser.detailsUrl + context.getResources().getStringArray(R.array.promoted_apps)[0],
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void interstitialWithoutAnAppStaysSilentAndItsScreenCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host is wrapped in Reconfigured, and the listener is expected to hear nothing within
        // one second.
        Interstitial2 interstitial = new Interstitial2(new Reconfigured(host));
        HeardCallback heard = new HeardCallback();
        interstitial.setListener(heard);
        interstitial.load();
        assertFalse(heard.done.await(1, TimeUnit.SECONDS));

        // Before load() has finished there is no app to show, and the screen closes.
        interstitial.show(host);
        Intent empty = shadowOf(host).getNextStartedActivity();
        // A screen started without an app finishes right after setup, and one built from a bare
        // intent finishes after create alone.
        assertTrue(Robolectric.buildActivity(Interstitial2.InterstitialActivity.class, empty).setup().get().isFinishing());
        Intent bare = new Intent(host, Interstitial2.InterstitialActivity.class);
        assertTrue(Robolectric.buildActivity(Interstitial2.InterstitialActivity.class, bare).create().get().isFinishing());
    }

    @Test
    public void showVariantsStartTheScreen() throws Exception {
        store = new StorePage("Shown", "d", 0);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Three static ways to show: the next app, a given App, and one taken from the given
        // package names. Each must start InterstitialActivity, which is waited for because it may
        // start later.
        Runnable[] shows = {() -> Interstitial2.showNext(host), () -> Interstitial2.showApp(host, new App("com.example.one")),
                () -> Interstitial2.showRandomApp(host, "com.example.two", "com.example.three")};
        for (Runnable show : shows) {
            show.run();
            assertEquals(Interstitial2.InterstitialActivity.class.getName(), awaitStarted(host));
        }
    }
}
