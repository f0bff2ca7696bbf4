package unnamed;

/**
 * A cancelled confirmation is reported only by throwing UserCanceledException.
 */
public interface PacketHandler
{
    /**
     * Handles the given site file.
     * @param file the site file to handle
     * @exception UserCanceledException if user canceled any confirmation dialogs
     */
    void handle(SiteFile file) throws UserCanceledException;
}
