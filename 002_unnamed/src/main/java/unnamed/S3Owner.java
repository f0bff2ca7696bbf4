package unnamed;

import java.io.Serializable;

/**
 * Owner described by a name and an id.
 */
public final class S3Owner implements Serializable {
    public String name;
    public String ownerId;

    public final String toString() {
        // Renders as S3Owner [name=a,id=b], and a null field appears as the text null.
        return (new StringBuffer("S3Owner [name=")).append(name).append(",id=").append(ownerId).append("]").toString();
    }
}
