/*
 * Checks leaving the app, plus a few parts that need no measurement. These are the double back
 * press on the main screen, the goodbye screen that the splash setting adds, the needle animation
 * of DashBoardView, the manifest entries of the push receivers and service, and the generated
 * data-binding mapper.
 */
package com.dalritor.soundmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalritor.soundmeter.activities.GoodByeActivity;
import com.dalritor.soundmeter.jiguang.MyNewReceiver;
import com.dalritor.soundmeter.jiguang.MyReceiver;
import com.dalritor.soundmeter.jiguang.MyService;
import com.dalritor.soundmeter.view.DashBoardView;

import lib.core.app.util.SettingsLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void backTwiceFinishesTheMainScreen() {
        MainActivity main = Records.startMain();
        // The first press only shows the double-tap toast, and the screen stays open.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_by_double_tap), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Without the splash setting, no other screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withSplashSettingsTheGoodbyeScreenShowsAndClosesItself() {
        MainActivity main = Records.startMain();
        SettingsLoader.settings.setSplash(true);
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The goodbye screen is built from the intent main started, and it must close itself after
        // one second of looper time, not before.
        GoodByeActivity bye = Robolectric.buildActivity(GoodByeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(bye.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(bye.isFinishing());
    }

    @Test
    public void theOlderDialsNeedleStepsTowardTheGivenAngle() {
        DashBoardView dial = new DashBoardView(RuntimeEnvironment.getApplication(), null);
        dial.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // A value of 0.5 targets 90 degrees. The first frame moves the needle from 0 to 1, and 100
        // more frames bring it within 1 degree of 90.
        dial.setData(0.5f);
        assertEquals(90f, dial.targetAngle, 0f);
        dial.draw(canvas);
        assertEquals(1f, dial.currentAngle, 0f);
        for (int i = 0; i < 100; i++) {
            dial.draw(canvas);
        }
        assertEquals(90f, dial.currentAngle, 1f);
    }

    @Test
    public void thePushPartsAreRegistered() throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        // getReceiverInfo and getServiceInfo throw NameNotFoundException for a component the
        // manifest does not declare, so these calls act as the assertions.
        packages.getReceiverInfo(new ComponentName(app, MyReceiver.class), 0);
        packages.getReceiverInfo(new ComponentName(app, MyNewReceiver.class), 0);
        packages.getServiceInfo(new ComponentName(app, MyService.class), 0);
        // The service must survive being created and destroyed.
        Robolectric.buildService(MyService.class).create().destroy();
    }

    @Test
    public void theBindingMapperHandsOnToTheBaseAdapters() {
        // The app's mapper must list the base adapters' mapper as its first dependency.
        assertTrue(new DataBinderMapperImpl().collectDependencies().get(0)
                instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }
}
