/*
 * Follows the first run. The main screen opens a non-cancellable FirstDialog with a message, and
 * OK records the agreement and starts ApplyPermissionActivity for a result. An OK result marks the
 * permission as asked and requests the runtime permissions with code 120. The second test checks
 * that a launch after the agreement shows no dialog.
 */
package com.dalritor.soundmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dalritor.soundmeter.model.FirstDialog;
import com.jf.applypermission.ApplyPermissionActivity;

import meter.app.shared.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void agreementThenPermissionScreenThenTheMissingPermissions() {
        MainActivity main = Records.startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstDialog);
        assertTrue(dialog.isShowing());
        // Not cancellable, so neither back nor a tap outside can skip the agreement.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(((TextView) dialog.findViewById(R.id.message)).getText().toString().isEmpty());

        dialog.findViewById(R.id.ok).performClick();
        // The tap alone must end the first-launch state.
        assertFalse(AppSettings.getInstance(main).isFirstLaunch());
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ApplyPermissionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ApplyPermissionActivity.REQUEST_CODE, started.requestCode);

        // Hands main the permission screen's OK result, as if that screen had finished.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(AppSettings.getInstance(main).isPermissionAsked());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(120, request.requestCode);
        List<String> asked = Arrays.asList(request.requestedPermissions);
        // containsAll allows further permissions in the same request.
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
    }

    @Test
    public void aLaterLaunchShowsNoDialog() {
        MainActivity first = Records.startMain();
        AppSettings.getInstance(first).setAgreementAccepted();
        // Clears the first launch's dialog, so only a dialog from the second launch could be
        // found.
        ShadowDialog.reset();
        Records.startMain();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
