/*
 * Callback that is handed the finished task result of type T.
 */
package tasks;

public interface CompleteListener<T> {
    void onComplete(TaskResult<T> task);
}
