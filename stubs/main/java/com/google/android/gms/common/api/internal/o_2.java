package com.google.android.gms.common.api.internal;

/**
 * Stand-in for play-services-base's RegistrationMethods: the register and unregister calls of one
 * listener holder, built by its builder.
 */
public final class o_2 {
    public final p_2 register;
    public final p_2 unregister;
    public final j_2<?> holder;

    o_2(p_2 register, p_2 unregister, j_2<?> holder) {
        this.register = register;
        this.unregister = unregister;
        this.holder = holder;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static final class a_2 {
        private p_2 register;
        private p_2 unregister;
        private j_2<?> holder;

        public a_2 b(p_2 register) {
            this.register = register;
            return this;
        }

        public a_2 d(p_2 unregister) {
            this.unregister = unregister;
            return this;
        }

        public a_2 e(j_2<?> holder) {
            this.holder = holder;
            return this;
        }

        public a_2 c(int methodKey) {
            return this;
        }

        public o_2 a() {
            return new o_2(register, unregister, holder);
        }
    }
}
