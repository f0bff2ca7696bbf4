/*
 * Declares an empty final class with only a no-argument constructor.
 */
package unnamed;

public final class UnusedStub {
    public UnusedStub() {
    }
}
