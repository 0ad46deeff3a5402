package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

// Stand-in for Play services' zzaaz (listener holder): holds a listener and calls it on its looper until cleared.
public final class zzaaz<L> {
    private final Handler handler;
    private final zzb<L> key;
    private volatile L listener;

    zzaaz(Looper looper, L listener, String type) {
        this.handler = new Handler(looper);
        this.listener = listener;
        this.key = new zzb<>(listener, type);
    }

    // Calls the notifier with the listener on the looper; a cleared holder tells the notifier so.
    public void a(final zzc<L> notifier) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                L current = listener;
                if (current == null) {
                    notifier.a();
                } else {
                    notifier.a(current);
                }
            }
        });
    }

    public void a() {
        listener = null;
    }

    public zzb<L> b() {
        return key;
    }

    // Names a listener: equal for the same listener object and type.
    public static final class zzb<L> {
        private final L listener;
        private final String type;

        zzb(L listener, String type) {
            this.listener = listener;
            this.type = type;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof zzb && ((zzb<?>) o).listener == listener && ((zzb<?>) o).type.equals(type);
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(listener) * 31 + type.hashCode();
        }
    }

    public interface zzc<L> {
        void a(L listener);

        void a();
    }
}
