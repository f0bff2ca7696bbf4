/*
 * Builds a modal dialog with a content panel in the center and OK, Cancel and an optional Help
 * button below it. Cancel, closing the window and the registered CancelAction all lead to
 * onCancel, which sets cancelled before closing. OK closes without changing the flag, so cancelled
 * shows which way the dialog ended. Subclasses can override onOk and onCancel.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class OptionDialog extends JDialog 
{

    public JButton okButton;
    public JButton cancelButton;

    public ContentPanel contentPanel;
    public JPanel buttonPanel;
    public boolean cancelled=false;
    public Frame owner;

    
    public OptionDialog(Frame parent, String title, String help) {
        super(parent);
        this.owner=parent;
        
        setModal(true);
        setTitle(title);
        
        contentPanel=new ContentPanel();
        Container container=getContentPane();
        container.setLayout(new BorderLayout());
        
        buttonPanel=new JPanel();
        // Button labels come from the resources/bundle/strings bundle; a missing key throws
        // MissingResourceException.
        okButton=new JButton(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
        buttonPanel.add(okButton);
        cancelButton=new JButton(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
        buttonPanel.add(cancelButton);

        // Must run after buttonPanel exists, because the Help button is appended to it after OK
        // and Cancel.
        addHelpButton(help);

        // These calls go to the content pane directly and not through the overridden add below,
        // which would route them into contentPanel.
        container.add(contentPanel);
        container.add(buttonPanel, BorderLayout.SOUTH);

        MenuAction.registerKey(contentPanel, new 
                              CancelAction(this), JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        cancelButton.addActionListener(new ActionListener() 
        {
            public final void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });

        okButton.addActionListener(new ActionListener() 
        {
            public final void actionPerformed(ActionEvent e) {
                onOk();
            }
        });

        addWindowListener(new WindowAdapter() 
        {
            public final void windowClosing(WindowEvent e) {
                onCancel();
            }
        });
    }


    public final void addHelpButton(String helpTarget) {
        // A null help target adds no button.
        if (helpTarget!=null) {
            JButton helpButton=new JButton(ResourceBundle.getBundle("resources/bundle/strings").getString("Help"));
            buttonPanel.add(helpButton);
        }
    }


    /**
     * Overrides add so that components placed on the dialog go into contentPanel instead of the
     * content pane.
     */
    public Component add(Component component) {
        contentPanel.add(component);
        return component;
    }

    public final void removeComponent(Component component) {
        contentPanel.removeContent(component);
    }

    public final void clearContent() {
        contentPanel.clearContent();
    }

    public void onCancel() {
        cancelled=true;
        close();
    }

    public void onOk() {
        close();
    }

    public final void close() {
        setVisible(false);
        dispose();
    }


}
