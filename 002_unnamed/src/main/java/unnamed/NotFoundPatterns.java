/*
 * Seeds a PatternList with six upper-case phrases, each describing a missing or unopenable file.
 */
package unnamed;

public final class NotFoundPatterns
extends PatternList {
    public NotFoundPatterns() {
        this.add("NOT FOUND");
        this.add("NO SUCH FILE");
        this.add("CANNOT FIND THE FILE");
        this.add("FAILED TO OPEN FILE");
        this.add("COULD NOT GET FILE");
        this.add("DOES NOT EXIST");
    }
}
