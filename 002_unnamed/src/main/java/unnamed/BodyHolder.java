package unnamed;

import java.io.IOException;

/**
 * A body part with an optional entity, written out with the given boundary.
 */
public abstract class BodyHolder {

    public String description;

    public Check entity;

    public abstract void write2(Session out, String boundary)
            throws IOException, AuthException;

    public abstract boolean isRepeatable();

    public final boolean hasEntity() {
        return entity != null;
    }
}
