/*
 * A Swing status bar for transfers, with a status label on the left and, on the right, a strip
 * holding a thread-count spinner and item, remaining-time and speed labels. Callers set
 * remainingBytes, speed, averageSpeed and itemCount, then call updateDisplay to render them.
 * addProgress adds into pending, which reset and updateDisplay clear. Changing the spinner saves
 * the concurrency setting through GlobalOptions and refreshes the side panel's thread tabs.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Transfer status panel.
 */
public class TransferPanel extends JPanel {
	public SpinnerNumberModel spinnerModel = null;
    public long	remainingBytes = 0L;
    public double speed = 0.0D;     // byte per second
    public double averageSpeed = 0.0D;
    /**
     * The sum of gaps passed to addProgress since the last reset or updateDisplay.
     */
    private long pending = 0L;
    public long itemCount = 0L;

	private JLabel remainLabel;
	private JLabel speedLabel;
	private JLabel itemsLabel;
	private JLabel statusLabel;
	private JLabel threadsLabel;
	private JPanel statusPanel;
	private JPanel detailPanel;
	private JSpinner threadSpinner;

	static {
		LogFactory.getLog(TransferPanel.class);
	}

	public TransferPanel() {
        // The spinner starts at the saved concurrency and is capped at 40 only when key validation
        // has set initialized, otherwise at 1. SpinnerNumberModel requires the start value to lie
        // within its bounds.
        spinnerModel = new SpinnerNumberModel(GlobalOptions.getInstance().getConcurrentNum(), 1, (AppSettings.getInstance().initialized)?40:1, 1);
		this.initComponents();
		// The detail strip stays hidden until updateDisplay shows it, and a single space keeps the
		// status label's height.
		detailPanel.setVisible(false);
		statusLabel.setText(" ");
		threadSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
			public final void stateChanged(ChangeEvent event) {
				Integer value = (Integer) spinnerModel.getValue();
				// Only a changed value is saved and refreshed, so repeated notifications with the
				// same count do no work.
				if (GlobalOptions.getInstance().getConcurrentNum() != value.intValue()) {
					GlobalOptions.getInstance().concurrentNum = value;
					GlobalOptions.getInstance().save();
					if (AppSettings.getInstance().sidePanel != null) {
						AppSettings.getInstance().sidePanel.refreshThreadTabs();
					}
				}
			}
		});
		reset();
	}

	public final void setThreadCount(int num) {
		// The value goes through the model, so the listener above persists it when it differs from
		// the saved setting.
		threadSpinner.setValue(new Integer(num));
	}

	private void initComponents() {
		statusPanel = new JPanel();
		statusLabel = new JLabel();
		detailPanel = new JPanel();
		threadsLabel = new JLabel();
		threadSpinner = new JSpinner();
		itemsLabel = new JLabel();
		remainLabel = new JLabel();
		speedLabel = new JLabel();

		this.setLayout(new BorderLayout());

		statusPanel.setLayout(new BorderLayout());
		statusLabel.setText("Status");
		statusPanel.add(statusLabel, BorderLayout.WEST);
		this.add(statusPanel, BorderLayout.WEST);

		detailPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));
		threadsLabel.setIcon(AppSettings.proIcon);
		ResourceBundle resource = ResourceBundle.getBundle("resources/bundle/strings");
		threadsLabel.setText(resource.getString("Threads"));
		detailPanel.add(threadsLabel);
		threadSpinner.setModel(spinnerModel);
		detailPanel.add(threadSpinner);
		itemsLabel.setHorizontalAlignment(SwingConstants.CENTER);
		itemsLabel.setText("Items(Size)");
		itemsLabel.setPreferredSize(new Dimension(160, 18));
		detailPanel.add(itemsLabel);
		remainLabel.setHorizontalAlignment(SwingConstants.CENTER);
		remainLabel.setText("remain");
		remainLabel.setPreferredSize(new Dimension(90, 18));
		detailPanel.add(remainLabel);
		speedLabel.setHorizontalAlignment(SwingConstants.CENTER);
		speedLabel.setText("speed");
		speedLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
		speedLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		speedLabel.setPreferredSize(new Dimension(90, 18));
		detailPanel.add(speedLabel);
		this.add(detailPanel, BorderLayout.EAST);
	}

	public final void addProgress(long gap) {
		pending += gap;
	}


	public final void reset() {
		pending = 0;
		remainingBytes = 0;
        speed = 0;
	}

	public final void updateDisplay() {
		// In menu-bar mode 2 the strip is hidden and speed is zeroed instead of being shown.
		if (AppSettings.getInstance().menuBar.mode != 2) {
			detailPanel.setVisible(true);
            String moreStr = "";
            // When itemCount reaches the table's visible-row limit, "+" is appended to the time,
            // the count and the size.
            if (itemCount >= QueueTableModel.maxVisibleRows) {
                moreStr = "+";
            }
			if (averageSpeed > 0) {
				// This is double division. For example 1,000,000 bytes at 50,000 B/s gives 20
				// seconds, passed to formatHms.
				double time = (remainingBytes / averageSpeed);
                remainLabel.setText(Utils.formatHms(time) + moreStr);
			} else {
				remainLabel.setText("--:--:--");
			}
            // Only counts above one use the plural, so 0 shows as "0 Item".
            itemsLabel.setText(String.valueOf(itemCount)+moreStr +" "+ (itemCount > 1 ? StringUtil.tran("Items"):StringUtil.tran("Item")) + " (" + Utils.formatSize(remainingBytes)+moreStr + ")");
            if(speed > 0.0D){
                // Speed is rounded to whole bytes before formatting.
                speedLabel.setText(Utils.formatSize(Math.round(speed)) + "/s");
            } else {
                speedLabel.setText("0b/s");
            } 
		} else {
            speed = 0.0d;
			detailPanel.setVisible(false);
		}
		// pending is cleared on every call, whatever the mode.
		pending = 0;
	}

}
