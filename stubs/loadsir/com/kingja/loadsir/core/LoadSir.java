// Stand-in for LoadSir (com.kingja.loadsir.core.LoadSir): holds the app's load states and wraps a
// target view in a LoadService. Written from the app's callers.
package com.kingja.loadsir.core;

import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {
    private static volatile LoadSir defaultLoadSir;
    final List<Callback> callbacks;
    final Class<? extends Callback> defaultCallback;

    private LoadSir(Builder builder) {
        callbacks = new ArrayList<>(builder.callbacks);
        defaultCallback = builder.defaultCallback;
    }

    public static LoadSir getDefault() {
        if (defaultLoadSir == null) {
            defaultLoadSir = new LoadSir(new Builder());
        }
        return defaultLoadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    /** Puts the target view (in its parent's slot) inside a layout that can show the states instead. */
    public LoadService<Object> register(Object target, Callback.OnReloadListener listener) {
        if (!(target instanceof View)) {
            throw new IllegalArgumentException("LoadSir stand-in registers views only: " + target);
        }
        return new LoadService<>(this, (View) target, listener);
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Class<? extends Callback> defaultCallback = SuccessCallback.class;

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder setDefaultCallback(Class<? extends Callback> callback) {
            defaultCallback = callback;
            return this;
        }

        /** Makes this the LoadSir that getDefault() answers. */
        public void commit() {
            defaultLoadSir = new LoadSir(this);
        }
    }
}
