package JSON;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import exceptions.SJsonParserException;

import java.io.File;
import java.io.IOException;

/** Reads a JSON file token by token, checking that each token is the expected one. */
public class SJsonParser {
    private final JsonParser parser;

    /** Opens the file for parsing. */
    public SJsonParser(File file) throws IOException {
        parser = new JsonFactory().createParser(file);
    }

    private void expect(JsonToken expected) throws IOException, SJsonParserException {
        JsonToken token = parser.nextToken();
        if (token != expected) {
            throw new SJsonParserException("Expected " + expected + " but found " + token
                    + " at line " + parser.currentLocation().getLineNr());
        }
    }

    /**
     * Consumes the start of an object.
     * @param readNext true to read the next token, false when it is the current one
     */
    public void consumeObjectHeader(boolean readNext) throws IOException, SJsonParserException {
        if (readNext) {
            expect(JsonToken.START_OBJECT);
        } else if (parser.currentToken() != JsonToken.START_OBJECT) {
            throw new SJsonParserException("Expected an object at line "
                    + parser.currentLocation().getLineNr());
        }
    }

    /** Consumes the end of an object. */
    public void consumeObjectTail() throws IOException, SJsonParserException {
        expect(JsonToken.END_OBJECT);
    }

    /** Consumes the named field and the start of its array value. */
    public void consumeArrayHeader(String fieldName) throws IOException, SJsonParserException {
        expect(JsonToken.FIELD_NAME);
        if (!parser.currentName().equals(fieldName)) {
            throw new SJsonParserException("Expected field " + fieldName + " but found "
                    + parser.currentName() + " at line " + parser.currentLocation().getLineNr());
        }
        expect(JsonToken.START_ARRAY);
    }

    /** Consumes the end of an array. */
    public void consumeArrayTail() throws IOException, SJsonParserException {
        expect(JsonToken.END_ARRAY);
    }

    /** Reads a string value. */
    public String readStringValue() throws IOException, SJsonParserException {
        expect(JsonToken.VALUE_STRING);
        return parser.getText();
    }

    /** Reads the next field name of the current object, or returns null at its end. */
    public String readFieldName() throws IOException, SJsonParserException {
        if (parser.nextToken() == JsonToken.END_OBJECT) {
            return null;
        }
        if (parser.currentToken() != JsonToken.FIELD_NAME) {
            throw new SJsonParserException("Expected a field name at line "
                    + parser.currentLocation().getLineNr());
        }
        return parser.currentName();
    }

    /** Reads any value: a scalar's text, or null for an object or array (skipped). */
    public JsonParserValue readValue() throws IOException {
        JsonToken token = parser.nextToken();
        if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
            parser.skipChildren();
            return null;
        }
        return new JsonParserValue(parser.getText());
    }

    /** Closes the file. */
    public void close() throws IOException {
        parser.close();
    }
}
