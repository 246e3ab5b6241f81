/*
 * Declares a readiness check and a reset operation for implementing classes.
 */
package unnamed;

public interface Resettable {
    boolean isReady();

    void reset();
}
