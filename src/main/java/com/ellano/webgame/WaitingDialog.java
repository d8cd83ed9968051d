/*
 * Loading dialog, centred and as wide as the screen, that starts the spinning image in show() and
 * stops it in dismiss(). createWaitingDialog() must run before either, because both use the image
 * that initViews finds.
 */
package com.ellano.webgame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class WaitingDialog extends BaseDialog {
    private RotateImageView waitingImage;

    public WaitingDialog(Activity activity) {
        super(activity);
    }

    public void createWaitingDialog() {
        this.createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0);
    }

    @Override
    protected void initViews(View contentView) {
        waitingImage = contentView.findViewById(R.id.dialog_waitting_image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.vip_dialog_waitting;
    }

    @Override
    public void show() {
        super.show();
        waitingImage.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        waitingImage.stop();
    }
}
