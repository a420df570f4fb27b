/*
 * Stand-in for the sbrunner.gui.tableView table library, which no registry serves: only the
 * members that the log viewer calls.
 */
package sbrunner.gui.tableView;

/**
 * A list of row objects shown in a TableView, one column per TableViewColumn. Subclasses tell
 * the table about each row object they add or remove.
 */
public abstract class DefaultTableViewModel {

	TableViewAdapter adapter;

	public abstract TableViewColumn[] getColumns();

	public abstract String getColumnName(int column);

	public abstract int getRowCount();

	public abstract Object getRowObject(int row);

	/**
	 * Called after rowObject has been added to the model.
	 */
	protected void fireTableRowInserted(Object rowObject) {
		if (adapter != null)
			adapter.rowInserted(rowObject);
	}

	/**
	 * Called after rowObject has been removed from the model.
	 */
	protected void fireTableRowDeleted(Object rowObject) {
		if (adapter != null)
			adapter.rowDeleted(rowObject);
	}
}
