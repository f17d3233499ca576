package t2;

import androidx.work.Data;
import androidx.work.Worker;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Stand-in for WorkManager's WorkRequest: what t_2 and w_2 share, with their common builder. */
public abstract class WorkRequest {
    final Class<? extends Worker> workerClass;
    final d_2 constraints;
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
        d_2 constraints = d_2.NONE;
        long initialDelayMillis;
        final Set<String> tags = new HashSet<>();
        Data inputData = Data.EMPTY;

        Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public B i(d_2 constraints) {
            this.constraints = constraints;
            return (B) this;
        }

        public B l(long delay, TimeUnit unit) {
            this.initialDelayMillis = unit.toMillis(delay);
            return (B) this;
        }

        public B a(String tag) {
            tags.add(tag);
            return (B) this;
        }

        public B setInputData(Data inputData) {
            this.inputData = inputData;
            return (B) this;
        }

        public abstract W b();
    }
}
