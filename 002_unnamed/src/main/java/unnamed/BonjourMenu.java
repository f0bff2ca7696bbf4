package unnamed;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Menu of discovered Bonjour services, rebuilt each time it is opened. Choosing a service adds it
 * to the bookmarks panel as a site profile.
 */
public class BonjourMenu extends JMenu implements MenuListener {

	/** For logging. */
	private static Log logger = LogFactory.getLog(BonjourMenu.class);
	  
	
	/** Parent bookmarks panel. */
    private BookmarkPanel bookmarkPanel;


    /**
     * @param bookmarkPanel Parent bookmarks panel.
     */
    public BonjourMenu( final BookmarkPanel bookmarkPanel ) {
        // ResourceBundle throws MissingResourceException if the bundle or key is absent, which
        // would fail construction.
        super(ResourceBundle.getBundle("resources/bundle/strings").getString("Bonjour_Service"));
        this.setIcon( AppSettings.bookmarksBonjourIcon );
        this.bookmarkPanel = bookmarkPanel;
        this.addMenuListener( this );
    }

    /**
     * Adds a bonjour service to the Bookmarks panel.
     * 
     * @param service Bonjour service to add to the Bookmarks panel. 
     */
    public final void addService( final BonjourService service ) {
      SiteProfile profile = SiteProfile.createNew();
	    profile.name = service.name;
      // If the URL is malformed, the error is only logged. The profile is still added, with
      // anonymous left at its default.
      try {
        profile.setUrl( service.url );
        profile.anonymous = false;
      } catch( MalformedURLException ex ) {
        logger.error( ex.getMessage() );
      }
      
      BookmarkPanel.addProfile(this.bookmarkPanel , profile );
    }

    
    
    /*
     *    I N T E R F A C E   M E N U L I S T E N E R
     */
    
    /**  Invoked when a menu is selected. */
    public void menuSelected(final MenuEvent event) {
        
        // Earlier entries are dropped so the menu reflects the services discovered right now.
        this.removeAll();
        
        if( BonjourDiscovery.isActive() ) {
            final BonjourService[] discoveredServices = BonjourDiscovery.getServices();
            int countServices = discoveredServices.length;
            // An empty result shows a disabled placeholder instead of an empty menu.
            if( countServices <= 0 ) {
                final JMenuItem nameMenuItem = this.add( new JMenuItem(ResourceBundle.getBundle("resources/bundle/strings").getString("No_Service_Found")) );
                nameMenuItem.setEnabled( false );
            } else {
                for( int i = 0 ; i < countServices ; ++i ) {
                    final BonjourService service = discoveredServices[ i ];
                    final JMenuItem serviceMenuItem = new JMenuItem( new MenuAction( service.name, null, service.url, null, "bonjour_service" ) {
                        
                        public BonjourService selectedService = null;
                        {
                            // Each item keeps the service it displays, so a click adds that entry
                            // and not some other from the loop.
                            this.selectedService = service;
                        }
                        
                        public final void actionPerformed(final ActionEvent actionEvent) {
                            BonjourMenu.this.addService( this.selectedService );
                        }
                    });
                    serviceMenuItem.setIcon( AppSettings.bookmarksGenericIcon );
                    this.add( serviceMenuItem );
                }
            }
        } else {
            // When discovery is inactive, only a disabled notice is shown and no services are
            // listed.
            final JMenuItem nameMenuItem = this.add( new JMenuItem(ResourceBundle.getBundle("resources/bundle/strings").getString("Bonjour_Disabled")) );
            nameMenuItem.setEnabled( false );
        }
        
    }

    
    /**  Invoked when the menu is deselected. */
    public void menuDeselected(MenuEvent e) {
        // Nothing to do here
    }

    
    /**   Invoked when the menu is canceled. */
    public void menuCanceled(MenuEvent e) {
        // Nothing to do here
    }
}
