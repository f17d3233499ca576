package androidx.work;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for WorkManager's WorkRequest: what OneTimeWorkRequest and PeriodicWorkRequest share,
 * with their common builder.
 */
public abstract class WorkRequest {
    final Class<? extends Worker> workerClass;
    final Constraints constraints;
    final long initialDelayMillis;
    final long periodMillis;
    final Set<String> tags;
    final Data inputData;

    WorkRequest(Builder<?, ?> builder, long periodMillis) {
        this.workerClass = builder.workerClass;
        this.constraints = builder.constraints;
        this.initialDelayMillis = builder.initialDelayMillis;
        this.periodMillis = periodMillis;
        this.tags = builder.tags;
        this.inputData = builder.inputData;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, W>, W extends WorkRequest> {
        final Class<? extends Worker> workerClass;
        Constraints constraints = Constraints.NONE;
        long initialDelayMillis;
        final Set<String> tags = new HashSet<>();
        Data inputData = Data.EMPTY;

        /**
         * WorkManager's builder also tags each request with the worker class's name; here only the
         * tags given to addTag are kept.
         */
        Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public B setConstraints(Constraints constraints) {
            this.constraints = constraints;
            return (B) this;
        }

        public B setInitialDelay(long delay, TimeUnit unit) {
            this.initialDelayMillis = unit.toMillis(delay);
            return (B) this;
        }

        public B addTag(String tag) {
            tags.add(tag);
            return (B) this;
        }

        public B setInputData(Data inputData) {
            this.inputData = inputData;
            return (B) this;
        }

        public abstract W build();
    }
}
