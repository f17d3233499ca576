package t2;

import androidx.work.Worker;

import java.util.concurrent.TimeUnit;

/** Stand-in for WorkManager's PeriodicWorkRequest: runs again each period after its first run. */
public final class w_2 extends WorkRequest {
    w_2(a_2 builder) {
        super(builder, builder.periodMillis);
    }

    public static final class a_2 extends WorkRequest.Builder<a_2, w_2> {
        final long periodMillis;

        public a_2(Class<? extends Worker> workerClass, long period, TimeUnit unit) {
            super(workerClass);
            this.periodMillis = unit.toMillis(period);
        }

        @Override
        public w_2 b() {
            return new w_2(this);
        }
    }
}
