/*
 * Uninstantiable: a parameter of this type can only receive null.
 */
package tasks;

/**
 * Parameter type that keeps BlockingListener's constructor to this package.
 */
final class AccessMarker {
    private AccessMarker() {
    }
}
