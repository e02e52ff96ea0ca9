package com.garlero.riseliving.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;

/**
 * Tells a listener when the soft keyboard opens or closes in an activity, by watching how much of
 * the window's root view stays visible.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    // The keyboard counts as shown when the hidden part of the window is taller than this (in dp).
    private static final float MAGIC_NUMBER = 200f;

    private static final HashMap<SoftKeyboardToggleListener, KeyboardUtils> sListenerMap = new HashMap<>();

    private final View mRootView;
    private final SoftKeyboardToggleListener mCallback;
    private final float mScreenDensity;
    private Boolean prevValue = null;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        mCallback = listener;
        mRootView = activity.findViewById(android.R.id.content);
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        mScreenDensity = metrics.density;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int heightDiff = mRootView.getRootView().getHeight() - (r.bottom - r.top);
        float dp = heightDiff / mScreenDensity;
        boolean isVisible = dp > MAGIC_NUMBER;
        if (mCallback != null && (prevValue == null || isVisible != prevValue)) {
            prevValue = isVisible;
            mCallback.onToggleSoftKeyboard(isVisible);
        }
    }

    /**
     * Does nothing when the activity is null.
     */
    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        if (activity == null) {
            return;
        }
        sListenerMap.put(listener, new KeyboardUtils(activity, listener));
    }

    /**
     * Stops telling listener; does nothing for a listener that was not added.
     */
    public static void removeKeyboardToggleListener(SoftKeyboardToggleListener listener) {
        KeyboardUtils keyboardUtils = sListenerMap.remove(listener);
        if (keyboardUtils != null) {
            keyboardUtils.mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardUtils);
        }
    }
}
