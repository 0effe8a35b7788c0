/*
 * Scales positions and sizes laid out for a 1280 by 752 reference screen to the actual display,
 * through one shared instance. getWidthAndHeight must run first: it reads the display pixels and
 * sets wRate and hRate, which otherwise stay 1, so design values pass through unscaled. The other
 * methods multiply x values by wRate and y values by hRate, adding y_offset to y first. The
 * TextView helpers defer placement to a global layout listener, because a view's width and height
 * are 0 until it has been laid out.
 */
package com.torrilin.my8.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public class SystemUtil {

    private int mWidth = 1280;
    private int mHeight = 752;

    private static SystemUtil systemUtil;

    private float wRate = 1;
    private float hRate = 1;

    public static SystemUtil getInstance() {
        if (systemUtil == null) {
            synchronized (SystemUtil.class) {
                if (systemUtil == null) {
                    systemUtil = new SystemUtil();
                }
            }
        }
        return systemUtil;
    }

    /**
     * 获取分辨率
     */
    public void getWidthAndHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);

        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;

        // Example: a 1920 by 1080 display gives wRate 1.5 and hRate about 1.436.
        wRate = mWidth * 1f / 1280f;
        hRate = mHeight * 1f / 752f;
    }

    /**
     * Added to y in design units before scaling, except in createNewPosScale, which adds only half
     * of it. Stays 0 unless set from inside the package.
     */
    int y_offset = 0;

    public AbsoluteLayout.LayoutParams createNewPosition(int viewWidth, int viewHeight, int x, int y) {

        // Casts truncate: a 100-wide view at x 200 with wRate 1.5 becomes 150 wide at x 300.
        int newHeight = (int) (viewHeight * hRate);
        int newWidth = (int) (viewWidth * wRate);
        int newX = (int) (wRate * x);
        int newY = (int) (hRate * (y + y_offset));


        //刚开始布局时，读取不到宽高，LayoutParams用内容的宽高wrap_content
        if (viewWidth == 0 && viewHeight == 0) {
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, newX, newY);
            return params;
            //TextView等内容不定的新建View
        }

        //配置的LayoutParams宽或高为0时，提供默认值 1
        if (newWidth == 0) newWidth = 1;
        // A size that truncates to 0, such as 1 scaled by 0.5, is raised to 1 here, as is a single
        // 0 dimension.
        if (newHeight == 0) newHeight = 1;

        //按比例修改过的宽高X坐标
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(newWidth, newHeight, newX, newY);

        return params;
    }

    public AbsoluteLayout.LayoutParams createNewPosition2(int viewWidth, int viewHeight, int x, int y) {


        // Only the position is scaled here; width and height are used as given.
        int newX = (int) (wRate * x);
        int newY = (int) (hRate * (y + y_offset));


        //为0时，内容的宽高wrap_content
        if (viewWidth == 0 && viewHeight == 0) {
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, newX, newY);
            return params;
        }

        //配置的LayoutParams宽或高为0时，提供默认值 1
        int newHeight = viewHeight == 0 ? 1 : viewHeight;
        int newWidth = viewWidth == 0 ? 1 : viewWidth;

        //按比例修改过的宽高X坐标
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(newWidth, newHeight, newX, newY);

        return params;
    }

    /**
     * 将TextView加入布局，并按中心点位置适配屏幕放置
     *
     * @param toAddTV
     * @param centerX
     */
    public void createNewPosScale(AbsoluteLayout checkLayout, final TextView toAddTV, final float centerX, final float centerY) {


        // Added at 0,0 with wrap_content so the view is measured by its text before it is moved.
        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);

        //追加显示到布局容器里
        checkLayout.addView(toAddTV, layoutParams);

        //通过addOnGlobalLayoutListener监听提前添加到布局里的空View创建后,再设置位置
        toAddTV.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed, so this recentering runs again on each global
                // layout of the tree.
                int width = toAddTV.getWidth();
                int height = toAddTV.getHeight();


                float newX = centerX * wRate;
                // Example: centerX 640, wRate 1.5 and width 101 give 960 minus 50 (integer half),
                // so x is 910.
                newX -= width / 2;
                float newY = (centerY + y_offset / 2) * hRate;
                newY -= height / 2;

                toAddTV.setX(newX);
                toAddTV.setY(newY);

            }
        });


    }

    /**
     * TextView设置右侧位置
     *
     * @param tv
     * @param right_X
     * @param y
     */
    public void setTvRightAlign(final TextView tv, final int right_X, final int y) {
        if (tv == null) return;

        //取TV右边坐标，自适应宽度
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = tv.getWidth();

                // Scaled right edge minus the measured width: right_X 1000, wRate 1.5 and width
                // 120 put the left edge at 1380.
                int newX = (int) (right_X * wRate - width);
                float newY = (y + y_offset) * hRate;

                tv.setX(newX);
                tv.setY(newY);

            }
        });
    }

    public void setXY(final View view, final float x, final float y) {


        view.setX((int) (wRate * x));
        view.setY((int) (hRate * (y + y_offset)));
    }

    public float createTextSize(float size) {
        // Text sizes follow the height ratio only, so a screen wider than the reference does not
        // enlarge text.
        return size * hRate;
    }

    public float createTextWidth(float width) {
        return width * wRate;
    }

    public float getWRate() {
        return wRate;
    }

    public float getHRate() {
        return hRate;
    }

    public int getCurrentWidth(int width) {
        return (int) (wRate * width);
    }

    public int getCurrentHeight(int height) {
        return (int) (hRate * height);
    }

    public int sp2px(Context ctx, float sp) {
        float scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the cast rounds positive results to the nearest integer: 10 sp at
        // scaledDensity 2.75 is 27.5 and becomes 28.
        return (int) (sp * scaledDensity + 0.5f);
    }

    public int px2sp(Context ctx, float pxVal) {
        float scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxVal / scaledDensity + 0.5f);
    }
}
