/*
 * Menu action that searches the web for a text in one of two forms, chosen by webDirect.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkPanel$48
        extends MenuAction {
    private final BookmarkPanel outer;
    public boolean webDirect;
    public String searchText;

    public BookmarkPanel$48(BookmarkPanel outer, String searchText2, boolean webDirect2) {
        // The direct form shows at most 9 characters of the text, so "holiday photos" becomes
        // Search Web "holiday p..." while the description keeps the full text. The indirect form
        // reads just "Edit Search...". The direct form reads the text's length, so it needs a
        // non-null text.
        super(
                !webDirect2 ?
                        StringUtil.tran("Edit Search") + "..."
                        : StringUtil.tran("Search Web") + " \"" + (
                        searchText2.length() > 9 ?
                                searchText2.substring(0, 9) + "..." :
                                searchText2) + "\"",
                null,
                StringUtil.tran("Search Web") + " " + searchText2,
                null,
                webDirect2 ? "search_web_direct" : "search_web_indirect");
        this.outer = outer;
        this.webDirect = false;
        this.searchText = "";

        this.webDirect = webDirect2;
        this.searchText = searchText2;
    }

    public final void actionPerformed(ActionEvent actionevent) {
        // Both stored values are passed unchanged to searchWeb.
        outer.searchWeb(
                searchText,
                webDirect);
    }
}
