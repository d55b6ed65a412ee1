/*
 * Contract of every listener wrapper that a Task queues and runs.
 */
package tasks;

/**
 * Receives the completed task and posts the matching listener call to its executor.
 */
interface Dispatcher {
    void execute(Task task);
}
