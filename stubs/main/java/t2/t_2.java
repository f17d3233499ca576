package t2;

import androidx.work.Worker;

/** Stand-in for WorkManager's OneTimeWorkRequest. */
public final class t_2 extends WorkRequest {
    t_2(a_2 builder) {
        super(builder, 0L);
    }

    public static final class a_2 extends WorkRequest.Builder<a_2, t_2> {
        public a_2(Class<? extends Worker> workerClass) {
            super(workerClass);
        }

        @Override
        public t_2 b() {
            return new t_2(this);
        }
    }
}
