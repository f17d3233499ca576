package com.google.android.gms.common.api.internal;

/**
 * Stand-in for play-services-base's RegistrationMethods: the register and unregister calls of one
 * listener holder, built by its builder.
 */
public final class RegistrationMethods {
    public final RemoteCall register;
    public final RemoteCall unregister;
    public final ListenerHolder<?> holder;

    RegistrationMethods(RemoteCall register, RemoteCall unregister, ListenerHolder<?> holder) {
        this.register = register;
        this.unregister = unregister;
        this.holder = holder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private RemoteCall register;
        private RemoteCall unregister;
        private ListenerHolder<?> holder;

        public Builder register(RemoteCall register) {
            this.register = register;
            return this;
        }

        public Builder unregister(RemoteCall unregister) {
            this.unregister = unregister;
            return this;
        }

        public Builder withHolder(ListenerHolder<?> holder) {
            this.holder = holder;
            return this;
        }

        public Builder setMethodKey(int methodKey) {
            return this;
        }

        /**
         * build() checks nothing here, unlike play-services-base, whose build() requires the
         * register call, the unregister call and the holder to be set.
         */
        public RegistrationMethods build() {
            return new RegistrationMethods(register, unregister, holder);
        }
    }
}
