package unnamed;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * A modal picker of a saved site, or of a category when chooseCategory is set, on the site tree.
 * OK sets result to JOptionPane.OK_OPTION; the choice is then the tree's selection.
 */
public class SiteChooserDialog extends OptionDialog
{
    public int result = JOptionPane.CANCEL_OPTION;
    public BookmarkTreePanel tree = new BookmarkTreePanel(SiteManager.getInstance(), null, true);

    private final boolean chooseCategory;

    public SiteChooserDialog(JFrame owner, SiteProfile preselect, boolean chooseCategory)
    {
        super(owner, StringUtil.tran(chooseCategory ? "Category" : "Site"), null);
        this.chooseCategory = chooseCategory;
        tree.setPreferredSize(new Dimension(300, 360));
        tree.selectSite(preselect);
        add(tree);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * OK takes effect only with a site, or a category, selected.
     */
    public void onOk()
    {
        if ((chooseCategory ? (Object) tree.getSelectedCategory() : tree.getSelectedNode()) != null)
        {
            result = JOptionPane.OK_OPTION;
            super.onOk();
        }
    }
}
