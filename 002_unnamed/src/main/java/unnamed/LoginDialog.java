package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import resources.bundle.StringUtil;

/**
 * Asks for a password: the master key of the site manager, or the password of a site. OK gives
 * the password for this time (result OK); "Save Password", when offered, gives it to be stored.
 * Cancel leaves the password null. Each showing starts empty.
 */
public class LoginDialog extends OptionDialog
{
    public static final int OK = 0;
    public static final int SAVE = 1;

    public String password = null;
    public int result = OK;
    public boolean confirmed = false;
    private JPasswordField passwordField = new JPasswordField(24);

    public LoginDialog(String title, boolean offerSave)
    {
        super(AppSettings.getInstance().mainFrame, title, null);
        passwordField.addMouseListener(new EditorMouseListener(passwordField));
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(StringUtil.tran("Password") + ":"), BorderLayout.WEST);
        content.add(passwordField, BorderLayout.CENTER);

        add(content);
        if (offerSave)
        {
            JButton save = new JButton(StringUtil.tran("Save Password"));
            save.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    choose(SAVE);
                }
            });
            buttonPanel.add(save);
        }
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public void onOk()
    {
        choose(OK);
    }

    private void choose(int choice)
    {
        password = new String(passwordField.getPassword());
        result = choice;
        confirmed = true;
        close();
    }

    public void setVisible(boolean visible)
    {
        if (visible)
        {
            password = null;
            confirmed = false;
            result = OK;
            passwordField.setText("");
        }
        super.setVisible(visible);
    }
}
