/*
 * Checks ColorStateListCache, the i_2 script calls on a Robolectric WebView, and ListUtils.asList,
 * each against the application's resources or plain objects. ColorStateListCache must give the
 * same colour list whether loading or inflating a selector resource, return null when inflating a
 * plain colour, and find a drawable. The WebView test compares the last evaluated script and
 * callback for two allowed-origin sets. The asList test checks that writes reach the backing array
 * while adding fails.
 */
package resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.ColorStateList;
import android.webkit.WebView;

import com.dalberix.app.R;
import com.iab.omid.library.applovin.utils.i_2;

import collections.ListUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Colour lists, drawables, script injection and the array list view. */
@RunWith(RobolectricTestRunner.class)
public class ResourceHelpersTest {
    /**
     * The application whose resources are loaded and whose context backs the WebView.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void colourListsAndDrawablesComeFromTheResources() {
        // Loading and inflating the same selector resource must give the same default colour.
        ColorStateList loaded = ColorStateListCache.loadColorStateList(context, android.R.color.primary_text_dark);
        ColorStateList inflated = ColorStateListCache.inflateColorStateList(context, android.R.color.primary_text_dark);
        assertEquals(loaded.getDefaultColor(), inflated.getDefaultColor());
        // inflateColorStateList returns null for a plain colour resource such as black.
        assertNull("a plain colour is left to the framework", ColorStateListCache.inflateColorStateList(context, android.R.color.black));
        assertNotNull(ColorStateListCache.getDrawable(context, R.drawable.ic_notification));
    }

    @Test
    public void scriptsRunInThePageAndReportOnlyToAllowedOrigins() {
        WebView webView = new WebView(context);
        // The origin of this page, with its scheme, host and port, is the one named by the second
        // allowed set below.
        webView.loadUrl("https://pages.example:8080/ad");
        new i_2().a(webView, "init()");
        assertEquals("init()", shadowOf(webView).getLastEvaluatedJavascript());

        List<String> results = new ArrayList<>();
        new i_2().a(webView, "measure()", Collections.singleton("https://other.example"), results::add);
        // With an allowed origin that isn't the page's, the last evaluated script is still
        // "init()".
        assertEquals("init()", shadowOf(webView).getLastEvaluatedJavascript());
        new i_2().a(webView, "measure()", Collections.singleton("https://pages.example:8080"), results::add);
        // The test answers the evaluated script's callback itself; the value "42" must come back
        // once through the consumer.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("42");
        assertEquals(Collections.singletonList("42"), results);
    }

    @Test
    public void asListIsAFixedSizeViewOfTheArray() {
        String[] array = {"a", "b"};
        List<String> list = ListUtils.asList(array);
        // Setting an element writes through to the array, so array[0] becomes "z".
        list.set(0, "z");
        assertEquals("z", array[0]);
        try {
            list.add("c");
            fail();
        } catch (UnsupportedOperationException expected) {
            // The failed add leaves the size at 2.
            assertTrue(list.size() == 2);
        }
    }
}
