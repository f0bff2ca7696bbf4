package unnamed;

/**
 * <p>An interface that classes that convey Handles should implement.</p>
 */

public interface HandleProvider {
    /**
     * Returns the Handle conveyed by the implementing object.
     */
    Handle getHandle();
}
