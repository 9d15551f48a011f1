/*
 * Checks the prompt MainActivity raises at start-up. With storage write permission already
 * granted, the server's newer version appears in a cancelable dialog whose positive button opens
 * the download address as the intent's data. Without the permission, the activity asks for it, and
 * a denial leads to a dialog whose positive button opens the app's system details page.
 */
package com.example.liang.heiniubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class VersionCheckTest extends AppTestBase {

    @Test
    public void offersTheServersNewerVersion() throws Exception {
        // Granting before setup decides the branch: the deny test leaves it ungranted, so the same
        // start-up requests the permission instead of showing the version.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("1.1") && message.contains("优化首页加载速度"));
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/apk/app-1.1.apk", download.getDataString());
    }

    @Test
    public void deniedStorageOffersTheSettingsPage() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Answers the request by hand with request code 1 and a denial for the permission that was
        // asked.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // Clears earlier recorded starts so the intent read after the button tap comes from that
        // tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂无读写SD卡权限\n是否前往设置？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.liang.heiniubao", settings.getDataString());
    }
}
