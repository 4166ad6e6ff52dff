/*
 * Checks small library pieces under Robolectric, each test on its own with no shared state. It
 * covers an error list's capacity rule, how and/or evaluators select from a parsed jsoup page,
 * order-keeping list concatenation, a package toast that never appears in the test application,
 * and the layout params that a base ad view builds.
 */
package com.pelsator.ads;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.RelativeLayout;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Collector;
import org.jsoup.select.Evaluator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void parseErrorListHasRoomBelowItsMaximum() {
        // An empty list has a maximum of zero, so it never has room.
        assertFalse(ParseErrorList.empty().hasRoom());
        ParseErrorList errors = ParseErrorList.withMaxSize(1);
        assertTrue(errors.hasRoom());
        // The added value is irrelevant; only the count reaching the maximum of one takes the room
        // away.
        errors.add(null);
        assertFalse(errors.hasRoom());
    }

    @Test
    public void compositeEvaluatorsCombineOnAParsedPage() {
        Document doc = Jsoup.parse("<p class=x>1</p><p>2</p><div class=y>3</div>");
        // Both parts must match, and only the first paragraph has class x, so the text is "1".
        CompositeEvaluator and = new CompositeEvaluator.AndEvaluator(new Evaluator.Tag("p"), new Evaluator.Class("x"));
        assertEquals("1", Collector.collect(and, doc).text());

        CompositeEvaluator.OrEvaluator or = new CompositeEvaluator.OrEvaluator();
        // With no evaluators added yet there is no last one to return.
        assertNull(or.getLast());
        or.addEvaluator(new Evaluator.Tag("p"));
        or.addEvaluator(new Evaluator.Class("y"));
        // Either rule may match, which catches both paragraphs and the y div, joined in document
        // order.
        assertEquals("1 2 3", Collector.collect(or, doc).text());
    }

    @Test
    public void concatKeepsTheListsInOrder() {
        assertEquals(Arrays.asList(1, 2, 3), ListUtils.concat(Arrays.asList(1), Arrays.asList(2, 3)));
    }

    @Test
    public void packageToastStaysBehindTheTamperCheck() throws Exception {
        // Under the test application this call records no toast.
        PackageToast.showPackageToast(RuntimeEnvironment.getApplication());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void adViewLayoutIsCentredWrapContent() {
        // The abstract methods are filled in only so that createLayoutParams can be called.
        BaseAdView view = new BaseAdView(RuntimeEnvironment.getApplication()) {
            public View createView() {
                return null;
            }

            public boolean isLoaded() {
                return false;
            }
        };
        RelativeLayout.LayoutParams params = view.createLayoutParams();
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, params.width);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        // Each call builds a new params object rather than returning a shared one.
        assertNotSame(params, view.createLayoutParams());
    }
}
