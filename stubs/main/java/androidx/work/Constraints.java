package androidx.work;

/** Stand-in for WorkManager's Constraints: the network a work needs, if any. */
public final class Constraints {
    static final Constraints NONE = new Constraints(null);

    final NetworkType networkType;

    /**
     * No network requirement is kept as null here, where WorkManager uses
     * NetworkType.NOT_REQUIRED.
     */
    Constraints(NetworkType networkType) {
        this.networkType = networkType;
    }

    public static final class Builder {
        private NetworkType networkType;

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        public Constraints build() {
            return new Constraints(networkType);
        }
    }
}
