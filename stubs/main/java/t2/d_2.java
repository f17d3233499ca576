package t2;

/** Stand-in for WorkManager's Constraints: the network a work needs, if any. */
public final class d_2 {
    static final d_2 NONE = new d_2(null);

    final r_2 networkType;

    d_2(r_2 networkType) {
        this.networkType = networkType;
    }

    public static final class a_2 {
        private r_2 networkType;

        public a_2 b(r_2 networkType) {
            this.networkType = networkType;
            return this;
        }

        public d_2 a() {
            return new d_2(networkType);
        }
    }
}
