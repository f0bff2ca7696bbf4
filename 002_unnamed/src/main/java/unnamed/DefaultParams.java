package unnamed;

import java.util.Hashtable;

/**
 * Class for default setting params
 */
public final class DefaultParams extends TransferTask {
    /**
     * Apply the specified parameters to the task.
     *
     * @param params     parameter map
     */
    public final void applyOptions(Hashtable params) {
        // Adds no options of its own; everything is handled by TransferTask.
        super.applyOptions(params);
    }
}
