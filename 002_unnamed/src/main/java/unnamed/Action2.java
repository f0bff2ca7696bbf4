package unnamed;

import java.io.IOException;

/**
 * Something to do.
 *
 */
public interface Action2 {
    /**
     * Executes this object.
     *
     * @throws IOException should an error occur.
     */
    void perform() throws IOException;
}
