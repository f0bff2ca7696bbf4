/*
 * Turns a TransferTask row into cell content for a Swing table. It sets alignment, then colours,
 * then font, then the per-column icon, text and tooltip on this single reused label, so each call
 * must overwrite whatever the previous cell left behind. The overridden setText copies every text
 * into the tooltip, so branches that want a different tooltip set it after the text. setValue
 * renders file objects for the source column and falls back to the default renderer for other
 * values. Any exception during rendering is printed and the label is returned as far as it got.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.logging.LogFactory;

/**
 * Renders every column of the transfer table from one TransferTask per row. Column 4 returns a
 * shared progress bar, and every other column returns this label.
 */
public class TransferCellRenderer extends DefaultTableCellRenderer {
    /**
     * Created on the first render of column 4 and reused for every row, so its value, string and
     * border are set again on each call.
     */
    public JProgressBar progressBar = null;


    static {
        // Requests this class's log at class load without keeping it.
        LogFactory.getLog(TransferCellRenderer.class);
    }

    public TransferCellRenderer(Context c) {
        this.setBorder(null);
    }

    /**
     * Later setToolTipText calls in a branch replace this copy, so their order after setText
     * matters.
     */
    public void setText(String text) {
        super.setText(text);
        this.setToolTipText(text);
    }

