/*
 * Spins the image by posting a Runnable to itself that turns it by stepAngle every singleTime ms,
 * with onSizeChanged keeping the pivot at the view's centre. The step count, direction and
 * interval come from XML attributes or the setters. start() replaces any pending chain. stop()
 * only clears the running flag, so the chain ends at its next run.
 */
package com.ellano.webgame;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    private int singleTime;// 每转一步的间隔毫秒数(ms)
    private int num;//将360分为多份
    private boolean clockwise;//是否顺时针
    /**
     * Derived as 360 / num; setNum and initAttrs keep it in step with num.
     */
    private float stepAngle;//每次转多少度
    private boolean running = true;
    private Runnable spin;//正在转的那一串

    public RotateImageView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * @param num 分多少次去转(效果越大越平滑,对机器要求越高)
     */
    public void setNum(int num) {
        this.num = num;
        this.stepAngle = 360f / num;
    }

    /**
     * 是否顺时针
     */
    public void setShun(boolean shun) {
        this.clockwise = shun;
    }

    /**
     * 每转一步的间隔毫秒数(ms)
     */
    public void setSingleTime(int singleTime) {
        this.singleTime = singleTime;
    }

    public void start() {
        this.running = true;
        // Removing the old Runnable first stops two chains from stepping at the same time.
        this.removeCallbacks(spin);
        this.postDelayed(spin = new Runnable() {
            // Each call to start() replaces the pending chain with its own, starting from angle 0.
            float angle = 0;

            @Override
            public void run() {
                if (running) {
                    if (clockwise) {
                        // Example: num=12 gives 30-degree steps, so the angle runs 30, 60, …, 330,
                        // and the step to 360 resets it to 0.
                        angle += stepAngle;
                        if (angle >= 360) {
                            angle = 0;
                        }
                    } else {
                        angle -= stepAngle;
                        if (angle <= -360) {
                            angle = 0;
                        }
                    }
                    setRotation(angle);
                    RotateImageView.this.postDelayed(this, singleTime);
                }
            }
        }, singleTime);

    }

    /**
     * A step that is already posted still runs once, sees the flag and does not post again, so the
     * image keeps its last angle.
     */
    public void stop() {
        this.running = false;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateImageView);
            singleTime = typedArray.getInt(R.styleable.RotateImageView_singleTime, 0);
            num = typedArray.getInt(R.styleable.RotateImageView_num, 0);
            clockwise = typedArray.getBoolean(R.styleable.RotateImageView_clockwise, true);
            typedArray.recycle();
            // Spinning starts from XML only when both the interval and the count are positive;
            // otherwise code must call the setters and then start().
            if (singleTime > 0 && num > 0) {
                stepAngle = 360f / num;
                this.start();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int x = w / 2;
        int y = h / 2;
        this.setPivotX(x);
        this.setPivotY(y);
    }
}
