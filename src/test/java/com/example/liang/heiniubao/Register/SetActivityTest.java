/*
 * Drives the settings screen after a login and checks what it shows and what two of its views do.
 * It checks the version label, and a phone number and company address that are filled in once the
 * server answers. Tapping one view opens the about page in ConsultWebActivity. Logging out clears
 * the stored token, phone and nickname, closes the screen and starts ChangeThePasswordActivity.
 */
package com.example.liang.heiniubao.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.example.liang.heiniubao.AdsWebActivity.ConsultWebActivity;
import com.example.liang.heiniubao.AppTestBase;
import com.example.liang.heiniubao.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Settings: version, server settings, about-us page, logout. */
public class SetActivityTest extends AppTestBase {

    @Test
    public void showsSettingsOpensAboutUsAndLogsOut() throws Exception {
        login();
        SetActivity activity = Robolectric.setupActivity(SetActivity.class);
        // Drains every start recorded during setup, so the next started activity read after the
        // about tap is the one that tap caused.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        TextView phone = (TextView) activity.findViewById(R.id.heiniu_2);
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.banben)).getText().toString());
        // The phone number is filled in later, unlike the version label checked just above, so the
        // test waits for it.
        waitFor(() -> phone.getText().length() > 0);
        assertEquals("400-000-0000", phone.getText().toString());
        assertEquals("http://127.0.0.1/page/company",
                ((TextView) activity.findViewById(R.id.heiniu_3)).getText().toString());

        activity.findViewById(R.id.heiniu_1).performClick();
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConsultWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page/about", about.getStringExtra("path"));

        activity.findViewById(R.id.anquan_tu).performClick();
        // The stored values are checked only after the activity has finished.
        waitFor(activity::isFinishing);
        assertNull(stored("token"));
        assertNull(stored("phone_num"));
        assertNull(stored("nickname"));
        assertEquals(ChangeThePasswordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
