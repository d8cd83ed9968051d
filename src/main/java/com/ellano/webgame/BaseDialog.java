/*
 * Builds a Dialog around a content view that a subclass supplies through getLayout() or a layout
 * id from getLayoutId(). The view goes to initViews before the window is set up. createDialog must
 * run before show() and dismiss(), which do nothing while no dialog exists.
 */
package com.ellano.webgame;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog {
    private Context context;
    private Dialog dialog;
    private View contentView;

    public BaseDialog(Context context) {
        this.context = context;
    }

    /**
     * Gravity or animation of 0 or less keeps the window default. Returns null when the dialog has
     * no window; the content view and initViews have already run by then.
     */
    public Dialog createDialog(int width, int height, int gravity, int animation) {
        contentView = getLayout();
        // getLayout() takes precedence; the layout id is inflated only when it returns null.
        if (contentView == null && getLayoutId() > 0) {
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        }
        if (contentView == null) {
            throw new NullPointerException("BaseDialog getLayoutId or getLayout should one not be null or 0");
        }
        initViews(contentView);
        dialog = new Dialog(context, R.style.Dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (gravity > 0) {
                window.setGravity(gravity);
            }
            if (animation > 0) {
                window.setWindowAnimations(animation);
            }
            // MATCH_PARENT is swapped for the display width in pixels, so the window params and
            // the content layout params both get the same fixed number.
            if (width == WindowManager.LayoutParams.MATCH_PARENT) {
                Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
                width = d.getWidth();
            }
            params.width = width;
            params.height = height;
            window.setBackgroundDrawableResource(R.color.trans);
            window.setAttributes(params);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            window.setContentView(contentView, layoutParams);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
        return null;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    protected abstract void initViews(View contentView);

    public int getLayoutId() {
        return 0;
    }

    public View getLayout() {
        return null;
    }
}
