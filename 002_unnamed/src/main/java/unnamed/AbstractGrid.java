/*
 * Base grid that allocates one int cell per row and column pair in a flat table.
 */
package unnamed;

public abstract class AbstractGrid extends BaseGrid {
    public int[] table;


    public AbstractGrid(GridSpec spec) {
        super(spec);
        this.table = new int[this.getRows() * this.getColumns()];
    }

}
