/*
 * Shows every field of one log record in a separate window and lets the user step through the
 * owning viewer's table from it. Each move, whether from a toolbar button, a Move menu item or an
 * arrow key in the message area, changes the selected row of the viewer's log table. It then
 * reloads the fields from the newly selected row object. The wrap toolbar toggle and the
 * Preference menu's check box drive the same two settings on the message area and keep each
 * other's state in step. All components are built during construction, and setLogRecord relies on
 * them already existing.
 */
package gianluca.utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

/**
 * Acts as the key listener of the message area and its scroll pane, so arrow keys pressed there
 * also move through the table.
 */
public class LogRecordDetailsDialog extends JDialog implements KeyListener {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JLabel timeLabel = null;
	private JLabel millisecLabel = null;
	private JLabel classLabel = null;
	private JLabel methodLabel = null;
	private JLabel timeValue = null;
	private JLabel millisecValue = null;
	private JLabel classValue = null;
	private JLabel methodValue = null;
	private JTextArea messageValue = null;
	private JMenu moveMenu = null;
	private JMenu wrapMenu = null;
	private JCheckBoxMenuItem wrapLineMenuItem = null;
	private JMenuBar jMenuBar1 = null;
	private JLabel messageLabel = null;
	private JScrollPane messageScrollpane = null;
	private JLabel sequenceLabel = null;
	private JLabel loggerLabel = null;
	private JLabel levelLabel = null;
	private JLabel sequenceValue = null;
	private JLabel loggerValue = null;
	private JMenuItem next = null;
	private JMenuItem previous = null;
	private JMenuItem first = null;
	private JMenuItem last = null;
	private JLabel levelValue = null;
	private JLabel threadLabel = null;
	private JLabel threadValue = null;
	/**
	 * The owning viewer; every movement reads and changes the selection of its log table.
	 */
	private LogViewer logViewer = null;
	private JPanel basePanel = null;
	private JToolBar toolBar;
	private JToggleButton toggleWrap;

	/**
	 * The owner becomes both the parent window and the source of table rows. All components exist
	 * once the constructor returns, so setLogRecord may be called right after.
	 */
	public LogRecordDetailsDialog(LogViewer owner) {
		super(owner);
		this.logViewer = owner;
		initialize();
	}

	/**
	 * Copies each field of the record into its label or text area; the record must not be null,
	 * since every field is read from it.
	 */
	public void setLogRecord(LogRecord logRecord) {
		timeValue.setText(logRecord.getTime().toString());
		millisecValue.setText(String.valueOf(logRecord.getMillisec()));
		sequenceValue.setText(String.valueOf(logRecord.getSequence()));
		loggerValue.setText(logRecord.getLogger());
		levelValue.setText(logRecord.getLevel());
		classValue.setText(logRecord.getCodeClass());
		methodValue.setText(logRecord.getCodeMethod());
		messageValue.setText(logRecord.getMessage());
		// After setText the caret sits at the end of the new text; moving it back to 0 makes the
		// scroll pane show the start of a long message instead of its end.
		messageValue.setCaretPosition(0);
		threadValue.setText(logRecord.getApplicationThread());
	}

	/**
	 * The menu bar is built before the content pane. That way wrapLineMenuItem already exists
	 * before the wrap toggle button can send it a state change.
	 */
	private void initialize() {
		// Opens at 607 by 300 and cannot be shrunk below 400 by 300.
		setSize(607, 300);
		setMinimumSize(new Dimension(400, 300));
		setTitle("Log Record Details");
		jMenuBar1 = new JMenuBar();
		setJMenuBar(jMenuBar1);
		jMenuBar1.add(getMoveMenu());
		jMenuBar1.add(getWrapMenu());
		setContentPane(getJContentPane());
	}

