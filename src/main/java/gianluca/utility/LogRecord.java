package gianluca.utility;

import java.util.Date;

/**
 * One record of a java.util.logging XML log file, as one row of the log table.
 */
public class LogRecord {

	private Date time;
	private long millisec;
	private int sequence;
	private String logger;
	private String level;
	private String codeClass;
	private String codeMethod;
	private String applicationThread;
	private String message;
	private boolean deleted = false;

	/**
	 * The same record read again from the file gives an equal key: XMLFormatter writes each
	 * record's time in milliseconds and a sequence number that is unique within the logging run.
	 */
	public String getKey() {
		return millisec + "/" + sequence;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public long getMillisec() {
		return millisec;
	}

	public void setMillisec(long millisec) {
		this.millisec = millisec;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getLogger() {
		return logger;
	}

	public void setLogger(String logger) {
		this.logger = logger;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCodeClass() {
		return codeClass;
	}

	public void setCodeClass(String codeClass) {
		this.codeClass = codeClass;
	}

	public String getCodeMethod() {
		return codeMethod;
	}

	public void setCodeMethod(String codeMethod) {
		this.codeMethod = codeMethod;
	}

	public String getApplicationThread() {
		return applicationThread;
	}

	public void setApplicationThread(String applicationThread) {
		this.applicationThread = applicationThread;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
