/*
 * Bundles success, cancel and failure callbacks into one listener type.
 */
package tasks;

interface CompletionListener<T> extends SuccessListener<T>, CanceledListener, FailureListener {
}
