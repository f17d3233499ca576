package androidx.work;

import java.util.concurrent.TimeUnit;

/** Stand-in for WorkManager's PeriodicWorkRequest: runs again each period after its first run. */
public final class PeriodicWorkRequest extends WorkRequest {
    PeriodicWorkRequest(Builder builder) {
        super(builder, builder.periodMillis);
    }

    public static final class Builder extends WorkRequest.Builder<Builder, PeriodicWorkRequest> {
        final long periodMillis;

        public Builder(Class<? extends Worker> workerClass, long period, TimeUnit unit) {
            super(workerClass);
            // No minimum is applied to the period here; WorkManager raises any period below 15
            // minutes to 15 minutes.
            this.periodMillis = unit.toMillis(period);
        }

        @Override
        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }
    }
}
