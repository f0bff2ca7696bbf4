/*
 * Swing dialog that reports the progress of a site file operation. It shows an indeterminate
 * progress bar, a prefix label, a status label holding the current file path, and a collapsible
 * list of messages. As a PacketHandler it receives each SiteFile through handle, which updates the
 * title and status and throws UserCanceledException once the public cancelled flag is set. The
 * flag is set by the cancel button, by closing the window, or by onCancel, and the dialog is
 * disposed each time. markFinished fills the bar and relabels the button, and messages go into a
 * MessageListModel that is emptied once it holds more than 10000 entries.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import resources.bundle.StringUtil;

public final class ProgressDialog extends JDialog implements PacketHandler {

   /**
    * Set by every cancel path and never reset, so a cancelled dialog rejects all later handle
    * calls.
    */
   public boolean cancelled = false;
   public String labelPrefix = null;
   /**
    * Tracks whether the message list is showing, so the More button can flip it.
    */
   private boolean detailsShown = false;
   /**
    * Makes the site name get appended to the title only once.
    */
   private boolean titleUpdated = false;
   private int updateCount = 0;
   private JButton cancelButton;
   private JButton moreButton;
   private JLabel prefixLabel;
   private JLabel statusLabel;
   private JList messageList;
   private JPanel buttonPanel;
   private JPanel labelPanel;
   private JPanel listPanel;
   private JPanel progressPanel;
   private JProgressBar progressBar;
   private JScrollPane listScrollPane;

   public ProgressDialog(Frame frame, String title, String message) {
      this(frame, title, message, false);
   }

   public ProgressDialog(Frame frame, String title, String message, boolean modal) {
      super(frame, title, modal);
      // Must be assigned before buildLayout, which reads it for the prefix label; otherwise the
      // label would read "null ".
      labelPrefix = message;
      buildLayout();
      initListView();
   }

   public ProgressDialog(Dialog d, String title, String message) {
      this(d, title, message, false);
   }

   private ProgressDialog(Dialog dialog, String title, String message, boolean modal) {
      super(dialog, title, modal);
      labelPrefix = message;
      buildLayout();
      initListView();
   }

   /**
    * Runs after buildLayout. It clears the "name" placeholder, installs the message model and
    * renderer, and opens the details list.
    */
   private void initListView() {
      statusLabel.setText("");
      messageList.setModel(new MessageListModel());
      messageList.setCellRenderer(new DefaultListCellRenderer() {
         public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                             boolean cellHasFocus) {
            String obj = (String) value;
            if (isSelected) {
               setForeground(list.getSelectionForeground());
               setBackground(list.getSelectionBackground());
            }
            else {
               setForeground(list.getForeground());
               setBackground(list.getBackground());
               // Only unselected rows get the highlight, so selection colours still show on error
               // lines; matching uses the translated "Error" prefix.
               if (obj != null && obj.startsWith(StringUtil.tran("Error"))) {
                  setBackground(AppSettings.highlightColor);
               }
            }
            setText(obj);
            return this;
         }
      });
      // The dialog starts with details open and is packed again to fit the list.
      setDetailsVisible(true, true);
   }

   /**
    * The dialog is not disposed here. The relabelled "Close" button still runs the cancel handler,
    * which sets cancelled before disposing.
    */
   public final void markFinished() {
      cancelButton.setText(StringUtil.tran("Close"));
      progressBar.setIndeterminate(false);
      progressBar.setValue(progressBar.getMaximum());
      prefixLabel.setText(StringUtil.tran("Finished"));
      statusLabel.setText("");
   }


   private void buildLayout() {
      listPanel = new JPanel();
      listScrollPane = new JScrollPane();
      messageList = new JList();
      progressPanel = new JPanel();
      progressBar = new JProgressBar();
      buttonPanel = new JPanel();
      cancelButton = new JButton();
      moreButton = new JButton();
      labelPanel = new JPanel();
      prefixLabel = new JLabel();
      statusLabel = new JLabel();

      // Closing the window also goes through the listener below, so closing counts as a cancel.
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      addWindowListener(new WindowAdapter() {
         private final ProgressDialog dialog = ProgressDialog.this;

         public final void windowClosing(WindowEvent evt) {
            ProgressDialog.handleWindowClosing(dialog, evt);
         }
      });

      listPanel.setLayout(new BorderLayout());

      listScrollPane.setViewportView(messageList);

      listPanel.add(listScrollPane, BorderLayout.CENTER);

      getContentPane().add(listPanel, BorderLayout.CENTER);

      progressPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
      progressPanel.setLayout(new BorderLayout());

      // Stays indeterminate until markFinished switches it to a full determinate bar.
      progressBar.setIndeterminate(true);
      progressBar.setPreferredSize(new Dimension(250, 16));
      progressPanel.add(progressBar, BorderLayout.CENTER);

      buttonPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 3, 0));
      buttonPanel.setLayout(new BorderLayout());

      // These two labels come straight from the bundle, while other texts go through
      // StringUtil.tran.
      ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
      cancelButton.setText(bundle.getString("cancel"));
      cancelButton.addActionListener(new ActionListener() {
         private final ProgressDialog dialog = ProgressDialog.this;

         public final void actionPerformed(ActionEvent evt) {
            ProgressDialog.handleCancel(dialog, evt);
         }
      });

      buttonPanel.add(cancelButton, BorderLayout.EAST);

      moreButton.setText(bundle.getString("More"));
      moreButton.addActionListener(new java.awt.event.ActionListener() {
         private final ProgressDialog dialog = ProgressDialog.this;

         public final void actionPerformed(ActionEvent evt) {
            ProgressDialog.handleMore(dialog, evt);
         }
      });

      buttonPanel.add(moreButton, BorderLayout.WEST);

      progressPanel.add(buttonPanel, BorderLayout.SOUTH);

      labelPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
      labelPanel.setLayout(new BorderLayout());

      // The trailing space separates the prefix from the status text beside it.
      prefixLabel.setText(labelPrefix + " ");
      labelPanel.add(prefixLabel, BorderLayout.WEST);

      // This placeholder only affects the first pack; initListView clears it right after.
      statusLabel.setText("name");
      labelPanel.add(statusLabel, BorderLayout.CENTER);

      progressPanel.add(labelPanel, BorderLayout.NORTH);

      getContentPane().add(progressPanel, BorderLayout.NORTH);

      pack();
   }

   public static void handleCancel(ProgressDialog dialog, ActionEvent evt) {
      dialog.cancelDialog();
   }

   /**
    * Window-close path; it has the same effect as the cancel button.
    */
   private void cancelOnClose() {
      cancelled = true;
      dispose();
   }


   private void cancelDialog() {
      cancelled = true;
      dispose();
   }

   public static void handleMore(ProgressDialog dialog, ActionEvent evt) {
      dialog.toggleDetails();
   }


   private void toggleDetails() {
      setDetailsVisible(!detailsShown, true);
   }

   /**
    * Swaps the More button icon to match the list's state; with pack true the window resizes to
    * fit the list shown or hidden.
    */
   public final void setDetailsVisible(boolean detailsVisible, boolean pack) {
      if (detailsVisible) {
         moreButton.setIcon(AppSettings.historyIcon);
         listScrollPane.setVisible(true);
      }
      else {
         moreButton.setIcon(AppSettings.collapsedIcon);
         listScrollPane.setVisible(false);
      }
      detailsShown = detailsVisible;
      if (pack) {
         pack();
      }
   }

   /**
    * Cancellation is checked first, so no UI update happens after a cancel and the exception stops
    * the caller's processing.
    */
   public final void handle(SiteFile file) throws UserCanceledException {

      if (cancelled) {
         throw new UserCanceledException(StringUtil.tran("User Cancelled"));
      }

      if (!titleUpdated) {
         // Only the first file's site is named; later files from other sites leave the title as it
         // is.
         setTitle(getTitle() + " (" + file.getSite().getDisplayName() + ")");
         titleUpdated = true;
      }
      // Any int modulo 1 is 0, so every call shows the file's path.
      if (updateCount++ % 1 == 0) {
         statusLabel.setText(file.getPath());
      }
   }

   public final void onCancel() {
      cancelDialog();
   }

   /**
    * The backing Vector starts with capacity 0 and grows 1000 slots at a time.
    */
   final class MessageListModel extends AbstractListModel implements ListModel {
      public List messages;

      public MessageListModel() {
         messages = new Vector(0, 1000);
      }

      public final int getSize() {
         return messages.size();
      }

      public final Object getElementAt(int i) {
         return messages.get(i);
      }

      public final void clearMessages() {
         // Size is read before clearing so the removal event covers indices 0 to size-1.
         int lastIndex = getSize();
         messages.clear();
         fireIntervalRemoved(this, 0, lastIndex - 1);
      }

      /**
       * Replaces one entry, notifies the list for that single row, and returns the previous value.
       */
      public final Object setMessage(int indx, Object obj) {
         Object s = messages.set(indx, obj);
         fireContentsChanged(this, indx, indx);
         return s;
      }

      public final void addMessageAt(int indx, Object obj) {
         messages.add(indx, obj);
         fireIntervalAdded(this, indx, indx);
      }
   }

   public final void addMessage(String msg) {
      // Inserting at the current size appends at the end.
      insertMessage(messageList.getModel().getSize(), msg);
   }

   /**
    * Clamps the index into 0..size: -1 becomes 0, and 50 with 3 messages becomes 3.
    */
   private void insertMessage(int indx, String msg) {
      if (indx < 0) {
         indx = 0;
      }
      int size = messageList.getModel().getSize();
      // Drop the whole history once it grows too large.
      if (size > 10000) {
         ((MessageListModel) messageList.getModel()).clearMessages();
         size = 0;
      }
      if (indx > size) {
         indx = size;
      }
      ((MessageListModel) messageList.getModel()).addMessageAt(indx, msg);
   }

   /**
    * Replaces the last message rather than adding one. On an empty list the index is -1, and
    * setMessageAt turns that into an insert at 0.
    */
   public final void appendMessage(String msg) {
      setMessageAt(messageList.getModel().getSize() - 1, msg);
   }

   private void setMessageAt(int indx, String msg) {
      // Indices outside the list become inserts, which insertMessage then clamps.
      if (indx > messageList.getModel().getSize() - 1 || indx < 0) {
         insertMessage(indx, msg);
      }
      else {
         ((MessageListModel) messageList.getModel()).setMessage(indx, msg);
      }
   }

   public static void handleWindowClosing(ProgressDialog dialog, WindowEvent evt) {
      dialog.cancelOnClose();
   }
}
