package unnamed;

/**
 * A condition that can be tested.
 *
 */
public interface Check {
    /**
     * Tests the condition.
     *
     * @return <code>true</code> when the check is satisfied.
     *
     * @exception CheckFailure if some error occurred.
     */
    boolean isSatisfied() throws CheckFailure;
}
