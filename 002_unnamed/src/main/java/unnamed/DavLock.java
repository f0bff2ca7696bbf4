package unnamed;

/**
 * The permissions of a remote file as a grid: rows for the owner, authenticated users and all
 * users, columns for read, write and execute. As a number it reads like a chmod mode, one digit
 * a row: "764" gives the owner read, write and execute, authenticated users read and write, all
 * users read.
 */
public class DavLock
{
    public boolean[] ownerPermissions;
    public boolean[] authenticatedPermissions;
    public boolean[] allUsersPermissions;

    public DavLock(int mode)
    {
        this(new boolean[][] { digit(mode / 100), digit(mode / 10), digit(mode) });
    }

    public DavLock(boolean[][] grid)
    {
        ownerPermissions = grid[0];
        authenticatedPermissions = grid[1];
        allUsersPermissions = grid[2];
    }

    private static boolean[] digit(int mode)
    {
        int d = mode % 10;
        return new boolean[] { (d & 4) != 0, (d & 2) != 0, (d & 1) != 0 };
    }
}
