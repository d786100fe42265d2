/*
 * Shows a collect image inside the lL_collect container and slides that container sideways with
 * overshooting translate animations. startAnimation() and type AnimationType2 wait two seconds on
 * a background thread, then send RecedeImage to a Handler, which measures the slide distance and
 * runs startAnimation2 to push the container out. AnimationType1 instead slides it in from the
 * last measured distance with startAnimatino1 and then pushes it out again. The isAnimationing
 * flag rejects new starts until the outward animation ends.
 */
package com.zalviza.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.zalviza.R;

public class MbCollectView extends LinearLayout {
    private String TAG = "WccCollectView";
    private Context context;
    private MbImageView imgCollect;
    private LinearLayout lLCollect;
    /**
     * Built without a Looper argument, so it binds to the looper of the thread that constructs the
     * view; messages sent from sleepThread are handled there, not on the sleeping thread.
     */
    private Handler handler;
    private TranslateAnimation animation1;
    private TranslateAnimation animation2;
    /**
     * Slide offset in pixels, set only when RecedeImage is handled; before that it is 0, so
     * AnimationType1 animates from 0 to 0.
     */
    private int distance;
    private static final int RecedeImage = 100;
    public static int AnimationType1 = 100;
    public static int AnimationType2 = 101;
    private boolean isAnimationing = false;
    /**
     * The d suffix makes this 0.625 rather than the integer 0; for an 80-pixel image the distance
     * is (int)(80 * 0.625) = 50.
     */
    private double scale = 5 / 8d;

    public MbCollectView(Context context) {
        super(context);
        initData(context);
        findViews();
        setListeners();

    }

    public MbCollectView(Context context, AttributeSet attr) {
        super(context, attr);
        initData(context);
        findViews();
        setListeners();
    }

    private void initData(Context context) {
        this.context = context;
        if (MbConstant.DEBUG)
            Log.e(TAG, "initData");
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    switch (msg.what) {
                        case RecedeImage :
                            // Measured when the message arrives rather than at construction, when
                            // the image has not been laid out and has no width yet.
                            distance = (int) (imgCollect.getWidth() * scale);
                            if (MbConstant.DEBUG)
                                Log.e(TAG, "distance: " + distance);
                            startAnimation2();
                            break;

                        default :
                            break;
                    }
                } catch (Exception e) {
                }
            };
        };
    }

    private void findViews() {
        if (MbConstant.DEBUG)
            Log.e(TAG, "findViews");
        View view = LayoutInflater.from(context).inflate(R.layout.mbcollectview, this, true);
        lLCollect = (LinearLayout) view.findViewById(R.id.lL_collect);
        imgCollect = (MbImageView) view.findViewById(R.id.img_collect);
    }

    private void setListeners() {
        if (MbConstant.DEBUG)
            Log.e(TAG, "setListeners");
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MbConstant.DEBUG)
                    Log.e(TAG, "onClick");
            }
        });
    }

    public void startAnimation() {
        // The flag is set before the thread starts, so further calls during the two-second wait
        // are ignored; only animation2's end callback clears it.
        if (!isAnimationing) {
            isAnimationing = true;
            new Thread(new sleepThread()).start();
        }

    }

    public void startAnimation(int type) {
        if (MbConstant.DEBUG)
            Log.e(TAG, "type: " + type + ";isAnimationing: " + isAnimationing);
        if (AnimationType1 == type) {
            if (!isAnimationing) {
                isAnimationing = true;
                startAnimatino1();
            }
        } else if (AnimationType2 == type) {

            if (!isAnimationing) {
                isAnimationing = true;
                new Thread(new sleepThread()).start();
            }
        }
    }

    /**
     * Sleeping on a separate thread keeps the calling thread free; the result returns through
     * handler.
     */
    public class sleepThread implements Runnable {
        @Override
        public void run() {
            try {
                Thread.sleep(2000);
                HardWare.sendMessage(handler, RecedeImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startAnimatino1() {
        // Runs from distance back to 0, the reverse of animation2, and its end callback starts
        // animation2, so the flag clears only after both runs.
        animation1 = new TranslateAnimation(distance, 0f, 0, 0);
        animation1.setInterpolator(new OvershootInterpolator());
        animation1.setDuration(1000);
        // setFillAfter with setFillEnabled keeps the container drawn at the end offset; its real
        // layout position does not change.
        animation1.setFillAfter(true);
        animation1.setFillEnabled(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startAnimation2();
            }
        });
        lLCollect.startAnimation(animation1);
    }

    public void startAnimation2() {
        animation2 = new TranslateAnimation(0f, distance, 0, 0);
        animation2.setInterpolator(new OvershootInterpolator());
        animation2.setDuration(1000);
        animation2.setFillAfter(true);
        animation2.setFillEnabled(true);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationing = false;
            }
        });
        lLCollect.startAnimation(animation2);
    }

    /**
     * Unlike the two animations above, on end this moves the container for real: it clears the
     * animation, shifts the left edge by toX - fromX with layout() and sets a negative right
     * margin of the image width times scale, such as -50 for an 80-pixel image.
     */
    private void slideview(final float fromX, final float toX) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                int left = lLCollect.getLeft() + (int) (toX - fromX);
                int top = lLCollect.getTop();
                int width = lLCollect.getWidth();
                int height = lLCollect.getHeight();

                lLCollect.clearAnimation();
                lLCollect.layout(left, top, left + width, top + height);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int width_img = -(int) (imgCollect.getWidth() * scale);
                if (MbConstant.DEBUG)
                    Log.e(TAG, "width---" + width_img);
                lp.setMargins(0, 0, width_img, 0);
                lLCollect.setLayoutParams(lp);

            }
        });
        lLCollect.startAnimation(animation);
    }

    @Override
    public void setSelected(boolean selected) {
        imgCollect.setSelected(selected);
    }

    public void setImageResource(int resId) {
        imgCollect.setImageResource(resId);
    }
}
