/*
 * Starts the web screen with a path extra through Robolectric. It checks through the WebView
 * shadow that exactly that URL was last loaded. Then it taps the back image and expects the
 * activity to be finishing.
 */
package com.example.liang.heiniubao.AdsWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConsultWebActivityTest extends AppTestBase {

    @Test
    public void loadsThePathAndBackCloses() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ConsultWebActivity.class)
                .putExtra("path", "http://127.0.0.1/page/about");
        // setup runs create, start and resume, so onCreate has already called loadUrl when the
        // assertions run.
        ConsultWebActivity activity = Robolectric.buildActivity(ConsultWebActivity.class, start).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/page/about", shadowOf(web).getLastLoadedUrl());
        activity.findViewById(R.id.iv_web_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
