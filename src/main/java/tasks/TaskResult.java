/*
 * Immutable outcome of a task.
 */
package tasks;

/**
 * A finished task: successful, cancelled, or failed with an exception.
 */
public final class TaskResult<T> {
    public final boolean canceled;
    public final Exception exception;

    public TaskResult(boolean canceled, Exception exception) {
        this.canceled = canceled;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        // A cancelled task never counts as successful, even with no exception. For example,
        // (false, null) succeeds but (true, null) does not.
        return !canceled && exception == null;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public Exception getException() {
        return exception;
    }
}
