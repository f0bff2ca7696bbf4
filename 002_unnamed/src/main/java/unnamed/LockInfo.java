package unnamed;

/**
 * Container for WebDAV lock information.
 */
public final class LockInfo
{
    //----------------------------------------------------------------- Fields

    /**
     * Scope of the lock: 0 is exclusive, 1 is shared.
     */
    public int scope = -1;

    /**
     * Type of the lock: 0 is write.
     */
    public int writeLock = -1;

    /**
     * The depth of this lock.
     */
    public int depth = -1;

    /**
     * The owner of the lock.
     */
    public String owner = null;

    /**
     * The time value of the lock.
     */
    public int timeout = -1;

    /**
     * The token of the lock.
     */
    public String token = null;


    //----------------------------------------------------------- Constructors

    /**
     * Constructs a LockInfo with only scope and type set.
     *
     * @param scope Scope of the lock (shared or exclusive)
     * @param type Lock type
     */
    public LockInfo(int scope, int type)
    {
        this.scope = scope;
        // depth and timeout stay -1 and owner and token stay null, so toString prints only scope
        // and type, e.g. new LockInfo(0, 0) gives "Exclusive write lock".
        this.writeLock = type;
    }

    /**
     * Constructor
     *
     * @param scope Scope of the lock (shared or exclusive)
     * @param writeLock Lock type
     * @param depth Depth of the lock
     * @param owner Owner of the lock
     * @param timeout Timeout of the lock
     * @param token Token of the lock
     * @param path not used
     */
    public LockInfo(int scope, int writeLock,
        int depth, String owner,
        int timeout, String token, String path)
    {
        this.scope = scope;
        this.writeLock = writeLock;
        this.depth = depth;
        this.owner = owner;
        this.timeout = timeout;
        this.token = token;

    }


    //--------------------------------------------------------- Public Methods

    /**
     * Return a String representation of this object.
     */
    public final String toString()
    {
        StringBuffer result = new StringBuffer();

        // A scope other than 0 or 1, including the default -1, adds nothing, so the result can
        // start with a space.
        if (this.scope == 0) {
            result.append("Exclusive");
        } else {
            if (this.scope == 1) {
                result.append("Shared");
            }
        }
        if (this.writeLock == 0) {
            result.append(" write lock");
        }

        // Integer.MAX_VALUE prints as infinity, and -1 means unset and is left out. For example,
        // shared with depth MAX_VALUE and timeout 60 gives "Shared write lock depth:infinity
        // timeout:60".
        if (this.depth == Integer.MAX_VALUE) {
            result.append(" depth:infinity");
        } else if (this.depth != -1) {
            result
                .append(" depth:")
                .append(this.depth);
        }

        if (this.owner != null) {
            result
                .append(" owner:")
                .append(this.owner);
        }

        if (this.timeout != -1) {
            result
                .append(" timeout:")
                .append(this.timeout);
        }

        if (this.token != null) {
            result
                .append(" token:")
                .append(this.token);
        }

        return (result.toString());
    }
}
