/*
 * Stand-in for the sbrunner.gui.tableView table library, which no registry serves: only the
 * members that the log viewer calls.
 */
package sbrunner.gui.tableView;

import javax.swing.JTable;

/**
 * A JTable showing the row objects of a DefaultTableViewModel through a TableViewAdapter.
 */
public class TableView extends JTable {

	private static final long serialVersionUID = 1L;

	public TableView(DefaultTableViewModel model) {
		super(new TableViewAdapter(model));
	}

	public void setModel(DefaultTableViewModel model) {
		setModel(new TableViewAdapter(model));
	}

	public DefaultTableViewModel getDataModel() {
		return ((TableViewAdapter) getModel()).model;
	}

	/**
	 * The row object of the selected row, or null when no row is selected.
	 */
	public Object getSelectedRowObject() {
		int row = getSelectedRow();
		return row == -1 ? null : ((TableViewAdapter) getModel()).getNewRow(row);
	}
}
