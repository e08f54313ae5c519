package JSON;

import exceptions.SJsonParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A JSON object read field by field: each field goes to readNextFieldValue, whose result is kept
 * under the field's name.
 */
public class JsonObjectValue {
    private final Map<String, JsonParserValue> fields = new HashMap<>();
    private boolean aborted;

    /** Reads one object from the parser, until its end or until abortParsing is called. */
    public JsonObjectValue(SJsonParser jParser) throws IOException, SJsonParserException {
        jParser.consumeObjectHeader(true);
        String fieldName;
        while (!aborted && (fieldName = jParser.readFieldName()) != null) {
            JsonParserValue value = readNextFieldValue(fieldName, jParser);
            if (value != null) {
                fields.put(fieldName, value);
            }
        }
    }

    /** Reads the value of the field; the default keeps it. Null keeps nothing. */
    public JsonParserValue readNextFieldValue(String fieldName, SJsonParser jParser)
            throws IOException, SJsonParserException {
        return jParser.readValue();
    }

    /** Stops reading the object after the current field. */
    protected void abortParsing() {
        aborted = true;
    }

    /** Returns a string field read so far. */
    public String getStringFieldValue(String fieldName) throws SJsonParserException {
        JsonParserValue value = fields.get(fieldName);
        if (value == null) {
            throw new SJsonParserException("Missing field " + fieldName);
        }
        return value.getText();
    }

    /** Returns a string field read so far, or the default when it is missing. */
    public String getStringFieldValue(String fieldName, String defaultValue) {
        JsonParserValue value = fields.get(fieldName);
        return (value == null) ? defaultValue : value.getText();
    }

    /** Returns an integer field read so far. */
    public int getIntFieldValue(String fieldName) throws SJsonParserException {
        try {
            return Integer.parseInt(getStringFieldValue(fieldName));
        } catch (NumberFormatException e) {
            throw new SJsonParserException("Field " + fieldName + " is not an integer");
        }
    }
}
