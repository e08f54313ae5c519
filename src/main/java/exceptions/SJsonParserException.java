package exceptions;

/** Thrown when a JSON file does not have the expected structure. */
@SuppressWarnings("serial")
public class SJsonParserException extends Exception {

    /** Creates the exception with its message. */
    public SJsonParserException(String message) {
        super(message);
    }
}
