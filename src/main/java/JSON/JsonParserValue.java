package JSON;

/** A scalar JSON value as read from a file, kept as its text. */
public class JsonParserValue {
    private final String text;

    /** Creates a value with the given text. */
    public JsonParserValue(String text) {
        this.text = text;
    }

    /** Returns the text of the value. */
    public String getText() {
        return text;
    }
}
