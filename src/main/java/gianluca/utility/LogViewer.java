/*
 * Swing frame that loads a log file into a table, shows a record's details on double-click and can
 * open more files in further frames. A file travels from main's argument, the Open button or the
 * File menu through chooseFile into loadLogFile, which builds a fresh LogTableModel, swaps it into
 * the table, then updates the file label and window title. Components are built lazily by getters
 * on first call, and the constructor's initialize wires the menus and content pane. A static
 * Preferences node remembers the last log directory across runs, and a static window count makes
 * disposing the last counted frame end the JVM. Version and about texts are read from the
 * classpath once, when the class loads.
 */
package gianluca.utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import sbrunner.gui.tableView.TableView;

/**
 * Main class of application.
 */
public class LogViewer extends JFrame implements LogTableModelListener{

	private static final long serialVersionUID = 1L;

    /**
     * Callback from the table model when a log file can't be parsed, also reused by chooseFile for
     * load failures; shows a modal error dialog over this frame with the message as given.
     */
    public void logFileParseError(String msg) {
        JOptionPane.showMessageDialog(
            this,
            msg,
            "Parse error",
            JOptionPane.ERROR_MESSAGE);
    }

	/**
	 * Usage text carried by the exception main throws on too many arguments; the class name is
	 * taken at run time, giving "java gianluca.utility.LogViewer [path/to/julfile.xml]".
	 */
	public static final String SYNTAX_MSG = new StringBuilder()
		.append("java ")
		.append(LogViewer.class.getName())
		.append(" [path/to/julfile.xml]")
		.toString();

    /**
     *  File filter accepting directories and files ending in ".xml" or ".log".
     */
    protected	FileFilter	xmlLogFileFilter	= new FileFilter() {

		/* (non-Javadoc)
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File f) {
			// Directories must pass so the chooser can browse into them; the suffix test is
			// case-sensitive, so "app.log" passes while "APP.LOG" and "app.txt" do not.
			if (!f.isDirectory() &&
					!f.getName().endsWith(".xml") &&
					!f.getName().endsWith(".log")) {
				return false;
			}
			return true;
		}

		@Override
		public String getDescription() {
			return "*.xml, *.log";
		}
    };

	/**
	 * Built once and cached: Open, New window, a separator, then the autorefresh toggle, left to
	 * right; setFloatable(false) keeps it fixed in the frame.
	 */
	private JToolBar getToolBar() {
		if (toolBar == null) {
			toolBar = new JToolBar();
			toolBar.setFloatable(false);

			toolBar.add(getOpenButton());
			toolBar.add(getNewWindowButton());
			toolBar.add(new javax.swing.JToolBar.Separator());

			toolBar.add(getAutorefreshToggleButton());

		}
		return toolBar;
	}

	/**
	 * Lazily built, so loadLogFile can read its selected state through this getter even though the
	 * toolbar builds it too; both get the same instance.
	 */
	private JToggleButton getAutorefreshToggleButton() {
		if(autorefreshToggleButton == null) {
			autorefreshToggleButton = new JToggleButton();
			autorefreshToggleButton.setIcon(new ImageIcon(getClass().getResource("/resources/execrefresh_16.png")));
			autorefreshToggleButton.setToolTipText("Autorefresh");
			autorefreshToggleButton.addItemListener(new java.awt.event.ItemListener() {
				@Override
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					// Acts on the model currently in the table. loadLogFile hands the toggle's
					// state on to each model it installs.
					if(e.getStateChange() == java.awt.event.ItemEvent.SELECTED) {
						((LogTableModel)getLogTable().getDataModel()).setRefreshEnabled(true);
					} else {
						((LogTableModel)getLogTable().getDataModel()).setRefreshEnabled(false);
					}
				}
			});
		}
		return autorefreshToggleButton;
	}