	/**
	 * Lays the fields out in a two-column GridBagLayout. The toolbar sits on row 0. Rows 1 to 8
	 * pair a bold, right-aligned name in column 0 with its value in column 1, in the order time,
	 * milliseconds, sequence, logger, level, class, method and thread. The message caption is on
	 * row 9 and the message area on row 10. Everything is built only on the first call.
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints threadValueConstraints = new GridBagConstraints();
			threadValueConstraints.gridx = 1;
			threadValueConstraints.insets = new Insets(0, 7, 0, 0);
			threadValueConstraints.fill = GridBagConstraints.NONE;
			threadValueConstraints.anchor = GridBagConstraints.WEST;
			threadValueConstraints.gridy = 8;
			threadValue = new JLabel();
			// Placeholder texts like this show only until setLogRecord overwrites them.
			threadValue.setText("JLabel91");
			GridBagConstraints threadLabelConstraints = new GridBagConstraints();
			threadLabelConstraints.gridx = 0;
			threadLabelConstraints.anchor = GridBagConstraints.EAST;
			threadLabelConstraints.gridy = 8;
			threadLabel = new JLabel();
			threadLabel.setText("Thread:");
			threadLabel.setFont(new Font("Default", Font.BOLD, 12));
			GridBagConstraints levelValueConstraints = new GridBagConstraints();
			levelValueConstraints.gridx = 1;
			levelValueConstraints.anchor = GridBagConstraints.WEST;
			levelValueConstraints.insets = new Insets(0, 7, 0, 0);
			levelValueConstraints.gridy = 5;
			levelValue = new JLabel();
			levelValue.setText("JLabel");
			GridBagConstraints loggerValueConstraints = new GridBagConstraints();
			loggerValueConstraints.gridx = 1;
			loggerValueConstraints.anchor = GridBagConstraints.WEST;
			loggerValueConstraints.insets = new Insets(0, 7, 0, 0);
			loggerValueConstraints.gridy = 4;
			loggerValue = new JLabel();
			loggerValue.setText("JLabel");
			GridBagConstraints sequenceValueConstraints = new GridBagConstraints();
			sequenceValueConstraints.gridx = 1;
			sequenceValueConstraints.anchor = GridBagConstraints.WEST;
			sequenceValueConstraints.insets = new Insets(0, 7, 0, 0);
			sequenceValueConstraints.gridy = 3;
			sequenceValue = new JLabel();
			sequenceValue.setText("JLabel");
			GridBagConstraints levelLabelConstraints = new GridBagConstraints();
			levelLabelConstraints.gridx = 0;
			levelLabelConstraints.anchor = GridBagConstraints.EAST;
			levelLabelConstraints.gridy = 5;
			levelLabel = new JLabel();
			levelLabel.setText("Level:");
			levelLabel.setFont(new Font("Default", Font.BOLD, 12));
			GridBagConstraints loggerLabelConstraints = new GridBagConstraints();
			loggerLabelConstraints.gridx = 0;
			loggerLabelConstraints.anchor = GridBagConstraints.EAST;
			loggerLabelConstraints.gridy = 4;
			loggerLabel = new JLabel();
			loggerLabel.setText("Logger:");
			loggerLabel.setFont(new Font("Default", Font.BOLD, 12));
			GridBagConstraints sequenceLabelConstraints = new GridBagConstraints();
			sequenceLabelConstraints.gridx = 0;
			sequenceLabelConstraints.anchor = GridBagConstraints.EAST;
			sequenceLabelConstraints.gridy = 3;
			sequenceLabel = new JLabel();
			sequenceLabel.setText("Sequence:");
			sequenceLabel.setFont(new Font("Default", Font.BOLD, 12));
			// Spans both columns and takes all extra height, so making the dialog taller grows
			// only the message area.
			GridBagConstraints messageScrollpaneConstraints = new GridBagConstraints();
			messageScrollpaneConstraints.fill = GridBagConstraints.BOTH;
			messageScrollpaneConstraints.gridy = 10;
			messageScrollpaneConstraints.weightx = 1.0;
			messageScrollpaneConstraints.weighty = 1.0;
			messageScrollpaneConstraints.gridwidth = 2;
			messageScrollpaneConstraints.gridx = 0;
			GridBagConstraints messageLabelConstraints = new GridBagConstraints();
			messageLabelConstraints.gridx = 0;
			messageLabelConstraints.anchor = GridBagConstraints.WEST;
			messageLabelConstraints.ipady = 1;
			// The ten-pixel top inset separates the message caption from the field rows above it.
			messageLabelConstraints.insets = new Insets(10, 0, 0, 0);
			messageLabelConstraints.gridy = 9;
			messageLabel = new JLabel();
			messageLabel.setText("Message:");
			messageLabel.setFont(new Font("Default", Font.BOLD, 12));
			GridBagConstraints methodValueConstraints = new GridBagConstraints();
			methodValueConstraints.gridx = 1;
			// A non-zero weight on value cells lets column 1 take the spare width, so column 0
			// stays as wide as its widest name.
			methodValueConstraints.weightx = 1.0D;
			methodValueConstraints.anchor = GridBagConstraints.WEST;
			methodValueConstraints.insets = new Insets(0, 7, 0, 0);
			methodValueConstraints.gridy = 7;
			methodValue = new JLabel();
			methodValue.setText("JLabel");
			GridBagConstraints classValueConstraints = new GridBagConstraints();
			classValueConstraints.gridx = 1;
			classValueConstraints.weightx = 1.0D;
			classValueConstraints.anchor = GridBagConstraints.WEST;
			classValueConstraints.insets = new Insets(0, 7, 0, 0);
			classValueConstraints.gridy = 6;
			classValue = new JLabel();
			classValue.setText("JLabel");
			GridBagConstraints millisecValueConstraints = new GridBagConstraints();
			millisecValueConstraints.gridx = 1;
			millisecValueConstraints.weightx = 1.0D;
			millisecValueConstraints.anchor = GridBagConstraints.WEST;
			millisecValueConstraints.insets = new Insets(0, 7, 0, 0);
			millisecValueConstraints.gridy = 2;
			millisecValue = new JLabel();
			millisecValue.setText("JLabel");
			GridBagConstraints timeValueConstraints = new GridBagConstraints();
			timeValueConstraints.gridx = 1;
			timeValueConstraints.weightx = 1.0D;
			timeValueConstraints.anchor = GridBagConstraints.WEST;
			timeValueConstraints.insets = new Insets(0, 7, 0, 0);
			timeValueConstraints.gridy = 1;
			timeValue = new JLabel();
			timeValue.setText("JLabel");
			GridBagConstraints methodLabelConstraints = new GridBagConstraints();
			methodLabelConstraints.gridx = 0;
			methodLabelConstraints.anchor = GridBagConstraints.EAST;
			methodLabelConstraints.weightx = 0.0D;
			methodLabelConstraints.gridy = 7;
			methodLabel = new JLabel();
			methodLabel.setText("Method:");
			methodLabel.setFont(new Font("Default", Font.BOLD, 12));
			GridBagConstraints classLabelConstraints = new GridBagConstraints();
			classLabelConstraints.gridx = 0;
			classLabelConstraints.anchor = GridBagConstraints.EAST;
			classLabelConstraints.weightx = 0.0D;
			classLabelConstraints.gridy = 6;
			classLabel = new JLabel();
			classLabel.setText("Class:");
			classLabel.setFont(new Font("Default", Font.BOLD, 12));
			GridBagConstraints millisecLabelConstraints = new GridBagConstraints();
			millisecLabelConstraints.gridx = 0;
			millisecLabelConstraints.anchor = GridBagConstraints.EAST;
			millisecLabelConstraints.weightx = 0.0D;
			millisecLabelConstraints.gridy = 2;
			millisecLabel = new JLabel();
			millisecLabel.setText("Milleseconds:");
			millisecLabel.setBackground(new Color(204, 204, 204));
			millisecLabel.setDisplayedMnemonic(0);
			millisecLabel.setFont(new Font("Default", Font.BOLD, 12));
			GridBagConstraints timeLabelConstraints = new GridBagConstraints();
			timeLabelConstraints.gridx = 0;
			timeLabelConstraints.anchor = GridBagConstraints.EAST;
			timeLabelConstraints.weightx = 0.0D;
			timeLabelConstraints.gridy = 1;
			timeLabel = new JLabel();
			timeLabel.setText("Time:");
			timeLabel.setBackground(new Color(204, 204, 204));
			timeLabel.setForeground(Color.black);
			timeLabel.setFont(new Font("Default", Font.BOLD, 12));

			GridBagConstraints gridBagConstraintsToolbar = new GridBagConstraints();
			gridBagConstraintsToolbar.gridx = 0;
			gridBagConstraintsToolbar.anchor = GridBagConstraints.EAST;
			gridBagConstraintsToolbar.weightx = 0.0D;
			gridBagConstraintsToolbar.gridy = 0;

			toolBar = new JToolBar("Still draggable");
			JButton first = new JButton("<<");
			first.setToolTipText("First record");
			// None of the toolbar buttons can take focus, so a click leaves keyboard focus where
			// it was, for example in the message area whose key listener handles the arrow keys.
			first.setFocusable(false);
			JButton before = new JButton("<");
			before.setFocusable(false);
			before.setToolTipText("Previous record");
			JButton next = new JButton(">");
			next.setFocusable(false);
			next.setToolTipText("Next record");
			JButton last = new JButton(">>");
			last.setFocusable(false);
			last.setToolTipText("Last record");
			toggleWrap = new JToggleButton("w");
			toggleWrap.setFocusable(false);
			toggleWrap.setToolTipText("Wrap message line");
			toolBar.add(first);
			toolBar.add(before);
			toolBar.add(next);
			toolBar.add(last);
			toolBar.addSeparator();
			toolBar.add(toggleWrap);
			toolBar.setFloatable(false);
			toolBar.setFocusable(false);

			// Toolbar buttons call the same movement methods as the Move menu items and the arrow
			// keys.
			first.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					firstRow();
				}
			});
			before.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					previousRow();
				}
			});
			next.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					nextRow();
				}
			});
			last.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					lastRow();
				}
			});

			final LogRecordDetailsDialog logRecordDetailsDialog = this;
			// Applies the wrap setting and mirrors it onto the menu check box. With wrapping on,
			// long lines break at the viewport width and no horizontal scroll bar appears; with it
			// off, the scroll bar appears as needed. Calling setSelected on the check box fires no
			// action event, so this does not re-enter the menu's listener.
			toggleWrap.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						wrapLineMenuItem.setSelected(true);
						logRecordDetailsDialog.messageScrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
						logRecordDetailsDialog.messageValue.setLineWrap(true);
					} else {
						wrapLineMenuItem.setSelected(false);
						logRecordDetailsDialog.messageScrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						logRecordDetailsDialog.messageValue.setLineWrap(false);
					}
				}
			});

			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.setSize(new Dimension(307, 254));
			jContentPane.add(toolBar, gridBagConstraintsToolbar);
			jContentPane.add(timeLabel, timeLabelConstraints);
			jContentPane.add(millisecLabel, millisecLabelConstraints);
			jContentPane.add(classLabel, classLabelConstraints);
			jContentPane.add(methodLabel, methodLabelConstraints);
			jContentPane.add(timeValue, timeValueConstraints);
			jContentPane.add(millisecValue, millisecValueConstraints);
			jContentPane.add(classValue, classValueConstraints);
			jContentPane.add(methodValue, methodValueConstraints);
			jContentPane.add(messageLabel, messageLabelConstraints);
			// This call also creates the message text area, which setLogRecord and both wrap
			// listeners use later.
			jContentPane.add(getMessageScrollpane(), messageScrollpaneConstraints);
			jContentPane.add(sequenceLabel, sequenceLabelConstraints);
			jContentPane.add(loggerLabel, loggerLabelConstraints);
			jContentPane.add(levelLabel, levelLabelConstraints);
			jContentPane.add(sequenceValue, sequenceValueConstraints);
			jContentPane.add(loggerValue, loggerValueConstraints);
			jContentPane.add(levelValue, levelValueConstraints);
			jContentPane.add(threadLabel, threadLabelConstraints);
			jContentPane.add(threadValue, threadValueConstraints);
		}
		return jContentPane;
	}

	private JTextArea getMessageValue() {
		if (messageValue == null) {
			messageValue = new JTextArea();
			messageValue.setEditable(false);
			messageValue.setFont(new Font("Default", Font.PLAIN, 14));
			// Key presses in the read-only message area reach keyPressed, which turns arrow keys
			// into row moves.
			messageValue.addKeyListener(this);
		}
		return messageValue;
	}

	private JScrollPane getMessageScrollpane() {
		if (messageScrollpane == null) {
			messageScrollpane = new JScrollPane();
			messageScrollpane.setViewportView(getMessageValue());
			messageScrollpane.addKeyListener(this);
		}
		return messageScrollpane;
	}

	/**
	 * Lists next, previous, first and last. Each getter builds its item once and wires it to the
	 * matching movement method.
	 */
	private JMenu getMoveMenu() {
		if (moveMenu == null) {
			moveMenu = new JMenu();
			moveMenu.setText("Move");
			moveMenu.add(getNext());
			moveMenu.add(getPrevious());
			moveMenu.add(getFirst());
			moveMenu.add(getLast());
		}
		return moveMenu;
	}

