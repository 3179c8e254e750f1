package ctrip.business.orm;

/**
 * Failure of a database operation of the ORM layer: bad arguments, SQL errors or failed mapping
 * between rows and models.
 */
public class SqliteException extends Exception {

    private static final long serialVersionUID = 1L;

    public SqliteException(String message) {
        super(message);
    }

    public SqliteException(Throwable cause) {
        super(cause);
    }

    public SqliteException(String message, Throwable cause) {
        super(message, cause);
    }
}
