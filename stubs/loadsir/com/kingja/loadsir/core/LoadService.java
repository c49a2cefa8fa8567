// Stand-in for LoadSir's LoadService (com.kingja.loadsir): switches a registered view between its
// content and the load states' views. Written from the app's callers; safe to call from any thread.
package com.kingja.loadsir.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;

public class LoadService<T> {
    private final LoadLayout loadLayout;
    private final Handler main = new Handler(Looper.getMainLooper());

    LoadService(LoadSir loadSir, final View target, Callback.OnReloadListener listener) {
        loadLayout = new LoadLayout(target.getContext(), target, loadSir.callbacks, listener);
        if (target.getParent() != null) {
            swapIn(target);
        } else {
            // A view not yet in a parent (a fragment's root) is swapped once it is attached.
            target.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    main.post(() -> swapIn(target));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        showCallback(loadSir.defaultCallback);
    }

    private void swapIn(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) return;
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeViewAt(index);
        loadLayout.addView(target, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(loadLayout, index, params);
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else main.post(r);
    }

    public void showSuccess() {
        showCallback(com.kingja.loadsir.callback.SuccessCallback.class);
    }

    public void showCallback(final Class<? extends Callback> callback) {
        onMain(() -> loadLayout.show(callback));
    }

    /** Runs the transport on that state's view (e.g. to set an error text). */
    public LoadService<T> setCallBack(final Class<? extends Callback> callback, final Transport transport) {
        onMain(() -> transport.order(loadLayout.getContext(), loadLayout.viewOf(callback)));
        return this;
    }
}
