/*
 * Searches below the folder shown in a BookmarkPanel and lists matches as they arrive. find turns
 * the fields into a FileMatcher and hands it, with the panel's current folder and the list model,
 * to the remote file model or the local file system. The dialog is passed as the callback, so
 * handle runs for each file walked and finish runs when the walk ends. The volatile cancelled flag
 * links the Stop button to handle.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Finds files below a panel's folder: by name (a glob such as "*.txt", or a regular expression),
 * in any case or not, in the folder alone or with all it holds, and optionally by a text they
 * contain. Found files are listed as the search walks; a double click shows one in its folder.
 */
public class FindFilesDialog extends JDialog implements OperationCallback
{
    private final BookmarkPanel panel;
    private final MessageListModel found = new MessageListModel();
    private final JTextField nameField = new JTextField("*", 20);
    private final JTextField contentField = new JTextField(20);
    private final JCheckBox regexBox = new JCheckBox(StringUtil.tran("Regular Expression"));
    private final JCheckBox caseBox = new JCheckBox(StringUtil.tran("Case Sensitive"));
    private final JCheckBox subfolderBox = new JCheckBox(StringUtil.tran("Include Sub Directories"), true);
    private final JButton findButton = new JButton(StringUtil.tran("Search"));
    private final JButton stopButton = new JButton(StringUtil.tran("Stop"));
    /**
     * Volatile so that a Stop press on the event thread is seen by handle even when the walk runs
     * on another thread.
     */
    private volatile boolean cancelled = false;

    public FindFilesDialog(BookmarkPanel panel)
    {
        // The last argument false makes the dialog non-modal, so the panel stays usable while
        // results arrive.
        super(AppSettings.getInstance().mainFrame, StringUtil.tran("Search") + " - " + panel.getCurrentPath(), false);
        this.panel = panel;
        nameField.addMouseListener(new EditorMouseListener(nameField));
        contentField.addMouseListener(new EditorMouseListener(contentField));
        JPanel criteria = new JPanel(new GridLayout(0, 2, 5, 5));
        criteria.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        criteria.add(new JLabel(StringUtil.tran("Name")));
        criteria.add(nameField);
        criteria.add(new JLabel(StringUtil.tran("Containing text")));
        criteria.add(contentField);
        criteria.add(regexBox);
        criteria.add(caseBox);
        criteria.add(subfolderBox);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(findButton);
        buttons.add(stopButton);
        stopButton.setEnabled(false);
        findButton.addActionListener(e -> find());
        // Stop only raises the flag; the walk ends at the next file it passes to handle.
        stopButton.addActionListener(e -> cancelled = true);
        final JList results = new JList(found);
        results.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                SiteFile file = (SiteFile) results.getSelectedValue();
                // A double click moves the panel to the found file's parent folder; a file without
                // a parent is ignored.
                if (e.getClickCount() == 2 && file != null && file.getParent() != null)
                {
                    FindFilesDialog.this.panel.changeDirectory(file.getParent().getPath());
                }
            }
        });
        JScrollPane scroll = new JScrollPane(results);
        scroll.setPreferredSize(new Dimension(460, 260));
        JPanel north = new JPanel(new BorderLayout());
        north.add(criteria, BorderLayout.CENTER);
        north.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(scroll, BorderLayout.CENTER);
        getRootPane().setDefaultButton(findButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void find()
    {
        FileMatcher matcher = new FileMatcher();
        // A blank or all-space name is taken as "*".
        matcher.namePattern = nameField.getText().trim().length() == 0 ? "*" : nameField.getText().trim();
        matcher.regex = regexBox.isSelected();
        // The same Case Sensitive box also sets the content comparison below.
        matcher.caseSensitiveName = caseBox.isSelected();
        matcher.recursive = true;
        // recursive is always true; the Include Sub Directories box only sets timeMode, to
        // Integer.MAX_VALUE when ticked and 1 when not.
        matcher.timeMode = subfolderBox.isSelected() ? Integer.MAX_VALUE : 1;
        matcher.matchDirectory = true;
        // The content test is added only for non-empty text, and the text is not trimmed, so a
        // single space still searches for a space.
        if (contentField.getText().length() > 0)
        {
            matcher.contentFilter = true;
            matcher.contentText = contentField.getText();
            matcher.caseSensitiveContent = caseBox.isSelected();
        }
        // Old results are cleared and the flag is reset before starting, or an earlier Stop would
        // end the new walk at once.
        found.clearMessages();
        cancelled = false;
        findButton.setEnabled(false);
        stopButton.setEnabled(true);
        SiteFile[] targets = { panel.getCurrentFile() };
        // Any panel that is not a RemotePanel is cast to DisconnectedState and searched through
        // its file system.
        if (panel instanceof RemotePanel)
        {
            ((RemotePanel) panel).fileModel.transferFiles(this, targets, found, matcher);
        }
        else
        {
            ((DisconnectedState) panel).fileSystem.applyToFiles(this, targets, found, matcher);
        }
    }

    /**
     * Each file the search walks over; a stop ends the walk.
     */
    public void handle(SiteFile file) throws UserCanceledException
    {
        if (cancelled)
        {
            throw new UserCanceledException();
        }
    }

    public void finish()
    {
        // finish may run off the event thread, so the buttons and title are updated through
        // invokeLater; the title then shows how many entries the result list holds.
        SwingUtilities.invokeLater(() -> {
            findButton.setEnabled(true);
            stopButton.setEnabled(false);
            setTitle(StringUtil.tran("Search") + " - " + found.getSize() + " " + StringUtil.tran("Files"));
        });
    }
}
