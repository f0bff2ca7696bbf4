/*
 * Contract for a view that shows and processes site files, supplies its component, menus, toolbar
 * and button panel, and reports to a TransferListener.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public interface TransferView {
   boolean canHandle(SiteFile file);

   TransferView getParentView();

   boolean processFiles(SiteFile file, List files, String path);

   void reset();

   void refresh();

   JMenu[] getMenus();

   Component getComponent();

   JToolBar getToolBar();

   JPanel getButtonPanel();

   void setFrame(JFrame frame);

   void setListener(TransferListener listener);

}
