package unnamed;

/**
 * A value must be one or two.
 *
 */
public final class ValueRangeCheck extends ConstraintBase {
    public ValueRangeCheck(final int number) {
        super(number);
    }

    public final boolean isValid(final int value) {
        return value == 1 || value == 2;
    }
}
