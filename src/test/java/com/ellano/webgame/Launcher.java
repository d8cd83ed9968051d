/*
 * Gives the other tests one shared way to boot the app, and also runs on its own as a smoke test
 * that prints the application class, the screen and the page it loaded.
 */
package com.ellano.webgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in Robolectric as Android starts it: App from the manifest, then the launcher
 * activity through the package's launch intent. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Needs the manifest to declare a launcher activity. Without one, getLaunchIntentForPackage
     * returns null and intent.getComponent() throws NullPointerException.
     */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so callers receive an
        // activity already showing, with its views inflated.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch().get();
        WebView webView = activity.findViewById(R.id.sg_webView);
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + activity.getClass().getName());
        // This prints rather than asserts. The URL is the last one passed to loadUrl as
        // Robolectric records it; no page is fetched.
        System.out.println("Game page: " + shadowOf(webView).getLastLoadedUrl());
    }
}