	/**
	 * Runs the same chooseFile path as the File menu's open item, loading into this frame.
	 */
	private JButton getOpenButton() {
		if(openButton == null) {
			openButton = new JButton();
			openButton.setIcon(new ImageIcon(getClass().getResource("/resources/open_16.png")));
			openButton.setToolTipText("Open log file");
			final LogViewer logViewer = this;
			openButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					logViewer.chooseFile();
				}
			});
		}
		return openButton;
	}

	/**
	 * Shares openFileInNewWindow with the File menu's matching item.
	 */
	private JButton getNewWindowButton() {
		if(newWindowButton == null) {
			newWindowButton = new JButton();
			newWindowButton.setIcon(new ImageIcon(getClass().getResource("/resources/Crystal_Clear_action_window_new_16.png")));
			newWindowButton.setToolTipText("Open log file in new window");
			newWindowButton.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					openFileInNewWindow();
				}
			});
		}
		return newWindowButton;
	}

	/**
	 * Checks the optional argument on the calling thread, then builds and shows the first frame on
	 * the Swing event thread.
	 */
	public static void main(String[] args) {



        // Zero or one argument is accepted; args.length can't be negative, so only two or more
        // arguments reach the usage exception.
        if ((args.length >= 0) && (args.length <= 1 )) {
            ; // fine
        } else {
            throw new IllegalArgumentException(
                SYNTAX_MSG);
        }

        File specifiedFile = null;
        if (args.length == 1)
            specifiedFile = new File(args[0]);

        // A path naming a file preloads it, a directory seeds the chooser, and a path naming
        // neither, such as one that doesn't exist, leaves both null so an empty window opens.
        final File autoLoadFile =
            (specifiedFile != null) && specifiedFile.isFile() ?
             specifiedFile : null;

        final File autoLoadDir =
            (specifiedFile != null) && specifiedFile.isDirectory() ?
             specifiedFile : null;

        // Unreadable inputs are refused here, before any window exists, so the error surfaces from
        // main itself.
        if ((autoLoadFile != null) && !autoLoadFile.canRead())
            throw new IllegalArgumentException(
                "File is not a readable normal file: " + autoLoadFile);

        if ((autoLoadDir != null) && !autoLoadDir.canRead())
            throw new IllegalArgumentException(
                "File is not a readable normal dir: " + autoLoadDir);

		// Frame creation runs on the event dispatch thread; the Runnable captures the two final
		// locals computed above.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				LogViewer thisInst = new LogViewer();
				// DISPOSE_ON_CLOSE routes a window close through the overridden dispose, which
				// lowers the window count and exits after the last frame.
				thisInst.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				thisInst.setLocationRelativeTo(null);
				thisInst.setVisible(true);

				// The frame is shown before loading, so a failed load throws on the event thread
				// with the window already visible.
				if (autoLoadFile != null) {
					try {
						thisInst.loadLogFile(autoLoadFile);
					} catch (Exception e) {
	                    throw new IllegalArgumentException(
	                            String.format(
	                            "Failed to load input file '%s': %s",
	                            autoLoadFile.toString(),
	                            e.toString()));
					}

				} else if (autoLoadDir != null) {
					// Writing logDir first makes chooseFile open in the given directory, and the
					// value stays in the user preferences for later runs.
					prefs.put("logDir", autoLoadDir.getPath());
	                	thisInst.chooseFile();
				}
			}
		});
	}

	/**
	 * Menus and the About item are built at field initialization, before the constructor calls
	 * initialize, which fills and attaches them.
	 */
	private JMenu		editMenu 		= new JMenu("Edit");
	private JMenu		helpMenu 		= new JMenu("Help");
	private JMenu		fileMenu		= new JMenu("File");
	private JMenuItem	aboutItem		= new JMenuItem("About");
	private JMenuItem	exitMenuItem	= null;
	/**
	 * Created in getJContentPane, so it stays null until the content pane is built; getFileName
	 * and reTitle depend on that having happened.
	 */
	private JLabel		fileName		= null;
	private JLabel		fileNameLabel	= null;
	private JPanel		jContentPane	= null;

	/**
	 * Created once on first use by getLogRecordDetailsDialog and reused for every record shown.
	 */
	private LogRecordDetailsDialog	logRecordDetailsDialog	= null;
	private LogRecordDetailsDialog	logRecordDetailsPanel	= null;


	private ListSelectionModel	listSelectionModel	= null;
	private TableView			logTable			= null;
	private JMenuBar			LogViewerMenu		= null;
	private JSeparator			menuSeparator		= null;
	private JMenuItem			openFileMenuItem	= null;
    private JMenuItem			openInNewWindow      = null;
	private JMenuItem			preferencesItem		= null;
	private JScrollPane			tableScrollPane		= null;
	private JToolBar			toolBar				= null;
	private JToggleButton		autorefreshToggleButton = null;
	private JButton				openButton = null;
	private JButton				newWindowButton = null;
	/**
	 * Set to the table that received the last double-click, just before its selected row is shown.
	 */
	public TableView table = null;


	/**
	 * Live frame count shared by all instances: raised in the constructor, lowered in dispose.
	 */
	private static int          numberOfWindow = 0;


	/**
	 * User node named after the simple class name, holding the logDir key read and written by
	 * chooseFile and main.
	 */
	public static Preferences		prefs;
	private static String aboutText;
	private static String versionText;
	private JSplitPane jSplitPane;
	static {
		// Declared outside the try so the finally block can close whichever reader is still open
		// if reading fails.
		InputStreamReader isr = null;
		// One 10240-char buffer is reused for both resources, so each text is cut off at 10240
		// chars.
		char[] readBuffer = new char[1024*10];
		try {
			// replaceFirst strips everything up to the last dot, so the node is "LogViewer"
			// beneath the node for the gianluca.utility package.
			prefs = Preferences.userNodeForPackage(LogViewer.class).node(LogViewer.class.getName().replaceFirst(".*\\.", ""));

			InputStream is = LogViewer.class.getResourceAsStream("/version.txt");
			if (is == null)
				throw new IllegalStateException("Required resource not in classpath:  /version.txt");
			isr = new InputStreamReader(is);
			int bytesRead = 0;
			// Reads until the reader reports no ready input or the buffer fills; bytesRead counts
			// chars read, and each read is limited to the space left.
			while (isr.ready() && bytesRead < readBuffer.length) {
				bytesRead += isr.read(readBuffer, bytesRead, readBuffer.length - bytesRead);
			}
			// Trimmed so a trailing newline doesn't land in the window title; the about text below
			// keeps its whitespace.
			versionText = new String(readBuffer, 0, bytesRead).trim();
			isr.close();

			is = LogViewer.class.getResourceAsStream("/about.txt");
			if(is == null)
				throw new IllegalStateException("Required resource not in classpath:  /about.txt");
			isr = new InputStreamReader(is);
			bytesRead = 0;
			while(isr.ready() && bytesRead < readBuffer.length)
				bytesRead += isr.read(readBuffer, bytesRead, readBuffer.length - bytesRead);
			aboutText = new String(readBuffer, 0, bytesRead);
		}catch (Exception e) {
			// Any failure, a missing resource included, aborts class initialization, so no
			// LogViewer can be created and main never runs.
			throw new IllegalStateException("Fatal setup failure during <clinit>", e);
		} finally {
			if (isr != null)
				try { isr.close(); } catch (IOException ex) {}
		}
	}

	/**
	 * This is the default constructor
	 */
	public LogViewer() {
		// initialize runs before the count goes up, so a frame whose setup throws is never
		// counted.
		super();
		initialize();
		numberOfWindow++;
	}


	/**
	 * @see JFrame#dispose()
	 */
	@Override
	public void dispose() {
		// A cancelled new-window open also ends here, but the opening frame is still counted: with
		// one frame open the count goes 1 to 2 and back to 1, so the JVM stays up.
		super.dispose();
		numberOfWindow--;
		if(numberOfWindow == 0)
		    System.exit(0);
	}




	/**
	 * Returns the label showing the path of the loaded log file.
	 *
	 * @return javax.swing.JLabel
	 */
	public JLabel getFileName() {
		return fileName;
	}


	/**
	 * Lazily creates one details dialog owned by this frame and centered on it when first made;
	 * showLogRecord reuses it for each record.
	 */
	public LogRecordDetailsDialog getLogRecordDetailsDialog() {
		if (logRecordDetailsDialog == null) {
			logRecordDetailsDialog = new LogRecordDetailsDialog(this);
			logRecordDetailsDialog.setLocationRelativeTo(this);
		}
		return logRecordDetailsDialog;
	}


	/**
	 * Pops up a JFileChooser and loads the chosen file.
	 * @return true if a file was chosen and loaded, false otherwise
	 */
	private boolean chooseFile() {
		// A fresh chooser each call; its starting directory comes from the remembered logDir
		// preference.
		JFileChooser	chooser	= new JFileChooser();
		chooser.setFileFilter(xmlLogFileFilter);

		String logDirString = prefs.get("logDir", null);
		// A remembered directory that is gone or unreadable is dropped from the preferences so
		// later calls skip it; the chooser then keeps its default start.
		if (logDirString != null) {
			File logDir = new File(logDirString);
			if (logDir.isDirectory() && logDir.canRead())
				chooser.setCurrentDirectory(logDir);
			else
				prefs.remove("logDir");
		}

		int		ret	= chooser.showOpenDialog(this);
		if (ret == JFileChooser.APPROVE_OPTION) {
			File	file	= chooser.getSelectedFile();
			if (file == null)
				return false;

			// Load errors go to a dialog, only when they carry a message, and to stderr; the
			// method then returns false without updating logDir.
			try {
				loadLogFile(file);
			} catch(LogViewerException lve) {
				if (lve.getMessage() != null)
					logFileParseError(lve.getMessage());
				System.err.println("Exception thrown: " + lve);
				lve.printStackTrace();
				return false;
			} catch (IOException ioe) {
				if (ioe.getMessage() != null)
					logFileParseError(ioe.getMessage());
				System.err.println("Exception thrown: " + ioe);
				ioe.printStackTrace();
				return false;
			}

			// Only a successful load remembers the file's parent directory, so the next chooser
			// opens there.
			prefs.put("logDir", file.getParent());
			return true;
		}
		return false;
	}


	/**
	 * Checked exception for a log file the model refused; its message is the text shown to the
	 * user.
	 */
	public static class LogViewerException extends Exception {

		static final long serialVersionUID = -7179792029080591273L;
		public LogViewerException(String s) {
			super(s);
		}
	}



	/**
	 * The new model gets its listener and file before the table is touched, so a refused file
	 * throws with the current model still in place.
	 */
	private void loadLogFile(File newFile) throws LogViewerException, IOException {
		LogTableModel logTableModel = new LogTableModel();
		logTableModel.setListener(this);
		if (!logTableModel.setLogFile(newFile))
			throw new LogViewerException("Failed to set log file '" + newFile + "'");

		((LogTableModel)getLogTable().getDataModel()).setRefreshEnabled(false);
		// Refresh on the outgoing model was just turned off so only the installed model keeps
		// refreshing; the new one then takes the toggle's state.
		getLogTable().setModel(logTableModel);
		logTableModel.setRefreshEnabled(getAutorefreshToggleButton().isSelected());
		// The label holds the canonical path, which reTitle then cuts down to a file name.
		getFileName().setText(newFile.getCanonicalPath());
		reTitle();
	}

	/**
	 * Built from the label text, so fileName must already exist. The regex drops everything up to
	 * the last slash or backslash: "/var/log/app.xml" becomes "app.xml", giving "Java Log Viewer
	 * v. <version> - app.xml"; with no file loaded the title ends in " - ".
	 */
	private void reTitle() {
		setTitle(String.format("%s v. %s - %s", "Java Log Viewer", versionText, getFileName().getText().replaceFirst(".*[/\\\\]", "")));
	}

	/**
	 * This method initializes exitMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getExitMenuItem() {
		// Quit disposes only this frame; the JVM ends only if it was the last one counted.
		if (exitMenuItem == null) {
			exitMenuItem = new JMenuItem();
			exitMenuItem.setText("Quit");
			final LogViewer logViewer = this;
			exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
	                logViewer.dispose();
				}
			});
		}
		return exitMenuItem;
	}

	/**
	 * This method initializes jContentPane
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once: a vertical split pane whose top holds a grid of toolbar, file label and
		// table, set as the whole content pane.
		if (jContentPane == null) {

			this.jSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
			this.jSplitPane.setOneTouchExpandable(true);

			JPanel jSplitPaneTopPanel = new JPanel();
			jSplitPaneTopPanel.setMinimumSize(new Dimension(297, 150));
			// Grid rows: 0 holds the toolbar across both columns, 1 the "Log File:" label and the
			// path label side by side, 2 the table across both columns.
			GridBagConstraints toolBarConstraints = new GridBagConstraints();
			toolBarConstraints.fill = GridBagConstraints.NONE;
			toolBarConstraints.gridy = 0;
			toolBarConstraints.weightx = 0.0;
			toolBarConstraints.anchor = GridBagConstraints.WEST;
			toolBarConstraints.gridwidth = 2;
			toolBarConstraints.gridx = 0;
			GridBagConstraints	fileNameValueConstraints	= new GridBagConstraints();
			fileNameValueConstraints.gridx		= 1;
			fileNameValueConstraints.anchor		= GridBagConstraints.WEST;
			// weightx 1.0 gives the path label's column all spare width, so long paths have room.
			fileNameValueConstraints.weightx	= 1.0;
			fileNameValueConstraints.insets		= new Insets(10, 7, 0, 0);
			fileNameValueConstraints.gridy		= 1;
			fileName		= new JLabel();
			fileName.setFont(new Font("Dialog", Font.BOLD, 12));
			GridBagConstraints fileNameLabelConstraints = new GridBagConstraints();
			fileNameLabelConstraints.gridx		=	0;
			fileNameLabelConstraints.anchor		=	GridBagConstraints.WEST;
			fileNameLabelConstraints.insets		=	new Insets(10, 10, 5, 0);
			fileNameLabelConstraints.gridy		=	1;
			fileNameLabel	= new JLabel();
			fileNameLabel.setText("Log File:");
			fileNameLabel.setFont(new Font("Default", Font.PLAIN, 12));
			GridBagConstraints tableConstraints = new GridBagConstraints();
			tableConstraints.fill		=	GridBagConstraints.BOTH;
			tableConstraints.gridy		=	2;
			tableConstraints.weightx	=	1.0;
			// The table is the only cell with weighty, so it fills both ways and takes all extra
			// height when the frame grows.
			tableConstraints.weighty	=	1.0;
			tableConstraints.gridheight	=	1;
			tableConstraints.gridwidth	=	2;
			tableConstraints.gridx		=	0;
			jSplitPaneTopPanel.setLayout(new GridBagLayout());
			jSplitPaneTopPanel.setPreferredSize(new Dimension(453, 300));
			jSplitPaneTopPanel.add(getTableScrollPane(), tableConstraints);
			jSplitPaneTopPanel.add(fileNameLabel, fileNameLabelConstraints);
			jSplitPaneTopPanel.add(fileName, fileNameValueConstraints);
			jSplitPaneTopPanel.add(getToolBar(), toolBarConstraints);

			this.jSplitPane.setTopComponent(jSplitPaneTopPanel);
			// Only the top component is set here; getJSplitPane hands the pane to other code.
			this.jSplitPane.setDividerLocation(0);

			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(this.jSplitPane, BorderLayout.CENTER);
		}
		return jContentPane;
	}



	/**
	 * This method initializes logTable
	 *
	 * @return the log table view
	 */
	TableView getLogTable() {
		// Starts with an empty LogTableModel, so the casts in the toggle listener, loadLogFile and
		// the preferences item find one before any file is loaded.
		if (logTable == null) {
			logTable = new TableView(new LogTableModel());
	        // Columns keep their own widths instead of shrinking to fit, and the scroll pane
	        // scrolls sideways when they overflow.
	        logTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
			logTable.addMouseListener(new java.awt.event.MouseListener() {

				@Override
				public void mouseClicked(java.awt.event.MouseEvent event) {
					// Single clicks only select; a click count of 2 or more opens the selected
					// row's record in the details dialog.
					if(event.getClickCount()==1)
						return;
					table = (TableView)event.getSource();
					showLogRecord((LogRecord) table.getSelectedRowObject());
				}

				@Override
				public void mouseEntered(java.awt.event.MouseEvent arg0) {}
				@Override
				public void mouseExited(java.awt.event.MouseEvent arg0) {}
				@Override
				public void mousePressed(java.awt.event.MouseEvent arg0) {}
				@Override
				public void mouseReleased(java.awt.event.MouseEvent arg0) {}
			});
			listSelectionModel = logTable.getSelectionModel();
			// Single selection, so the selection listener and the double-click handler deal with
			// at most one row.
			listSelectionModel.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			listSelectionModel.addListSelectionListener(
					new LogRowSelectionListener(this));


			// The same renderer class handles String, Integer, Long and Date columns, each with
			// its own instance.
			logTable.setDefaultRenderer(String.class,  new LogLevelCellRenderer());
			logTable.setDefaultRenderer(Integer.class, new LogLevelCellRenderer());
			logTable.setDefaultRenderer(Long.class, new LogLevelCellRenderer());
			logTable.setDefaultRenderer(Date.class,    new LogLevelCellRenderer());
		}
		return logTable;
	}

	/**
	 * This method initializes LogViewerMenu
	 *
	 * @return javax.swing.JMenuBar
	 */
	private JMenuBar getLogViewerMenu() {
		// Horizontal glue between Edit and Help pushes Help to the right end of the bar.
		if (LogViewerMenu == null) {
			LogViewerMenu 	= new JMenuBar();
			LogViewerMenu.add(fileMenu);
			LogViewerMenu.add(editMenu);
			LogViewerMenu.add(Box.createHorizontalGlue());
			LogViewerMenu.add(helpMenu);
		}
		return LogViewerMenu;
	}

	/**
	 * This method initializes menuSeparator
	 *
	 * @return javax.swing.JSeparator
	 */
	private JSeparator getMenuSeparator() {
		if (menuSeparator == null) {
			menuSeparator	= new JSeparator();
		}
		return menuSeparator;
	}

	/**
	 * This method initializes openFileMenuItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getOpenFileMenuItem() {
		// Menu twin of the Open toolbar button, with the same icon and the same chooseFile path.
		if (openFileMenuItem == null) {
			openFileMenuItem = new JMenuItem();
			openFileMenuItem.setText("Open log file ...");
			openFileMenuItem.setIcon(new ImageIcon(getClass().getResource("/resources/open_16.png")));
			final LogViewer logViewer = this;
			openFileMenuItem.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					logViewer.chooseFile();
				}
			});
		}
		return openFileMenuItem;
	}

	private JMenuItem getOpenInNewWindow() {
		if (openInNewWindow == null) {
			openInNewWindow = new JMenuItem();
			openInNewWindow.setText("Open log file in a new window...");
			openInNewWindow.setIcon(new ImageIcon(getClass().getResource("/resources/Crystal_Clear_action_window_new_16.png")));
			openInNewWindow.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(java.awt.event.ActionEvent e) {
					openFileInNewWindow();
				}
			});
		}
		return openInNewWindow;
	}

	/**
	 * This method initializes preferencesItem
	 *
	 * @return javax.swing.JMenuItem
	 */
	private JMenuItem getPreferencesItem() {
		// Each click builds a new dialog on the current table model; once setVisible returns, the
		// frame is repainted only if the dialog reports a change.
		if (preferencesItem == null) {
			preferencesItem = new JMenuItem();
			preferencesItem.setText("Preferences...");
			final LogViewer logViewer = this;
			preferencesItem.addActionListener(new java.awt.event.ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					PreferenceDialog preferenceDialog =
						new PreferenceDialog(logViewer, (LogTableModel)getLogTable().getDataModel());
					preferenceDialog.setLocationRelativeTo(logViewer);
					preferenceDialog.setVisible(true);
					if(preferenceDialog.isPreferenceChanged()) {
						logViewer.repaint();
					}
				}
			});
		}
		return preferencesItem;
	}

	/**
	 * This method initializes tableScrollPane
	 *
	 * @return javax.swing.JScrollPane
	 */
	JScrollPane getTableScrollPane() {
		// Wraps the lazily built table, so the first call here also creates the table.
		if (tableScrollPane == null) {
			tableScrollPane	= new JScrollPane();
			tableScrollPane.setViewportView(getLogTable());
		}
		return tableScrollPane;
	}

	/**
	 * This method initializes this frame
	 */
	private void initialize() {
		// Each menu gets a bold 12-point font and a mnemonic, E, H or F, for keyboard access.
		editMenu.setFont(new Font("Default", Font.BOLD, 12));
		editMenu.add(getPreferencesItem());
		editMenu.setMnemonic('E');

		helpMenu.setFont(new Font("Default", Font.BOLD, 12));
		helpMenu.add(aboutItem);
		helpMenu.setMnemonic('H');

		fileMenu.setFont(new Font("Default", Font.BOLD, 12));
		fileMenu.add(getOpenFileMenuItem());
		fileMenu.add(getOpenInNewWindow());
		fileMenu.add(getMenuSeparator());
		fileMenu.add(getExitMenuItem());
		fileMenu.setMnemonic('F');

		aboutItem.setToolTipText("Display product information");
		// Sizes the frame to 698 by 600 before installing the menu bar and content pane.
		setSize(698, 600);
		setJMenuBar(getLogViewerMenu());
		setContentPane(getJContentPane());
		// Must follow setContentPane, because the title reads the fileName label created in
		// getJContentPane.
		reTitle();

		aboutItem.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Shows the about text read at class load, untrimmed, over the content pane.
				JOptionPane.showMessageDialog(getContentPane(), aboutText);
			}
		});

		// The close handler does nothing; closing follows the default close operation set by the
		// creator, DISPOSE_ON_CLOSE in main and openFileInNewWindow.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
			}
		});

	}

	/**
	 * Loads the record into the shared details dialog before showing it, so opening another row
	 * replaces the old contents.
	 */
	public void showLogRecord(LogRecord logRecord) {
		getLogRecordDetailsDialog().setLogRecord(logRecord);
		getLogRecordDetailsDialog().setVisible(true);
	}


    /**
     * The new frame is counted as soon as it is built but shown only if a file is picked and
     * loaded; on cancel or load failure it is disposed, and since this frame is still counted the
     * JVM keeps running.
     */
    private void openFileInNewWindow () {
        LogViewer newViewer = new LogViewer();
        newViewer.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        if(newViewer.chooseFile()) {
	        newViewer.setLocationRelativeTo(null);
    	    newViewer.setVisible(true);
        } else {
        	newViewer.dispose();
        }
    }

	public JSplitPane getJSplitPane() {
		return jSplitPane;
	}

	/**
	 * Lazily creates a second details dialog, separate from the one getLogRecordDetailsDialog
	 * returns.
	 */
	public LogRecordDetailsDialog getLogRecordDetailsPanel() {
		if(logRecordDetailsPanel == null)	//Create details panel
			logRecordDetailsPanel = new LogRecordDetailsDialog(this);
		return logRecordDetailsPanel;
	}
}
