package unnamed;

/**
 * The base of the decoders of one image of an icon file: the image's size and colour count, as
 * its grid specification gives them. Rows run top to bottom and columns left to right.
 */
public abstract class BaseGrid
{
    public GridSpec gridSpec;

    public BaseGrid(GridSpec gridSpec)
    {
        this.gridSpec = gridSpec;
    }

    public int getWidth()
    {
        return gridSpec.width;
    }

    public int getHeight()
    {
        return gridSpec.height;
    }

    public int getRows()
    {
        return getHeight();
    }

    public int getColumns()
    {
        return getWidth();
    }

    public int getSpecifiedColors()
    {
        return gridSpec.colors;
    }
}
