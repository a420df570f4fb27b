/*
 * Stand-in for the sbrunner.gui.tableView table library, which no registry serves: only the
 * members that the log viewer calls.
 */
package sbrunner.gui.tableView;

import java.lang.reflect.Method;

/**
 * A column whose value is read from each row object through a getter. The header comes from the
 * model's getColumnName.
 */
public class DefaultTableViewColumn implements TableViewColumn {

	private Method getter;

	public DefaultTableViewColumn(String name, Method getter) {
		this.getter = getter;
	}

	/**
	 * The getter's return type. A primitive type finds no renderer registered for its wrapper
	 * class, so subclasses report the wrapper instead.
	 */
	public Class getColumnClass() {
		return getter.getReturnType();
	}

	public Object getValue(Object rowObject) {
		try {
			return getter.invoke(rowObject);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + getter.getName(), e);
		}
	}
}