	private JMenuItem getNext() {
		if (next == null) {
			next = new JMenuItem();
			next.setText("Next ->");
			next.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					nextRow();
				}
			});
		}
		return next;
	}

	private JMenuItem getPrevious() {
		if (previous == null) {
			previous = new JMenuItem("Previous <-");
			previous.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					previousRow();
				}
			});
		}
		return previous;
	}

	private JMenuItem getFirst() {
		if (first == null) {
			first = new JMenuItem("First |<<-");
			first.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					firstRow();
				}
			});
		}
		return first;
	}

	private JMenuItem getLast() {
		if (last == null) {
			last = new JMenuItem("Last ->>|");
			last.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					lastRow();
				}
			});
		}
		return last;
	}

	/**
	 * getSelectedRow returns -1 when nothing is selected, which passes the bound check and selects
	 * row 0. Example: with 5 rows, row 3 moves to 4, while at row 4 the check 4 < 4 fails and
	 * nothing changes.
	 */
	private void nextRow() {
		int row = logViewer.getLogTable().getSelectedRow();
		int rowCount = logViewer.getLogTable().getRowCount();
		if (row < rowCount - 1) {
			logViewer.getLogTable().setRowSelectionInterval(row + 1, row + 1);
			// Scrolls the viewer so the new row's top-left corner sits at the top of its viewport,
			// keeping the row in view while stepping down; the other moves do not scroll.
			Rectangle rect = logViewer.getLogTable().getCellRect(row + 1, 0, true);
			logViewer.getTableScrollPane().getViewport().setViewPosition(rect.getLocation());
			refresh();
		}
	}

	/**
	 * Moves only when a row above exists; at row 0, or with no selection (-1), it does nothing.
	 */
	private void previousRow() {
		int row = logViewer.getLogTable().getSelectedRow();
		if (row > 0) {
			logViewer.getLogTable().setRowSelectionInterval(row - 1, row - 1);
			refresh();
		}
	}

	/**
	 * Selects row 0 whatever was selected before.
	 */
	private void firstRow() {
		logViewer.getLogTable().setRowSelectionInterval(0, 0);
		refresh();
	}

	/**
	 * Selects the last index of the table's current row count; with 5 rows that is index 4.
	 */
	private void lastRow() {
		int rowCount = logViewer.getLogTable().getRowCount();
		logViewer.getLogTable().setRowSelectionInterval(rowCount - 1, rowCount - 1);
		refresh();
	}

	/**
	 * Reads the record from the table's current selection, so it must run after the selection has
	 * been changed. It updates the dialog instance that the viewer hands back.
	 */
	private void refresh() {
		logViewer.getLogRecordDetailsDialog().setLogRecord((LogRecord)logViewer.getLogTable().getSelectedRowObject());
	}

	/**
	 * Down and Up step one row, and Left and Right jump to the first and last row. The event is
	 * not consumed, so the text area still handles the key as usual.
	 */
	public void keyPressed(KeyEvent e) {
		int keyCode = e.getKeyCode();
		switch (keyCode) {
			case KeyEvent.VK_DOWN:
				nextRow();
				break;
			case KeyEvent.VK_UP:
				previousRow();
				break;
			case KeyEvent.VK_LEFT:
				firstRow();
				break;
			case KeyEvent.VK_RIGHT:
				lastRow();
				break;
			default:
				break;
		}
	}

	/**
	 * Only key presses navigate; releases and typed characters are ignored.
	 */
	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Builds the Preference menu with its single Wrap line check box, once. The check box field is
	 * assigned here, so this must run before the wrap toggle can change state; initialize calls it
	 * before building the content pane.
	 */
	public JMenu getWrapMenu() {
		if (wrapMenu == null) {
			wrapMenu = new JMenu();
			wrapMenu.setText("Preference");
			wrapLineMenuItem = new JCheckBoxMenuItem("Wrap line");

			final LogRecordDetailsDialog logRecordDetailsDialog = this;
			ActionListener aListener = new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// The source is the check box itself, whose model already holds the state
					// after the user's click.
					AbstractButton aButton = (AbstractButton)event.getSource();
					boolean selected = aButton.getModel().isSelected();
					if (selected) {
						logRecordDetailsDialog.messageScrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
						logRecordDetailsDialog.messageValue.setLineWrap(true);
						// Mirrors the state onto the toolbar toggle. That fires the toggle's item
						// listener, which applies the same setting again and sets the check box to
						// the value it already has.
						logRecordDetailsDialog.toggleWrap.setSelected(true);
					} else {
						logRecordDetailsDialog.messageScrollpane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
						logRecordDetailsDialog.messageValue.setLineWrap(false);
						logRecordDetailsDialog.toggleWrap.setSelected(false);
					}
				}
			};
			wrapLineMenuItem.addActionListener(aListener);
			wrapMenu.add(wrapLineMenuItem);
		}
		return wrapMenu;
	}
}