    /**
     * The returned component is reconfigured on the next call, as usual for Swing renderers, so it
     * reflects only the cell just asked for.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        try {
            // Casting before the null check is harmless for null; a non-null value of another type
            // throws ClassCastException and is caught at the end.
            TransferTask task = (TransferTask)value;
            // An empty cell clears icon and text but keeps the alignment and colours of the
            // previous cell.
            if (value == null) {
                this.setIcon((Icon)null);
                this.setText("");
                return this;
            } else {
                // The size column is aligned TRAILING, the icon and counter columns CENTER, and the
                // rest LEADING.
                if (column != 3) {
                    if (column == 1 || column == 0 || column == 6 || column == 7 || column == 8) {
                        this.setHorizontalAlignment(CENTER);
                    } else {
                        this.setHorizontalAlignment(LEADING);
                    }
                } else {
                    this.setHorizontalAlignment(TRAILING);
                }

                if (!table.isRowSelected(row)) {
                    short index;
                    if (column != 0) {
                        this.setForeground(table.getForeground());
                        this.setBackground(table.getBackground());
                    } else {
                        this.setForeground(table.getForeground());
                        // Thread colour applies only for an index in [0, concurrent count); with 3
                        // concurrent threads, index 2 is coloured and index 3 or -1 gets the table
                        // background.
                        if ((index = task.threadIndex) >= 0 && index < GlobalOptions.getInstance().getConcurrentNum()) {
                            this.setBackground(GlobalOptions.getInstance().getThreadColor(index));
                        } else {
                            this.setBackground(table.getBackground());
                        }
                    }
                } else if (column != 0) {
                    // A selected row is drawn in the inactive colour only when the table lacks
                    // focus and a menu bar exists but is not showing; a null menu bar falls
                    // through to the selection colours.
                    if (!table.isFocusOwner() && AppSettings.getInstance().menuBar != null && !AppSettings.getInstance().menuBar.isShowing()) {
                        this.setForeground(table.getForeground());
                        this.setBackground(AppSettings.inactiveColor);
                    } else {
                        this.setForeground(table.getSelectionForeground());
                        this.setBackground(table.getSelectionBackground());
                    }
                } else {
                    // The selected first column keeps its previous background here; the column 0
                    // branch below sets it anyway.
                    this.setForeground(table.getForeground());
                }

                this.setFont(GlobalOptions.getInstance().getTablesFont());
                if (column == 0) {
                    // States 1, 2 and 4 get status icons, and any other state gets none.
                    switch(task.state) {
                        case 1:
                            this.setIcon(AppSettings.statusTransferringIcon);
                            break;
                        case 2:
                            // State 2 shows the scheduled icon when a schedule is attached and the
                            // queuing icon otherwise.
                            if (task.schedule != null) {
                                this.setIcon(AppSettings.statusScheduledIcon);
                            } else {
                                this.setIcon(AppSettings.statusQueuingIcon);
                            }
                            break;
                        case 4:
                            this.setIcon(AppSettings.statusFailIcon);
                            break;
                        default:
                            this.setIcon((Icon)null);
                    }

                    // Also clears the tooltip through setText, before the lines below set it.
                    this.setText("");
                    // Replaces the background chosen above, even for selected rows: state 1 with a
                    // non-negative thread index uses that thread's colour, and everything else
                    // gets the table background.
                    if (task.state == 1 && task.threadIndex >= 0) {
                        this.setToolTipText(task.getDetails() + "; " + task.getStatusText());
                        this.setBackground(GlobalOptions.getInstance().getThreadColor(task.threadIndex));
                    } else {
                        this.setToolTipText(task.getStatusText());
                        this.setBackground(table.getBackground());
                    }

                    return this;
                } else if (column == 2) {
                    this.setValue(task.source);
                    return this;
                } else if (column == 1) {
                    // Operations 0 to 5 each map to their own icon; any other value gets the chmod
                    // icon.
                    switch(task.getOperation()) {
                        case 0:
                            this.setIcon(AppSettings.arrowDownIcon);
                            break;
                        case 1:
                            this.setIcon(AppSettings.arrowUpIcon);
                            break;
                        case 2:
                            this.setIcon(AppSettings.dirRightIcon);
                            break;
                        case 3:
                            this.setIcon(AppSettings.arrowFxpIcon);
                            break;
                        case 4:
                            this.setIcon(AppSettings.syncIcon);
                            break;
                        case 5:
                            this.setIcon(AppSettings.dirDeleteIcon);
                            break;
                        default:
                            this.setIcon(AppSettings.chmodIcon);
                    }

                    this.setText("");
                    // Set after setText("") so the details survive as the tooltip while no text is
                    // visible.
                    this.setToolTipText(task.getDetails());
                    return this;
                } else if (column == 9) {
                    this.setIcon((Icon)null);
                    // The local path is shown only when a target is present and the task is not of
                    // binary type.
                    if (task.target != null && !task.isBinaryType()) {
                        this.setText(task.target.getAbsolutePath());
                        return this;
                    } else {
                        this.setText("");
                        return this;
                    }
                } else if (column == 10) {
                    this.setIcon((Icon)null);
                    this.setText(task.getDetails());
                    return this;
                } else if (column != 4) {
                    if (column == 5) {
                        this.setIcon((Icon)null);
                        if (task.state == 1) {
                            double speed;
                            // Speed appears only for a running task with non-negative speed and an
                            // operation other than 3; 1536.4 rounds to 1536 before formatSize and
                            // "/s" are applied.
                            if (!((speed = task.getSpeed()) < 0.0D) && task.getOperation() != 3) {
                                this.setText(Utils.formatSize(Math.round(speed)) + "/s");
                                return this;
                            } else {
                                this.setText("");
                                return this;
                            }
                        } else {
                            this.setText("");
                            return this;
                        }
                    } else if (column == 7) {
                        this.setIcon((Icon)null);
                        if (task.state == 1 && task.startTime != 0L) {
                            long time = 0L;
                            // Elapsed time ends at lastUpdate when it is positive, otherwise now;
                            // startTime 1000 and lastUpdate 61000 give 60000 ms, passed on as 60.0
                            // seconds.
                            if (task.lastUpdate <= 0L) {
                                time = System.currentTimeMillis() - task.startTime;
                            } else {
                                time = task.lastUpdate - task.startTime;
                            }

                            // A negative span, such as a lastUpdate before startTime, shows
                            // nothing.
                            if (time < 0L) {
                                this.setText("");
                                return this;
                            } else {
                                this.setText(Utils.formatHms((double)time / 1000.0D));
                                return this;
                            }
                        } else {
                            this.setText("");
                            return this;
                        }
                    } else if (column == 6) {
                        this.setIcon((Icon)null);
                        if (task.state != 1) {
                            this.setText("");
                            return this;
                        } else {
                            long size;
                            // Zero bytes so far leaves the cell empty, which also keeps the
                            // division below from dividing by zero.
                            if ((size = task.lastBytes) == 0L) {
                                this.setText("");
                                return this;
                            } else {
                                long timeLastWrite;
                                // With a size of 10,000,000, 4,000,000 bytes done, lastBytes
                                // 4,000,000 and 30,000 ms elapsed, the estimate is 6000 × 30000 /
                                // 4,000,000 = 45 seconds.
                                if ((timeLastWrite = task.lastUpdate - task.startTime) < 0L) {
                                    this.setText("");
                                    return this;
                                } else {
                                    // Remaining time estimated from the bytes left and the rate so far
                                    this.setText(Utils.formatHms((double)(task.getSize() - task.bytesDone) / 1000.0D * (double)timeLastWrite / (double)size));
                                    return this;
                                }
                            }
                        }
                    } else {
                        long size;
                        if (column == 3) {
                            this.setIcon((Icon)null);
                            // A size of -1 is shown as a blank cell.
                            if ((size = task.getSize()) == -1L) {
                                this.setText("");
                                return this;
                            } else {
                                this.setText(Utils.formatSize(size));
                                return this;
                            }
                        } else if (column == 8) {
                            this.setIcon((Icon)null);
                            // Retries are shown only when there has been at least one.
                            size = (long)task.retryCount;
                            this.setText(size > 0L ? String.valueOf(size) : "");
                            return this;
                        } else {
                            // Columns not matched above pass the whole task to setValue.
                            this.setValue(value);
                            return this;
                        }
                    }
                } else {
                    // The range 0 to 100 matches the percentages set below; the background comes
                    // from the table seen at first creation only.
                    if (this.progressBar == null) {
                        this.progressBar = new JProgressBar();
                        this.progressBar.setStringPainted(true);
                        this.progressBar.setMinimum(0);
                        this.progressBar.setMaximum(100);
                        this.progressBar.setBackground(table.getBackground());
                    }

                    // Running tasks with operation 3 get a "%->" label: progress 0.456 becomes
                    // (int) 45.6 = 45 and shows "45%->".
                    if (task.state == 1 && task.getOperation() == 3) {
                        // The border is painted only on selected rows.
                        if (!table.isRowSelected(row)) {
                            this.progressBar.setBorderPainted(false);
                        } else {
                            this.progressBar.setBorderPainted(true);
                        }

                        int percent;
                        if (task.state == 1) {
                            percent = (int)(task.getProgress() * 100.0D);
                            this.progressBar.setValue(percent);
                            this.progressBar.setString(this.progressBar.getValue() + "%->");
                            return this.progressBar;
                        } else {
                            percent = (int)(task.getProgress() * 100.0D);
                            this.progressBar.setValue(percent);
                            this.progressBar.setString((String)null);
                            return this.progressBar;
                        }
                    } else {
                        if (!table.isRowSelected(row)) {
                            this.progressBar.setBorderPainted(false);
                        } else {
                            this.progressBar.setBorderPainted(true);
                        }

                        // A null string makes the painted bar show its own percentage text.
                        this.progressBar.setString((String)null);
                        this.progressBar.setValue((int)(task.getProgress() * 100.0D));
                        return this.progressBar;
                    }
                }
            }
        } catch (Exception e) {
            // The label is returned with whatever state the failing cell had already set.
            Exception ex;
            (ex = e).printStackTrace();
            return this;
        }
    }

    /**
     * Shows an FtpFile by display name. Type 0 takes its icon from the name, directories get the
     * directory icon, and other entries get a per-entry icon. Another SiteFile shows its path.
     */
    public void setValue(Object value) {
        // Cleared first so a value that sets no icon shows none.
        this.setIcon((Icon)null);
        if (value instanceof FtpFile) {
            FtpFile fileEntry = (FtpFile)value;
            // The text comes from getName2, while the type 0 icon lookup below uses getName.
            String filename = fileEntry.getName2();
            fileEntry.getName();
            this.setText(filename);
            Icon icon;
            if (fileEntry.getType() == 0) {
                icon = AppSettings.getInstance().getFileChooserView().getIconByName(fileEntry.getName());
            } else if (fileEntry.isDirectory()) {
                icon = AppSettings.getInstance().getFileChooserView().getDirectoryIcon();
            } else {
                icon = AppSettings.getInstance().getFileChooserView().getNodeIcon(fileEntry);
            }

            this.setIcon(icon);
        } else if (value instanceof SiteFile) {
            SiteFile fileEntry = (SiteFile)value;
            this.setText(fileEntry.getPath());
            this.setIcon(AppSettings.getInstance().getFileChooserView().getNodeIcon(fileEntry));
        } else {
            // The default renderer shows the value's toString, or empty text for null, and this
            // class's setText also copies it into the tooltip.
            super.setValue(value);
        }

    }

}
