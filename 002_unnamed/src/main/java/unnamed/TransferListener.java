package unnamed;

/**
 * Hears a viewer that shows transferred files. The viewers report nothing to it yet.
 */
public interface TransferListener
{
}
