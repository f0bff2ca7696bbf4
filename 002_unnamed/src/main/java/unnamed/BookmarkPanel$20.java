/*
 * Menu action labelled "Manage CloudFront Distributions..." that calls manageDistributions on its
 * panel; it has no icon, no description and no enabled check of its own.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$20
        extends MenuAction {
    private final BookmarkPanel outer;

    public BookmarkPanel$20(BookmarkPanel outer) {
        super(
                StringUtil.tran("Manage CloudFront Distributions") + "...",
                null,
                null,
                null,
                "list_distribution");
        this.outer = outer;
    }

    public final void actionPerformed(ActionEvent event) {
        outer.manageDistributions();
    }
}
