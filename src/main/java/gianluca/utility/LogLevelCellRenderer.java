/*
 * Colors table rows by the log level of the record behind each row. Rows with no record, or with a
 * level none of the branches match, keep the table's own background. The seven level colors are
 * static, so one setter call changes them for every renderer of this class, and the change shows
 * on the next repaint.
 */
package gianluca.utility;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import sbrunner.gui.tableView.TableViewAdapter;

public class LogLevelCellRenderer extends DefaultTableCellRenderer {
	
	
	/**
	 * Shared by every instance; the three finest levels start with the same light gray.
	 */
	static Color severeColor = Color.RED;
	static Color warningColor = Color.CYAN;
	static Color infoColor = Color.WHITE;
	static Color configColor = Color.GRAY;
	static Color fineColor = new Color(204,204,204);
	static Color finerColor = new Color(204,204,204);
	static Color finestColor = new Color(204,204,204);

	public static Color getConfigColor() {
		return configColor;
	}

	public static void setConfigColor(Color configColor) {
		LogLevelCellRenderer.configColor = configColor;
	}

	public static Color getFineColor() {
		return fineColor;
	}

	public static void setFineColor(Color fineColor) {
		LogLevelCellRenderer.fineColor = fineColor;
	}

	public static Color getFinerColor() {
		return finerColor;
	}

	public static void setFinerColor(Color finerColor) {
		LogLevelCellRenderer.finerColor = finerColor;
	}

	public static Color getFinestColor() {
		return finestColor;
	}

	public static void setFinestColor(Color finestColor) {
		LogLevelCellRenderer.finestColor = finestColor;
	}

	public static Color getInfoColor() {
		return infoColor;
	}

	public static void setInfoColor(Color infoColor) {
		LogLevelCellRenderer.infoColor = infoColor;
	}

	public static Color getSevereColor() {
		return severeColor;
	}

	public static void setSevereColor(Color severeColor) {
		LogLevelCellRenderer.severeColor = severeColor;
	}

	public static Color getWarningColor() {
		return warningColor;
	}

	public static void setWarningColor(Color warningColor) {
		LogLevelCellRenderer.warningColor = warningColor;
	}

	private static final long serialVersionUID = 1L;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public LogLevelCellRenderer() {
		super();
	}

	/**
	 * Colors by the row's whole record, not by this cell's value, so every cell in a row gets the
	 * same color. The table's model has to be a TableViewAdapter, or the cast fails.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {	
		
		LogRecord logRecord = (LogRecord)((TableViewAdapter)table.getModel()).getNewRow(row);
		// One renderer component is reused for all cells. With no record, or with a level none of
		// the branches match, the background is cleared to the table's own.
		setBackground(null);
		if(logRecord != null) {
			String rowLogLevel = logRecord.getLevel();
			// Matching is exact and case-sensitive, so a level such as "warning" falls through and
			// keeps the cleared background.
			if(rowLogLevel.equals("SEVERE"))
				setBackground(severeColor);
			else
				if(rowLogLevel.equals("WARNING"))
					setBackground(warningColor);
				else
					if(rowLogLevel.equals("INFO"))
						setBackground(infoColor);
					else
						if(rowLogLevel.equals("CONFIG"))
							setBackground(configColor);
						else
							if(rowLogLevel.equals("FINE"))
								setBackground(fineColor);
							else
								if(rowLogLevel.equals("FINER"))
									setBackground(finerColor);
								else
									if(rowLogLevel.equals("FINEST"))
										setBackground(finestColor);
		}
		// DefaultTableCellRenderer keeps the color given to setBackground as its unselected
		// background. An unselected WARNING row is therefore drawn cyan, a selected row still
		// shows the table's selection color, and a null color falls back to the table background.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}
}
