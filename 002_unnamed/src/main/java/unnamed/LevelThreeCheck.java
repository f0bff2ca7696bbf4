package unnamed;

/**
 * A value must be one, two or three.
 *
 */
public final class LevelThreeCheck extends ConstraintBase {
    public LevelThreeCheck() {
        super(1);
    }

    public final boolean isValid(final int value) {
        return value == 1 || value == 2 || value == 3;
    }
}
