/*
 * Keeps the first child of a content view as tall as the window's visible area. assistActivity
 * attaches a global layout listener. On each layout pass, the child's height is set to the
 * distance from the content's top to the bottom of the visible frame. The listener holds the only
 * reference to the helper, so the helper lives as long as the observer keeps the listener.
 */
package com.example.liang.heiniubao.GONGJU;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 虚拟导航栏适配：让内容布局的高度跟随可见区域。
 */
public class AndroidWorkaround {

    private final ViewGroup mContent;
    private int mUsableHeightPrevious;

    public static void assistActivity(View content) {
        new AndroidWorkaround(content);
    }

    private AndroidWorkaround(View content) {
        mContent = (ViewGroup) content;
        // 子布局在 setContentView 之后才有，所以每次布局时再取
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        View child = mContent.getChildAt(0);
        if (child == null) {
            return;
        }
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int[] location = new int[2];
        mContent.getLocationOnScreen(location);
        // 可见区域底边到内容顶部的高度（全屏布局时内容从屏幕顶部开始）
        int usableHeightNow = r.bottom - location[1];
        // Resizing only on a change stops a loop: requestLayout triggers another global layout,
        // and that pass sees the same height and does nothing. For example, a frame bottom of 1794
        // with the content top at 0 sets the height to 1794 once.
        if (usableHeightNow > 0 && usableHeightNow != mUsableHeightPrevious) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = usableHeightNow;
            child.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 设备是否显示虚拟导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // getIdentifier returns 0 when no such resource exists, so the id check keeps getBoolean
        // from being called with an unknown id.
        return id > 0 && rs.getBoolean(id);
    }
}
