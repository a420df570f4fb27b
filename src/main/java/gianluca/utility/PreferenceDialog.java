/*
 * Shows a modal dialog for editing a log viewer's settings: the refresh period in seconds, a
 * colour for each logging level, and whether each level is shown. The constructor reads the period
 * from the LogTableModel, converting milliseconds to seconds, and initialize builds the widgets
 * lazily through their getters, then paints each colour button from the static colours in
 * LogLevelCellRenderer. Colour buttons and checkboxes only hold edits until OK, which reloads the
 * model's records, removes unchecked levels, writes back the period and colours, keeps the check
 * states in static fields for the next dialog, and sets preferenceChanged. Cancel closes the
 * dialog and applies nothing.
 */
package gianluca.utility;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class PreferenceDialog extends JDialog {
	private static final long serialVersionUID = 1L;

    /**
     * Check states are static, so they are shared by every dialog instance. They outlive a closed
     * dialog and seed the checkboxes the next time one is built. They start true, so every level
     * is shown until an OK unchecks one, and only the OK handler writes them.
     */
    private static boolean isSelectedFinest = true;
    private static boolean isSelectedFiner = true;
    private static boolean isSelectedFine = true;
    private static boolean isSelectedConfig = true;
    private static boolean isSelectedInfo = true;
    private static boolean isSelectedWarning = true;
    private static boolean isSelectedSevere = true;
        
    /**
     * Built once by getJContentPane. Every widget field below is likewise created on the first
     * call to its getter and reused after that.
     */
    private JPanel jContentPane = null;

    private JLabel refreshTimerLabel = null;
	private JFormattedTextField refreshPeriod = null;

    private JPanel colorPreferencePanel = null;
    private JLabel finestLabel = null;
    private JButton finestButton = null;
    private JLabel finerLabel = null;
    private JButton finerButton = null;
    private JLabel fineLabel = null;
    private JButton fineButton = null;
    private JLabel configLabel = null;
    private JButton configButton = null;
    private JLabel infoLabel = null;
    private JButton infoButton = null;
    private JLabel warningLabel = null;
    private JButton warningButton = null;
    private JLabel severeLabel = null;
    private JButton severeButton = null;
    private JCheckBox cbSevere;
    private JCheckBox cbWarning;
    private JCheckBox cbInfo;
    private JCheckBox cbConfig;
    private JCheckBox cbFine;
    private JCheckBox cbFiner;
    private JCheckBox cbFinest;

	private JButton okButton = null;
	private JButton cancelButton = null;

	/**
	 * The model this dialog edits. The constructor reads its refresh period, and OK writes the
	 * period back and changes which levels it holds.
	 */
	private LogTableModel logTableModel = null;
	/**
	 * Stays false unless OK is pressed, so after the modal dialog closes a caller can tell an
	 * applied change from Cancel or the window being closed.
	 */
	private boolean preferenceChanged = false;

    /**
	 * @return the preferenceChanged
	 */
	public boolean isPreferenceChanged() {
		return preferenceChanged;
	}

	/**
	 * @param preferenceChanged the preferenceChanged to set
	 */
	public void setPreferenceChanged(boolean preferenceChanged) {
		this.preferenceChanged = preferenceChanged;
	}

	public PreferenceDialog(Frame owner, LogTableModel logTableModel) {
		// The true argument makes the dialog modal, so showing it blocks input to the owner until
		// dispose is called.
		super(owner, true);
		this.logTableModel = logTableModel;
		// The model keeps milliseconds and the field shows seconds. Integer division truncates, so
		// 2500 ms shows as 2, and a later OK writes back 2000 ms. This call creates the text field
		// before initialize lays it out; the getter returns the same field there.
		setRefreshPeriodValue(logTableModel.getRefreshPeriod() / 1000);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
        // Fixed starting size in pixels; the GridBag constraints decide how the rows share it.
        this.setSize(320, 284);
		this.setTitle("Log Viewer Preference");
        // The content pane must be built first because building it creates the colour buttons
        // through their getters. The setBackground calls below then replace the default colours
        // those getters set with the colours currently used by LogLevelCellRenderer.
        this.setContentPane(getJContentPane());
        getSevereButton().setBackground(LogLevelCellRenderer.severeColor);
        getWarningButton().setBackground(LogLevelCellRenderer.warningColor);
        getInfoButton().setBackground(LogLevelCellRenderer.infoColor);
        getConfigButton().setBackground(LogLevelCellRenderer.configColor);
        getFineButton().setBackground(LogLevelCellRenderer.fineColor);
        getFinerButton().setBackground(LogLevelCellRenderer.finerColor);
        getFinestButton().setBackground(LogLevelCellRenderer.finestColor);
    }

    /**
	 * This method initializes jContentPane	
	 */
	private JPanel getJContentPane() {
		// Builds the three-row layout once: row 0 holds the refresh label and field, row 1 the
		// colour panel, row 2 the OK and Cancel buttons.
		if (jContentPane == null) {
            // Row 2 spans three columns and anchors right, so OK and Cancel sit at the lower right
            // corner.
            GridBagConstraints buttonPanelConstraints = new GridBagConstraints();
            buttonPanelConstraints.gridx = 0;
            buttonPanelConstraints.gridwidth = 3;
            buttonPanelConstraints.insets = new Insets(5, 5, 5, 5);
            buttonPanelConstraints.anchor = GridBagConstraints.EAST;
            buttonPanelConstraints.gridy = 2;
            
            // Fill BOTH with weighty 1.0 gives the colour panel all extra height when the dialog
            // is resized.
            GridBagConstraints colorPanelConstraints = new GridBagConstraints();
            colorPanelConstraints.gridx = 0;
            colorPanelConstraints.gridwidth = 3;
            colorPanelConstraints.fill = GridBagConstraints.BOTH;
            colorPanelConstraints.weighty = 1.0;
            colorPanelConstraints.insets = new Insets(10, 10, 10, 10);
            colorPanelConstraints.gridy = 1;
			
			// Column 1 of row 0; weightx 1.0 with horizontal fill lets the field stretch while the
			// label in column 0 keeps its preferred width.
			GridBagConstraints refreshFieldConstraints = new GridBagConstraints();
			refreshFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			refreshFieldConstraints.gridy = 0;
			refreshFieldConstraints.weightx = 1.0;
			refreshFieldConstraints.anchor = GridBagConstraints.WEST;
			refreshFieldConstraints.ipadx = 0;
			refreshFieldConstraints.insets = new Insets(0, 5, 0, 5);
			refreshFieldConstraints.gridx = 1;
			
			GridBagConstraints refreshTimerLabelConstraints = new GridBagConstraints();
			refreshTimerLabelConstraints.gridx = 0;
			refreshTimerLabelConstraints.insets = new Insets(0, 5, 0, 0);
			refreshTimerLabelConstraints.gridy = 0;

			refreshTimerLabel = new JLabel();
			refreshTimerLabel.setText("Log Refresh Period (secs):");

			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(refreshTimerLabel, refreshTimerLabelConstraints);
			jContentPane.add(getRefreshPeriod(), refreshFieldConstraints);
            jContentPane.add(getColorPreferencePanel(), colorPanelConstraints);
            // A plain JPanel uses FlowLayout by default, so OK and Cancel sit side by side in the
            // order they are added.
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(getOkButton());
            buttonPanel.add(getCancelButton());
            jContentPane.add(buttonPanel, buttonPanelConstraints);
		}
		return jContentPane;
	}

	/**
	 * This method initializes refreshPeriod	
	 */
	private JFormattedTextField getRefreshPeriod() {
		if (refreshPeriod == null) {
			// The integer instance formats by the default locale, and its parse result, not an
			// Integer, becomes the field's value after a commit.
			refreshPeriod = new JFormattedTextField(NumberFormat.getIntegerInstance());
			refreshPeriod.setColumns(10);
			// Trailing alignment keeps the digits on the right, like a number column.
			refreshPeriod.setHorizontalAlignment(JTextField.TRAILING);
		}
		return refreshPeriod;
	}

    private JPanel getColorPreferencePanel() {
        // Lays out seven rows, FINEST at row 0 down to SEVERE at row 6, with the level name in
        // column 0 and both the colour button and the visibility checkbox in column 1.
        if (colorPreferencePanel == null) {

            GridBagConstraints severeButtonConstraints = new GridBagConstraints();
            severeButtonConstraints.gridx = 1;
            severeButtonConstraints.weightx = 1.0;
            severeButtonConstraints.anchor = GridBagConstraints.WEST;
            severeButtonConstraints.ipadx = 0;
            // The larger bottom inset on the last row, like the larger top insets on row 0, leaves
            // space between the rows and the titled border.
            severeButtonConstraints.insets = new Insets(5, 5, 20, 0);
            severeButtonConstraints.fill = GridBagConstraints.NONE;
            severeButtonConstraints.ipady = 0;
            severeButtonConstraints.gridy = 6;

            GridBagConstraints severeLabelConstraints = new GridBagConstraints();
            severeLabelConstraints.gridx = 0;
            severeLabelConstraints.anchor = GridBagConstraints.WEST;
            severeLabelConstraints.insets = new Insets(0, 20, 20, 0);
            severeLabelConstraints.gridy = 6;
            severeLabel = new JLabel();
            severeLabel.setText("SEVERE");

            GridBagConstraints warningButtonConstraints = new GridBagConstraints();
            warningButtonConstraints.gridx = 1;
            warningButtonConstraints.weightx = 1.0;
            warningButtonConstraints.anchor = GridBagConstraints.WEST;
            warningButtonConstraints.ipadx = 0;
            warningButtonConstraints.insets = new Insets(5, 5, 5, 0);
            warningButtonConstraints.fill = GridBagConstraints.NONE;
            warningButtonConstraints.ipady = 0;
            warningButtonConstraints.gridy = 5;

            GridBagConstraints warningLabelConstraints = new GridBagConstraints();
            warningLabelConstraints.gridx = 0;
            warningLabelConstraints.anchor = GridBagConstraints.WEST;
            warningLabelConstraints.insets = new Insets(0, 20, 0, 0);
            warningLabelConstraints.gridy = 5;
            warningLabel = new JLabel();
            warningLabel.setText("WARNING");

            GridBagConstraints infoButtonConstraints = new GridBagConstraints();
            infoButtonConstraints.gridx = 1;
            infoButtonConstraints.weightx = 1.0;
            infoButtonConstraints.anchor = GridBagConstraints.WEST;
            infoButtonConstraints.ipadx = 0;
            infoButtonConstraints.insets = new Insets(5, 5, 5, 0);
            infoButtonConstraints.fill = GridBagConstraints.NONE;
            infoButtonConstraints.ipady = 0;
            infoButtonConstraints.gridy = 4;

            GridBagConstraints infoLabelConstraints = new GridBagConstraints();
            infoLabelConstraints.gridx = 0;
            infoLabelConstraints.anchor = GridBagConstraints.WEST;
            infoLabelConstraints.insets = new Insets(0, 20, 0, 0);
            infoLabelConstraints.gridy = 4;
            infoLabel = new JLabel();
            infoLabel.setText("INFO");

            GridBagConstraints configButtonConstraints = new GridBagConstraints();
            configButtonConstraints.gridx = 1;
            configButtonConstraints.weightx = 1.0;
            configButtonConstraints.anchor = GridBagConstraints.WEST;
            configButtonConstraints.ipadx = 0;
            configButtonConstraints.insets = new Insets(5, 5, 5, 0);
            configButtonConstraints.fill = GridBagConstraints.NONE;
            configButtonConstraints.ipady = 0;
            configButtonConstraints.gridy = 3;

            GridBagConstraints configLabelConstraints = new GridBagConstraints();
            configLabelConstraints.gridx = 0;
            configLabelConstraints.anchor = GridBagConstraints.WEST;
            configLabelConstraints.insets = new Insets(0, 20, 0, 0);
            configLabelConstraints.gridy = 3;
            configLabel = new JLabel();
            configLabel.setText("CONFIG");

            GridBagConstraints fineButtonConstraints = new GridBagConstraints();
            fineButtonConstraints.gridx = 1;
            fineButtonConstraints.weightx = 1.0;
            fineButtonConstraints.anchor = GridBagConstraints.WEST;
            fineButtonConstraints.ipadx = 0;
            fineButtonConstraints.insets = new Insets(5, 5, 5, 0);
            fineButtonConstraints.fill = GridBagConstraints.NONE;
            fineButtonConstraints.ipady = 0;
            fineButtonConstraints.gridy = 2;

            GridBagConstraints fineLabelConstraints = new GridBagConstraints();
            fineLabelConstraints.gridx = 0;
            fineLabelConstraints.anchor = GridBagConstraints.WEST;
            fineLabelConstraints.insets = new Insets(0, 20, 0, 0);
            fineLabelConstraints.gridy = 2;
            fineLabel = new JLabel();
            fineLabel.setText("FINE");

            GridBagConstraints finerButtonConstraints = new GridBagConstraints();
            finerButtonConstraints.gridx = 1;
            finerButtonConstraints.weightx = 1.0;
            finerButtonConstraints.anchor = GridBagConstraints.WEST;
            finerButtonConstraints.ipadx = 0;
            finerButtonConstraints.insets = new Insets(5, 5, 5, 0);
            finerButtonConstraints.fill = GridBagConstraints.NONE;
            finerButtonConstraints.ipady = 0;
            finerButtonConstraints.gridy = 1;

            GridBagConstraints finerLabelConstraints = new GridBagConstraints();
            finerLabelConstraints.gridx = 0;
            finerLabelConstraints.anchor = GridBagConstraints.WEST;
            finerLabelConstraints.insets = new Insets(0, 20, 0, 0);
            finerLabelConstraints.gridy = 1;
            finerLabel = new JLabel();
            finerLabel.setText("FINER");

            GridBagConstraints finestButtonConstraints = new GridBagConstraints();
            finestButtonConstraints.gridx = 1;
            finestButtonConstraints.weightx = 1.0;
            finestButtonConstraints.anchor = GridBagConstraints.WEST;
            finestButtonConstraints.ipadx = 0;
            finestButtonConstraints.insets = new Insets(24, 5, 5, 0);
            finestButtonConstraints.fill = GridBagConstraints.NONE;
            finestButtonConstraints.ipady = 0;
            finestButtonConstraints.gridy = 0;

            GridBagConstraints finestLabelConstraints = new GridBagConstraints();
            finestLabelConstraints.gridx = 0;
            finestLabelConstraints.anchor = GridBagConstraints.WEST;
            finestLabelConstraints.insets = new Insets(20, 20, 0, 0);
            finestLabelConstraints.gridy = 0;
            finestLabel = new JLabel();
            finestLabel.setText("FINEST");

            colorPreferencePanel = new JPanel();
            colorPreferencePanel.setLayout(new GridBagLayout());
            // Null font and colour leave the title in the look and feel's default style.
            colorPreferencePanel.setBorder(BorderFactory.createTitledBorder(null, "Level Colours & Visibility", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
            colorPreferencePanel.add(finestLabel, finestLabelConstraints);
            colorPreferencePanel.add(getFinestButton(), finestButtonConstraints);
            colorPreferencePanel.add(finerLabel, finerLabelConstraints);
            colorPreferencePanel.add(getFinerButton(), finerButtonConstraints);
            colorPreferencePanel.add(fineLabel, fineLabelConstraints);
            colorPreferencePanel.add(getFineButton(), fineButtonConstraints);
            colorPreferencePanel.add(configLabel, configLabelConstraints);
            colorPreferencePanel.add(getConfigButton(), configButtonConstraints);
            colorPreferencePanel.add(infoLabel, infoLabelConstraints);
            colorPreferencePanel.add(getInfoButton(), infoButtonConstraints);
            colorPreferencePanel.add(warningLabel, warningLabelConstraints);
            colorPreferencePanel.add(getWarningButton(), warningButtonConstraints);
            colorPreferencePanel.add(severeLabel, severeLabelConstraints);
            colorPreferencePanel.add(getSevereButton(), severeButtonConstraints);
            // Each checkbox uses the same cell as its row's button. The button is anchored west
            // and the checkbox centred, so the two appear side by side. The top inset of 19 here
            // and the bottom inset of 17 on SEVERE roughly match the edge insets of the buttons in
            // those rows.
            colorPreferencePanel.add(getCbFinest(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(19, 0, 0, 0), 0, 0));
            colorPreferencePanel.add(getCbFiner(), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            colorPreferencePanel.add(getCbFine(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            colorPreferencePanel.add(getCbConfig(), new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            colorPreferencePanel.add(getCbInfo(), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            colorPreferencePanel.add(getCbWarning(), new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            colorPreferencePanel.add(getCbSevere(), new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 17, 0), 0, 0));
        }
        return colorPreferencePanel;
    }

    /**
     * Each colour button keeps its chosen colour as its own background. Nothing reaches
     * LogLevelCellRenderer until OK copies the backgrounds across.
     */
    private JButton getFinestButton() {
        if (finestButton == null) {
            finestButton = new JButton();
            // Inside the listener, this is the listener itself, so the dialog is captured here to
            // parent the colour chooser. The other buttons get the same reference through
            // getThisWindow.
            final PreferenceDialog thisWindow = this;
            finestButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The chooser opens on the button's current colour and blocks until the user
                    // closes it.
                    Color color = JColorChooser.showDialog(thisWindow, "Choose Finest Level Color", getFinestButton().getBackground());
                    // showDialog returns null when the chooser is cancelled or closed, and the old
                    // colour is then kept.
                    if (color != null) getFinestButton().setBackground(color);
                }
            });
        }
        return finestButton;
    }

    private JButton getFinerButton() {
        if (finerButton == null) {
            finerButton = new JButton();
            finerButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // getThisWindow supplies the dialog as parent, because this here would be the
                    // listener.
                    Color color = JColorChooser.showDialog(getThisWindow(), "Choose Finer Level Color", getFinerButton().getBackground());
                    if (color != null) getFinerButton().setBackground(color);
                }
            });
        }
        return finerButton;
    }

    private JButton getFineButton() {
        if (fineButton == null) {
            fineButton = new JButton();
            fineButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color color = JColorChooser.showDialog(getThisWindow(), "Choose Fine Level Color", getFineButton().getBackground());
                    if (color != null) getFineButton().setBackground(color);
                }
            });
        }
        return fineButton;
    }

    private JButton getConfigButton() {
        if (configButton == null) {
            configButton = new JButton();
            // This default colour applies only until initialize sets the button from
            // LogLevelCellRenderer right after the panel is built. The same holds for the white,
            // cyan and red defaults below.
            configButton.setBackground(Color.gray);
            configButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color color = JColorChooser.showDialog(getThisWindow(), "Choose Config Level Color", getConfigButton().getBackground());
                    if (color != null) getConfigButton().setBackground(color);
                }
            });
        }
        return configButton;
    }

    private JButton getInfoButton() {
        if (infoButton == null) {
            infoButton = new JButton();
            infoButton.setBackground(Color.white);
            infoButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color color = JColorChooser.showDialog(getThisWindow(), "Choose Info Level Color", getInfoButton().getBackground());
                    if (color != null) getInfoButton().setBackground(color);
                }
            });
        }
        return infoButton;
    }

    private JButton getWarningButton() {
        if (warningButton == null) {
            warningButton = new JButton();
            warningButton.setBackground(Color.cyan);
            warningButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color color = JColorChooser.showDialog(getThisWindow(), "Choose Warning Level Color", getWarningButton().getBackground());
                    if (color != null) getWarningButton().setBackground(color);
                }
            });
        }
        return warningButton;
    }

    private JButton getSevereButton() {
        if (severeButton == null) {
            severeButton = new JButton();
            severeButton.setBackground(Color.red);
            severeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    Color color = JColorChooser.showDialog(getThisWindow(), "Choose Severe Level Color", getSevereButton().getBackground());
                    if (color != null) getSevereButton().setBackground(color);
                }
            });
        }
        return severeButton;
    }

    /**
     * Commits the visible text first, so digits typed but not yet committed still count. The
     * field's own format reads it, grouping separators such as "1,000" included. Text it rejects
     * leaves the last committed value.
     */
    public int getRefreshPeriodValue() {
		try {
			getRefreshPeriod().commitEdit();
		} catch (ParseException exc) {
			exc.printStackTrace();
		}
		// Until a commit succeeds the value is the Integer set by setRefreshPeriodValue; after it,
		// the value is whatever Number the format parsed. Reading through Number covers both, and
		// intValue narrows a parsed long.
		return ((Number) getRefreshPeriod().getValue()).intValue();
	}
	
	/**
	 * Takes seconds and replaces the field's text and committed value.
	 */
	public void setRefreshPeriodValue(int value) {
		getRefreshPeriod().setValue(new Integer(value));
	}

    /**
     * This method initializes okButton
     *
     * @return javax.swing.JButton
     */
    private JButton getOkButton() {
        // The OK handler applies every edit to shared state, marks the preference as changed, and
        // closes the dialog.
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText("OK");
            final PreferenceDialog thisWindow = this;
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Reload all records, then drop the levels left unchecked
                    logTableModel.restoreLogRecordsVector();

                    // This runs after the reload because removal works on the full record set. A
                    // level unchecked on an earlier OK but checked now is therefore not removed
                    // again.
                    saveCbStatus();
                    // Converts seconds back to milliseconds, so 5 becomes 5000. The product is an
                    // int, so values above 2147483 seconds go past Integer.MAX_VALUE and wrap
                    // around.
                    logTableModel.setRefreshPeriod(getRefreshPeriodValue() * 1000);
                    // The colours go into static fields, so they apply wherever
                    // LogLevelCellRenderer reads them and seed the buttons of the next dialog
                    // through initialize.
                    LogLevelCellRenderer.severeColor = getSevereButton().getBackground();
                    LogLevelCellRenderer.warningColor = getWarningButton().getBackground();
                    LogLevelCellRenderer.infoColor = getInfoButton().getBackground();
                    LogLevelCellRenderer.configColor = getConfigButton().getBackground();
                    LogLevelCellRenderer.fineColor = getFineButton().getBackground();
                    LogLevelCellRenderer.finerColor = getFinerButton().getBackground();
                    LogLevelCellRenderer.finestColor = getFinestButton().getBackground();

                    setPreferenceChanged(true);
                    // dispose closes the modal dialog, so a caller blocked on showing it resumes
                    // and can read isPreferenceChanged.
                    thisWindow.dispose();
                }

                // Stores each checkbox in its static flag for the next dialog and removes records
                // of each unchecked level by its level name. These flags change only here, so
                // checkbox edits made before Cancel are forgotten.
                private void saveCbStatus() {
                    isSelectedFinest = cbFinest.isSelected();
                    if (!isSelectedFinest) logTableModel.removeLevel("FINEST");
                    isSelectedFiner = cbFiner.isSelected();
                    if (!isSelectedFiner) logTableModel.removeLevel("FINER");
                    isSelectedFine = cbFine.isSelected();
                    if (!isSelectedFine) logTableModel.removeLevel("FINE");
                    isSelectedConfig = cbConfig.isSelected();
                    if (!isSelectedConfig) logTableModel.removeLevel("CONFIG");
                    isSelectedInfo = cbInfo.isSelected();
                    if (!isSelectedInfo) logTableModel.removeLevel("INFO");
                    isSelectedWarning = cbWarning.isSelected();
                    if (!isSelectedWarning) logTableModel.removeLevel("WARNING");
                    isSelectedSevere = cbSevere.isSelected();
                    if (!isSelectedSevere) logTableModel.removeLevel("SEVERE");
                }
            });
        }
        return okButton;
    }

    /**
     * This method initializes cancelButton
     *
     * @return javax.swing.JButton
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText("Cancel");
            final PreferenceDialog thisWindow = this;
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Closes without touching the model, the renderer colours or the static check
                    // states. The colour and checkbox edits held by this dialog's widgets are
                    // discarded with it.
                    thisWindow.dispose();
                }
            });
        }
        return cancelButton;
    }

    /**
     * Returns the dialog itself for the anonymous listeners, where this would be the listener.
     */
    private PreferenceDialog getThisWindow() {
        return this;
    }

    /**
     * Each checkbox starts from its static flag, so the dialog reopens with the check states of
     * the last OK. Before any OK, every box starts checked.
     */
    private JCheckBox getCbFinest() {
        if (cbFinest == null) {
            cbFinest = new JCheckBox();
            cbFinest.setSelected(isSelectedFinest);
        }
        return cbFinest;
    }

    private JCheckBox getCbFiner() {
        if (cbFiner == null) {
            cbFiner = new JCheckBox();
            cbFiner.setSelected(isSelectedFiner);
        }
        return cbFiner;
    }

    private JCheckBox getCbFine() {
        if (cbFine == null) {
            cbFine = new JCheckBox();
            cbFine.setSelected(isSelectedFine);
        }
        return cbFine;
    }

    private JCheckBox getCbConfig() {
        if (cbConfig == null) {
            cbConfig = new JCheckBox();
            cbConfig.setSelected(isSelectedConfig);
        }
        return cbConfig;
    }

    private JCheckBox getCbInfo() {
        if (cbInfo == null) {
            cbInfo = new JCheckBox();
            cbInfo.setSelected(isSelectedInfo);
        }
        return cbInfo;
    }

    private JCheckBox getCbWarning() {
        if (cbWarning == null) {
            cbWarning = new JCheckBox();
            cbWarning.setSelected(isSelectedWarning);
        }
        return cbWarning;
    }

    /**
     * Same pattern as the other checkboxes: read once from the static flag when the panel is
     * built, written back only by saveCbStatus on OK.
     */
    private JCheckBox getCbSevere() {
        if (cbSevere == null) {
            cbSevere = new JCheckBox();
            cbSevere.setSelected(isSelectedSevere);
        }
        return cbSevere;
    }
}
