package com.google.android.gms.common.api.internal;

/** Stand-in for play-services-base's TaskApiCall: one remote call, built by its builder. */
public final class TaskApiCall {
    public final RemoteCall call;

    TaskApiCall(RemoteCall call) {
        this.call = call;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private RemoteCall call;

        public Builder run(RemoteCall call) {
            this.call = call;
            return this;
        }

        public Builder setMethodKey(int methodKey) {
            return this;
        }

        /**
         * build() accepts a null call here; play-services-base requires run() first.
         */
        public TaskApiCall build() {
            return new TaskApiCall(call);
        }
    }
}
