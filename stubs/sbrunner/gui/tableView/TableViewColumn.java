/*
 * Stand-in for the sbrunner.gui.tableView table library, which no registry serves: only the
 * members that the log viewer calls.
 */
package sbrunner.gui.tableView;

/**
 * One column of a DefaultTableViewModel: its class and its value in a row object.
 */
public interface TableViewColumn {

	public Class getColumnClass();

	public Object getValue(Object rowObject);
}
