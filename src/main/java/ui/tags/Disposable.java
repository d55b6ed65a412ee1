/*
 * Implementers free whatever they hold when dispose is called.
 */
package ui.tags;

/**
 * Released when the view it is attached to leaves its pooling container.
 */
public interface Disposable {
    void dispose();
}
