/*
 * Receives the model's load and parse failures, each prefixed with the file path.
 */
package gianluca.utility;

public interface LogTableModelListener {
    public void logFileParseError(String message);
}
