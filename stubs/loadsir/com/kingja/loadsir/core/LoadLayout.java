// Stand-in for LoadSir's LoadLayout (com.kingja.loadsir): the frame that takes the target view's
// place and holds the content plus each state's view, inflated when first needed.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final List<Callback> callbacks;
    private final View content;
    private final Callback.OnReloadListener listener;
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();

    LoadLayout(Context context, View content, List<Callback> callbacks, Callback.OnReloadListener listener) {
        super(context);
        this.content = content;
        this.callbacks = callbacks;
        this.listener = listener;
    }

    View viewOf(Class<? extends Callback> state) {
        View view = views.get(state);
        if (view != null) return view;
        Callback callback = null;
        for (Callback c : callbacks) {
            if (c.getClass() == state) callback = c;
        }
        if (callback == null) {
            throw new IllegalArgumentException(state.getName() + " was not added to LoadSir");
        }
        final Callback cb = callback;
        view = LayoutInflater.from(getContext()).inflate(cb.onCreateView(), this, false);
        view.setOnClickListener(v -> {
            if (!cb.onReloadEvent(getContext(), v) && listener != null) listener.onReload(v);
        });
        view.setVisibility(GONE);
        addView(view);
        views.put(state, view);
        return view;
    }

    void show(Class<? extends Callback> state) {
        boolean success = state == SuccessCallback.class;
        View shown = success ? content : viewOf(state);
        for (View v : views.values()) v.setVisibility(v == shown ? VISIBLE : GONE);
        content.setVisibility(success ? VISIBLE : INVISIBLE);
    }
}
