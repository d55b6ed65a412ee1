package util.futures;

/**
 * Common base of the Futures helpers; holds no members.
 */
abstract class FuturesBase {
    FuturesBase() {
    }
}
