/*
 * Builds a 3-by-4 grid of combo boxes from the rule matrix that rules() picks: the site's
 * pathPermissions, or the global fileExistsOptions when there is no site. Each box's index stands
 * for a position in ACTIONS. With a site, the global check box turns the grid off through
 * enableBoxes. onOk reads the indexes back into a fresh matrix and compares it with the stored
 * one. It then writes the matrix to the global options and saves them, or to the site profile and
 * its bookmark node.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * Edits the overwrite rules: what a transfer does when its target exists, for each size of the
 * existing file (smaller, the same, larger) and each operation (download, upload, local copy,
 * FXP). A site's own rules apply unless it uses the global ones; without a site the dialog edits
 * the global rules. OK stores the rules, sets saved, and sets rulesChanged when they changed. The
 * dialog is always modal.
 */
public class RulesDialog extends OptionDialog
{
    /**
     * The order is the stored value: a rule of 2 is shown and saved as Skip.
     */
    private static final String[] ACTIONS = { "Ask", "Overwrite", "Skip", "Resume", "Rename" };
    private static final String[] SIZES = { "Smaller", "Same", "Larger" };
    private static final String[] OPERATIONS = { "Download", "Upload", "Local", "FXP" };

    public boolean saved = false;
    public boolean rulesChanged = false;
    private final SiteProfile site;
    /**
     * Indexed [size][op] like the rule matrices, so boxes[1][0] is the download rule for a file of
     * the same size.
     */
    private final JComboBox[][] boxes = new JComboBox[3][4];
    private final JCheckBox globalBox = new JCheckBox(StringUtil.tran("Use Global Setting"));

    public RulesDialog(JFrame owner, boolean modal, SiteProfile site)
    {
        super(owner, StringUtil.tran("Site_Overwrite_Rules"), null);
        this.site = site;
        String[] actions = new String[ACTIONS.length];
        for (int i = 0; i < actions.length; i++)
        {
            actions[i] = StringUtil.tran(ACTIONS[i]);
        }
        int[][] rules = rules();
        // Four rows of five cells: first the corner label and the four operations, then one row
        // per size with its label and its four boxes.
        JPanel grid = new JPanel(new GridLayout(4, 5, 5, 5));
        grid.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        grid.add(new JLabel(StringUtil.tran("Existing_files_size_is")));
        for (int op = 0; op < OPERATIONS.length; op++)
        {
            grid.add(new JLabel(StringUtil.tran(OPERATIONS[op])));
        }
        for (int size = 0; size < SIZES.length; size++)
        {
            grid.add(new JLabel(StringUtil.tran(SIZES[size])));
            for (int op = 0; op < OPERATIONS.length; op++)
            {
                boxes[size][op] = new JComboBox(actions);
                // A stored value outside the actions, such as 7 or -1, is shown as the first
                // action, Ask.
                boxes[size][op].setSelectedIndex(rules[size][op] >= 0 && rules[size][op] < actions.length ? rules[size][op] : 0);
                grid.add(boxes[size][op]);
            }
        }
        if (site != null)
        {
            globalBox.setSelected(site.useDefaultPermissions);
            globalBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    enableBoxes();
                }
            });
            // Run once here so the grid starts disabled when the site already uses the global
            // rules.
            enableBoxes();
            getContentPane().add(globalBox, BorderLayout.NORTH);
        }
        add(grid);

        pack();
    }

    private int[][] rules()
    {
        return site == null ? GlobalOptions.getInstance().fileExistsOptions : site.pathPermissions;
    }

    private void enableBoxes()
    {
        for (int size = 0; size < boxes.length; size++)
        {
            for (int op = 0; op < boxes[size].length; op++)
            {
                boxes[size][op].setEnabled(!globalBox.isSelected());
            }
        }
    }

    public void onOk()
    {
        int[][] rules = new int[3][4];
        for (int size = 0; size < boxes.length; size++)
        {
            for (int op = 0; op < boxes[size].length; op++)
            {
                rules[size][op] = boxes[size][op].getSelectedIndex();
            }
        }
        // Computed before the matrix is replaced below, since rules() would otherwise compare the
        // new matrix with itself. Matrices are compared through their string forms, not by
        // reference.
        rulesChanged = !Utils.matrixToString(rules).equals(Utils.matrixToString(rules()))
                || (site != null && site.useDefaultPermissions != globalBox.isSelected());
        if (site == null)
        {
            GlobalOptions.getInstance().fileExistsOptions = rules;
            GlobalOptions.getInstance().save();
        }
        else
        {
            site.pathPermissions = rules;
            site.useDefaultPermissions = globalBox.isSelected();
            // The profile is written back only when the site manager holds a node for its id;
            // otherwise the change stays on the profile object alone.
            BookmarkNode node = SiteManager.getInstance().findSite(site.getUniqueId());
            if (node != null)
            {
                site.saveTo(node, true);
            }
        }
        saved = true;
        super.onOk();
    }
}
