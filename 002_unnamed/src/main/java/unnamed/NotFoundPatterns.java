package unnamed;

/**
 * Upper-case phrases in server replies that indicate a missing file.
 */
public final class NotFoundPatterns
extends PatternList {
    public NotFoundPatterns() {
        this.addPattern("NOT FOUND");
        this.addPattern("NO SUCH FILE");
        this.addPattern("CANNOT FIND THE FILE");
        this.addPattern("FAILED TO OPEN FILE");
        this.addPattern("COULD NOT GET FILE");
        this.addPattern("DOES NOT EXIST");
    }
}
