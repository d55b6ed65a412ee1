/*
 * Unchecked, so getResult can surface a task failure without a throws clause.
 */
package tasks;

/**
 * Thrown by getResult() of a failed task; the cause is the task's exception.
 */
public class TaskRuntimeException extends RuntimeException {
    public TaskRuntimeException(Throwable cause) {
        super(cause);
    }
}
