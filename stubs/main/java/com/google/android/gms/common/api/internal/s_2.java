package com.google.android.gms.common.api.internal;

/** Stand-in for play-services-base's TaskApiCall: one remote call, built by its builder. */
public final class s_2 {
    public final p_2 call;

    s_2(p_2 call) {
        this.call = call;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static final class a_2 {
        private p_2 call;

        public a_2 b(p_2 call) {
            this.call = call;
            return this;
        }

        public a_2 e(int methodKey) {
            return this;
        }

        public s_2 a() {
            return new s_2(call);
        }
    }
}
