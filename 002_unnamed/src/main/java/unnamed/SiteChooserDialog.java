package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import resources.bundle.StringUtil;

/**
 * A modal picker of a saved site, or of a category when chooseCategory is set, on the site tree.
 * OK sets result to JOptionPane.OK_OPTION; the choice is then the tree's selection.
 */
public class SiteChooserDialog extends JDialog
{
    public int result = JOptionPane.CANCEL_OPTION;
    public BookmarkTreePanel tree = new BookmarkTreePanel(SiteManager.getInstance(), null, true);

    public SiteChooserDialog(JFrame owner, SiteProfile preselect, final boolean chooseCategory)
    {
        super(owner, StringUtil.tran(chooseCategory ? "Category" : "Site"), true);
        tree.setPreferredSize(new Dimension(300, 360));
        tree.selectSite(preselect);
        JButton ok = new JButton(StringUtil.tran("ok"));
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if ((chooseCategory ? (Object) tree.getSelectedCategory() : tree.getSelectedNode()) != null)
                {
                    result = JOptionPane.OK_OPTION;
                    dispose();
                }
            }
        });
        JButton cancel = new JButton(StringUtil.tran("cancel"));
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(tree, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }
}
