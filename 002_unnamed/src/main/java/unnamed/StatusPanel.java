/*
 * Shows a progress bar in the centre with three fixed-size etched labels at the right. buildLayout
 * must run before reset, because reset clears the labels that buildLayout created with placeholder
 * text and registers them in labels, the index list that setLabelText uses.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public final class StatusPanel extends JPanel
{
  public List labels = new ArrayList();
  private JLabel firstLabel;
  private JLabel secondLabel;
  private JLabel thirdLabel;
  private JPanel labelPanel;
  private JProgressBar progressBar;

  public StatusPanel()
  {
    buildLayout();
    reset();
  }

  private void reset()
  {
    this.firstLabel.setText("");
    this.secondLabel.setText("");
    this.thirdLabel.setText("");
    // The labels are appended, not replaced: a second call would list each label twice, although
    // indexes 0 to 2 would still reach the same three labels.
    this.labels.add(this.firstLabel);
    this.labels.add(this.secondLabel);
    this.labels.add(this.thirdLabel);
    this.progressBar.setStringPainted(false);
    this.progressBar.setMaximum(100);
    this.progressBar.setMinimum(0);
  }

  public final void setLabelText(int index, String text)
  {
    JLabel label;
    // An index outside the list (0 to 2 after construction) is ignored without error.
    if ((index >= 0) && (index < this.labels.size()))
      (label = (JLabel)this.labels.get(index)).setText(text);
  }

  public final void setProgress(double value)
  {
    int intValue;
    // The value is truncated toward zero, and anything outside 0 to 99 resets the bar: 42.9 shows
    // 42, while -1 and 100 both show 0.
    if (((intValue = (int)value) < 0) || (intValue >= 100)) {
      intValue = 0;
    }
    this.progressBar.setValue(intValue);
  }

  private void buildLayout()
  {
    this.progressBar = new JProgressBar();
    this.labelPanel = new JPanel();
    this.firstLabel = new JLabel();
    this.secondLabel = new JLabel();
    this.thirdLabel = new JLabel();

    setLayout(new BorderLayout());

    // In the BorderLayout centre, the bar takes all the width that the labels at East leave.
    add(this.progressBar, "Center");

    this.labelPanel.setLayout(new GridBagLayout());

    this.firstLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.firstLabel.setText("Item1");
    this.firstLabel.setBorder(BorderFactory.createEtchedBorder());
    // Each label asks for 80 by 18 pixels.
    this.firstLabel.setPreferredSize(new Dimension(80, 18));
    this.labelPanel.add(this.firstLabel, new GridBagConstraints());

    this.secondLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.secondLabel.setText("Item2");
    this.secondLabel.setBorder(BorderFactory.createEtchedBorder());
    this.secondLabel.setPreferredSize(new Dimension(80, 18));
    this.labelPanel.add(this.secondLabel, new GridBagConstraints());

    this.thirdLabel.setHorizontalAlignment(SwingConstants.CENTER);
    this.thirdLabel.setText("Item3");
    this.thirdLabel.setBorder(BorderFactory.createEtchedBorder());
    this.thirdLabel.setPreferredSize(new Dimension(80, 18));
    this.labelPanel.add(this.thirdLabel, new GridBagConstraints());

    add(this.labelPanel, "East");
  }
}
