/*
 * Tests BaseDialog inside an activity booted by Launcher. The first test checks which content view
 * createDialog hands to initViews and how wide it makes that view. The second checks what happens
 * when a subclass gives no content at all: show puts up nothing, and createDialog throws.
 */
package com.ellano.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {
    private Activity activity;

    @Before
    public void launch() throws Exception {
        activity = Launcher.launch().get();
    }

    @Test
    public void layoutViewWinsAndFillsTheDisplayWidth() {
        final View given = new View(activity);
        final View[] initialised = new View[1];
        BaseDialog dialog = new BaseDialog(activity) {
            @Override
            protected void initViews(View contentView) {
                initialised[0] = contentView;
            }

            @Override
            public int getLayoutId() {
                // A layout id is given as well, so the test shows that the view from getLayout is
                // chosen over it.
                return R.layout.vip_dialog_waitting;
            }

            @Override
            public View getLayout() {
                return given;
            }
        };
        // The width asked for is MATCH_PARENT, yet the assertion expects the view's layout params
        // to hold the display width in pixels.
        dialog.createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, 0);

        assertSame(given, initialised[0]);
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), given.getLayoutParams().width);
    }

    @Test
    public void withoutContentThereIsNoDialog() {
        // Neither getLayoutId nor getLayout is overridden here, so the dialog has no content
        // source.
        BaseDialog dialog = new BaseDialog(activity) {
            @Override
            protected void initViews(View contentView) {
            }
        };
        // With no content, show is expected to put up no dialog at all, and dismiss afterwards
        // must not throw.
        dialog.show();
        dialog.dismiss();
        assertNull(ShadowDialog.getLatestDialog());

        try {
            // Sizes and gravity don't matter here. With no content, createDialog is expected to
            // throw NullPointerException with exactly the message checked below.
            dialog.createDialog(100, 100, 0, 0);
            fail();
        } catch (NullPointerException e) {
            assertEquals("BaseDialog getLayoutId or getLayout should one not be null or 0", e.getMessage());
        }
    }
}
