/*
 * Accepts modes 1, 2 and 3 and rejects every other value.
 */
package unnamed;

public final class ModeValidator2 extends ConstraintBase {
    public final boolean isValidMode(int mode) {
        return mode == 1 || mode == 2 || mode == 3;
    }

    public ModeValidator2() {
        super(1);
    }
}
