/*
 * Checks that the application class named in the manifest runs its onCreate to the end under
 * Robolectric: the instance getter returns the started object, the crash handler is the default
 * uncaught handler, the image loader is initialised, the screen size fields are positive and the
 * package name matches.
 */
package com.alvebex.kypt.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The process starts as Android starts it: the manifest's application class runs its onCreate through. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationFromManifestStartsThrough() {
        KyptApplication app = (KyptApplication) RuntimeEnvironment.getApplication();
        assertSame(app, KyptApplication.getInstance());
        assertSame(CrashHandle.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(KyptApplication.width > 0 && KyptApplication.height > 0);
        assertEquals("com.alvebex.kypt.view", app.getPackageName());
    }
}
