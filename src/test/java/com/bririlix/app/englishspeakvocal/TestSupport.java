package com.bririlix.app.englishspeakvocal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.a.a.StandInBillingService;

import com.bririlix.app.englishspeakvocal.prefs.DataPrefs;
import com.bririlix.app.englishspeakvocal.prefs.SettingPrefs;
import com.bririlix.app.englishspeakvocal.utils.ContentRepository;
import com.bririlix.app.englishspeakvocal.utils.ImageLoaderProvider;
import com.bririlix.app.englishspeakvocal.utils.SoundPlayer;
import com.bririlix.app.englishspeakvocal.utils.alarm.AlarmScheduler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server the app is pointed at, a fresh start for the app's
 * singletons (each test has a new application), and waiting for answers on the main looper.
 */
public final class TestSupport {
    private static StandInServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in server once, points the app at it and clears the app's singletons.
     */
    public static StandInServer freshApp() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
        }
        server.pointAppAt();
        clearSingleton(DataPrefs.class, "instance");
        clearSingleton(SettingPrefs.class, "instance");
        clearSingleton(ContentRepository.class, "instance");
        clearSingleton(SoundPlayer.class, "instance");
        clearSingleton(AlarmScheduler.class, "instance");
        clearSingleton(ImageLoaderProvider.class, "imageLoader");
        // the billing service that Play would bind; it answers as an unpaid user
        Application app = RuntimeEnvironment.getApplication();
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
                new ComponentName("com.android.vending", "InAppBillingService"), new StandInBillingService(app));
        return server;
    }

    private static void clearSingleton(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
