/*
 * Keeps a table of log records read from an XML log file, one row per record element, and rereads
 * the file on a Swing timer while refresh is on. Each load runs a SAX handler whose callbacks
 * build a LogRecord field by field and pass it to addLogRecord when its record element closes.
 * Loading is mark and sweep: every row is flagged deleted first, rows whose key turns up again are
 * unflagged, new keys are appended, and rows still flagged are dropped at the end, with insert and
 * delete events fired for the view. The key hash and the row vector are shared by loading, level
 * filtering and restoring, and they must hold the same records.
 */
package gianluca.utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.Timer;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import sbrunner.gui.tableView.DefaultTableViewColumn;
import sbrunner.gui.tableView.DefaultTableViewModel;
import sbrunner.gui.tableView.TableViewColumn;

public class LogTableModel extends DefaultTableViewModel implements
        ActionListener {

    /**
     * Parse callbacks: startElement notes the current field element, characters appends text to
     * that field and copies it into the record being built, and endElement hands the finished
     * record to addLogRecord. loadFile makes a new handler for each load, so no text carries over
     * between parses.
     */
    class LogRecordSaxHandler extends DefaultHandler {
        /**
         * Text gathered so far for each field of the current record; null means no chunk has
         * arrived yet. All of them are reset when a record closes.
         */
        String lastDate = null;

        String lastMillisec = null;

        String lastSequence = null;

        String lastLogger = null;

        String lastLevel = null;

        String lastClass = null;

        String lastThread = null;

        String lastMethod = null;

        String lastMessage = null;

        /**
         * Name of the last element opened outside an exception, used by characters() to choose the
         * field; closing tags do not clear it.
         */
        String lastElement;

        /** True inside a record's exception, whose nested elements are not the record's fields. */
        boolean inException = false;

        LogRecord lastLogRecord;

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {

            // SAX may deliver one element's text in several chunks, so each field is built up
            // across calls. A partial date fails to parse, or is parsed again when a later chunk
            // completes it. A date ending in Z is a UTC instant; one without a zone is local time.
            if (lastElement.equals("date"))
                try {
                    if (lastDate == null)
                        lastDate = new String(ch, start, length);
                    else
                        lastDate = lastDate + new String(ch, start, length);

                    SimpleDateFormat df = new SimpleDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss");
                    if (lastDate.endsWith("Z"))
                        df.setTimeZone(TimeZone.getTimeZone("UTC"));
                    lastLogRecord.setTime(df.parse(lastDate));
                } catch (ParseException e) {
                }
            else if (lastElement.equals("millis")) {
                if (lastMillisec == null)
                    lastMillisec = new String(ch, start, length);
                else
                    lastMillisec = lastMillisec + new String(ch, start, length);
                // Long.decode parses the whole text again after each chunk, so chunks 12 and 34
                // give 1234. A NumberFormatException is not caught here: it ends the parse and
                // reaches the caller of loadFile, which reports it through fireParseError.
                lastLogRecord.setMillisec(Long.decode(lastMillisec));
            } else if (lastElement.equals("sequence")) {
                if (lastSequence == null)
                    lastSequence = new String(ch, start, length);
                else
                    lastSequence = lastSequence + new String(ch, start, length);
                lastLogRecord.setSequence(Integer.decode(lastSequence));
            } else if (lastElement.equals("logger")) {
                if (lastLogger == null)
                    lastLogger = new String(ch, start, length);
                else
                    lastLogger = lastLogger + new String(ch, start, length);
                lastLogRecord.setLogger(lastLogger);
            } else if (lastElement.equals("level")) {
                if (lastLevel == null)
                    lastLevel = new String(ch, start, length);
                else
                    lastLevel = lastLevel + new String(ch, start, length);
                lastLogRecord.setLevel(lastLevel);
            } else if (lastElement.equals("class")) {
                if (lastClass == null)
                    lastClass = new String(ch, start, length);
                else
                    lastClass = lastClass + new String(ch, start, length);
                lastLogRecord.setCodeClass(lastClass);
            } else if (lastElement.equals("method")) {
                if (lastMethod == null)
                    lastMethod = new String(ch, start, length);
                else
                    lastMethod = lastMethod + new String(ch, start, length);
                lastLogRecord.setCodeMethod(lastMethod);
            } else if (lastElement.equals("thread")) {
                if (lastThread == null)
                    lastThread = new String(ch, start, length);
                else
                    lastThread = lastThread + new String(ch, start, length);
                lastLogRecord.setApplicationThread(lastThread);
            } else if (lastElement.equals("message")) {
                if (lastMessage == null)
                    lastMessage = new String(ch, start, length);
                else
                    lastMessage = lastMessage + new String(ch, start, length);
                lastLogRecord.setMessage(lastMessage);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {

            if (qName.equals("exception"))
                inException = false;
            else if (qName.equals("record")) {

                // The record goes to the model before the field texts are cleared, so the next
                // record starts from empty text.
                addLogRecord(lastLogRecord);

                lastDate = null;
                lastMillisec = null;
                lastSequence = null;
                lastLogger = null;
                lastLevel = null;
                lastClass = null;
                lastThread = null;
                lastMethod = null;
                lastMessage = null;
            }
        }

        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            // The log DTD is read from the classpath, so the location named in the file is never
            // opened.
            if (systemId.indexOf("logger.dtd") != -1)
                return new InputSource(getClass().getResourceAsStream(
                        "/resources/logger.dtd"));
            else
                // Other external entities are not loaded
                return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            // A record start creates the row object. Any other element name outside an exception
            // is remembered so characters() knows which field the text belongs to.
            if (qName.equals("record"))
                lastLogRecord = new LogRecord();
            else if (!inException)
                lastElement = qName;
            // Set after the name check, so lastElement becomes exception itself and stays that way
            // for its children, whose text then matches no field.
            inException |= qName.equals("exception");
        }

        @Override
        public void error(SAXParseException e) throws SAXException {
            // Recoverable errors are printed and passed to DefaultHandler.error, which ignores
            // them, so parsing goes on.
            System.out.println("ERRORE: "+e.getMessage());
            super.error(e);
        }
    }

    /**
     * This class and the two below differ from a plain column only in the value type
     * getColumnClass reports: Long here, then Integer and Date.
     */
    class MillisecondsColumnModel extends DefaultTableViewColumn {
        MillisecondsColumnModel() throws SecurityException,
                NoSuchMethodException {
            super("Milliseconds", LogRecord.class.getMethod("getMillisec",
                    (Class[]) null));
        }

        @Override
        public Class getColumnClass() {
            return Long.class;
        }
    }

    class SequenceColumnModel extends DefaultTableViewColumn {
        SequenceColumnModel() throws SecurityException, NoSuchMethodException {
            super("Sequence", LogRecord.class.getMethod("getSequence",
                    (Class[]) null));
        }

        @Override
        public Class getColumnClass() {
            return Integer.class;
        }
    }

    class TimeColumnModel extends DefaultTableViewColumn {
        TimeColumnModel() throws SecurityException, NoSuchMethodException {
            super("Time", LogRecord.class.getMethod("getTime", (Class[]) null));
        }

        @Override
        public Class getColumnClass() {
            return Date.class;
        }
    }

    /**
     * Header texts, indexed like columns; getColumnName reads these and not the column objects'
     * own names.
     */
    final static String[] columnNames = { "Time", "Millisec", "Sequence",
            "Logger", "Level", "Class", "Method", "Thread", "Message" };

    private static final long serialVersionUID = 1L;

    private DefaultTableViewColumn[] columns;

    private LogTableModelListener listener;

    private File logFile;

    /**
     * Maps a record key to its row object for every record now in logRecordsVector; a lookup here
     * decides whether a parsed record is new.
     */
    private HashMap logRecordsHash = new HashMap();

    private Vector<LogRecord> logRecordsVector = new Vector<LogRecord>();

    /**
     * Copy of logRecordsVector taken near the end of each load, before flagged rows are swept, so
     * it also holds rows that the load did not find. restoreLogRecordsVector rebuilds from it.
     */
    private Vector<LogRecord> logRecordsVectorOrig = new Vector<LogRecord>();

    private int maxLines;

    private boolean refreshEnabled = false;

    private int refreshPeriod = 5000;

    private Timer refreshTimer;

    /**
     * Builds the nine columns by reflection on LogRecord getters; if a getter is missing,
     * getMethod throws and the JVM exits with status 1. The timer is created here but only started
     * by setLogFile or setRefreshEnabled.
     */
    public LogTableModel() {
        columns = new DefaultTableViewColumn[columnNames.length];
        try {
            columns[0] = new TimeColumnModel();
            columns[1] = new MillisecondsColumnModel();
            columns[2] = new SequenceColumnModel();
            columns[3] = new DefaultTableViewColumn("Logger", LogRecord.class
                    .getMethod("getLogger", (Class[]) null));
            columns[4] = new DefaultTableViewColumn("Level", LogRecord.class
                    .getMethod("getLevel", (Class[]) null));
            columns[5] = new DefaultTableViewColumn("Class", LogRecord.class
                    .getMethod("getCodeClass", (Class[]) null));
            columns[6] = new DefaultTableViewColumn("Method", LogRecord.class
                    .getMethod("getCodeMethod", (Class[]) null));
            columns[7] = new DefaultTableViewColumn("Thread", LogRecord.class
                    .getMethod("getApplicationThread", (Class[]) null));
            columns[8] = new DefaultTableViewColumn("Message", LogRecord.class
                    .getMethod("getMessage", (Class[]) null));

            refreshTimer = new Timer(refreshPeriod, this);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Timer tick, run by javax.swing.Timer on the event dispatch thread; a failed reload is
     * reported and the timer keeps running.
     */
    public void actionPerformed(ActionEvent event) {
        try {
            loadFile();
        } catch (Exception e) {
            e.printStackTrace();
            fireParseError(e.getMessage());
        }
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public TableViewColumn[] getColumns() {
        return columns;
    }

    public File getLogFile() {
        return logFile;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getRefreshPeriod() {
        return refreshPeriod;
    }

    public int getRowCount() {
        return logRecordsVector.size();
    }

    /**
     * An index out of range, negative included, makes elementAt throw; the exception is swallowed
     * and null returned.
     */
    public Object getRowObject(int i) {
        Object retObj = null;

        try {
            retObj = logRecordsVector.elementAt(i);
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        return retObj;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setListener(LogTableModelListener listener) {
        this.listener = listener;
    }

    /**
     * The timer is stopped first so no tick reloads during this load. Rows of the previous file
     * whose keys do not reappear are swept out. On failure the listener is told, false is
     * returned, and the timer stays stopped even while refresh is enabled.
     */
    public boolean setLogFile(File logFile) {
        this.logFile = logFile;

        refreshTimer.stop();

        try {
            loadFile();
        } catch (Exception e) {
            e.printStackTrace();
            fireParseError(e.getMessage());
            return false;
        }

        if (isRefreshEnabled())
            refreshTimer.start();

        return true;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        // Acts only on a change of state. Enabling reloads at once and then starts the timer, even
        // if that load failed; disabling only stops the timer.
        if (!this.refreshEnabled && refreshEnabled) {
            this.refreshEnabled = refreshEnabled;

            try {
                loadFile();
            } catch (Exception e) {
                e.printStackTrace();
                fireParseError(e.getMessage());
            }
            refreshTimer.start();

        } else if (this.refreshEnabled && !refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
            refreshTimer.stop();
        }
    }

    /**
     * Period in milliseconds. Setting the initial delay too makes a restart wait the full new
     * period: with 2000, the next reload comes 2 s after this call. While refresh is off the timer
     * stays stopped.
     */
    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;

        refreshTimer.setDelay(refreshPeriod);

        refreshTimer.setInitialDelay(refreshPeriod);

        if (isRefreshEnabled())
            refreshTimer.restart();
    }

    /**
     * Sends File: plus the absolute path, a blank line, the error text and a newline; with no
     * listener set, the message is dropped.
     */
    private void fireParseError(String message) {
        if (listener != null)
            listener.logFileParseError("File:"
                    + getLogFile().getAbsolutePath() + "\n\n" + message + "\n");
    }

    /**
     * A known key means the record was loaded before: the existing row is kept and unflagged so
     * the sweep spares it, and the newly parsed copy is discarded. An unknown key appends a row
     * and fires an insert event.
     */
    private void addLogRecord(LogRecord logRecord) {
        LogRecord existingLogRecord = (LogRecord) logRecordsHash
                .get(logRecord.getKey());

        if (existingLogRecord == null) {
            logRecordsVector.add(logRecord);
            logRecordsHash.put(logRecord.getKey(), logRecord);

            fireTableRowInserted(logRecord);
        }
        else
            existingLogRecord.setDeleted(false);
    }

    private void loadFile() throws ParserConfigurationException, SAXException,
            IOException {

        LogRecordSaxHandler logRecordHandler = new LogRecordSaxHandler();

        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        SAXParser saxParser = parserFactory.newSAXParser();
        XMLReader reader = saxParser.getXMLReader();
        reader.setEntityResolver(logRecordHandler);
        reader.setContentHandler(logRecordHandler);
        reader.setErrorHandler(logRecordHandler);
        // The parser's own messages, whatever the default locale, for the truncated-file check below
        reader.setProperty("http://apache.org/xml/properties/locale", Locale.ROOT);

         // Mark step: every row is flagged before parsing, addLogRecord unflags each row found
         // again, and removeDeletedRecords drops the rest.
         setDeleteFlagOnAllRecords();

        // Only the two end-of-input messages are tolerated, matched exactly as text. Any other
        // SAXException leaves the method before the copy and the sweep, so rows stay flagged until
        // a later load or filter sets their flags again.
        try {
            String fileURI=getLogFile().toURI().toString();
            
            reader.parse(fileURI);
        } catch (SAXException e) {
            // A log still being written has no closing tag yet; keep what was read
            if ("End of entity not allowed; an end tag is missing.".equals(e.getMessage())
                    || "XML document structures must start and end within the same entity."
                            .equals(e.getMessage()))
                ;
            else
                throw e;
        }
        
        
        // Vector.clone is shallow, so the copy shares its LogRecord objects with the live vector.
        logRecordsVectorOrig = (Vector<LogRecord>) logRecordsVector.clone();
        removeDeletedRecords();
    }

    /**
     * Puts back the records of the last load, in the file's order. Only those the hash no longer
     * knows are announced to the table as inserted.
     */
    public void restoreLogRecordsVector() {
        logRecordsVector = (Vector<LogRecord>) logRecordsVectorOrig.clone();

        for (LogRecord lr : logRecordsVectorOrig)
            if (logRecordsHash.put(lr.getKey(), lr) == null)
                fireTableRowInserted(lr);
    }

    /**
     * Flags each row whose level text equals level exactly, case included, and clears the flag on
     * all others before the sweep. With FINE, rows at FINER stay. Dropped rows also leave the
     * hash, so a later load adds them again as new rows.
     */
    public void removeLevel(String level) {

        boolean remove = false;
        for (int i = 0; i < logRecordsVector.size(); i++) {

            remove = (logRecordsVector.get(i).getLevel().compareTo(level) == 0);

            logRecordsVector.get(i).setDeleted(remove);
        }
        removeDeletedRecords();

    }

    private void removeDeletedRecords() {

        // The iterator's remove keeps the walk valid while rows are deleted; each row also leaves
        // the hash, and its delete event follows the removal.
        Iterator<LogRecord> it = logRecordsVector.iterator();
        while (it.hasNext()) {
            LogRecord logRecord = it.next();
            if (logRecord.isDeleted()) {

                logRecordsHash.remove(logRecord.getKey());
                it.remove();
                fireTableRowDeleted(logRecord);
            }
        }

    }

    private void setDeleteFlagOnAllRecords() {
        for (int i = 0; i < logRecordsVector.size(); i++)
            logRecordsVector.elementAt(i).setDeleted(true);

    }

}
