/*
 * Runs the inherited message handling only while the context is still usable. It holds the context
 * through a weak reference so the handler does not keep it alive, and it skips messages aimed at
 * an Activity that is finishing.
 */
package com.torbebex.bo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public  class WeakRefHandler extends Handler{
    WeakReference<Context> mWeakContext;
    public WeakRefHandler(Context context) {
        mWeakContext = new WeakReference<Context>(context);
    }
    public WeakRefHandler(Context context, Callback callback) {
        super(callback);
        mWeakContext = new WeakReference<Context>(context);
    }
    @Override
    public void handleMessage(Message msg) {
        // A finishing Activity gets no dispatch. Any other context, and a cleared reference (which
        // fails instanceof), takes the else branch.
        if (mWeakContext.get() instanceof Activity) {
            if (!((Activity) mWeakContext.get()).isFinishing()) {
                if (mWeakContext != null) {
                    super.handleMessage(msg);
                }
            }
        } else {
            if (mWeakContext != null) {
                super.handleMessage(msg);
            }
        }
    }
}
