package cynoTor;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Text field for a number of a given radix, which takes only digits of that radix. */
@SuppressWarnings("serial")
public class NumberField extends JTextField {

    /**
     * Creates the field.
     * @param value initial value
     * @param radix radix of the number
     * @param maxDigits maximum number of digits
     * @param columns width in columns
     */
    public NumberField(int value, int radix, int maxDigits, int columns) {
        super(columns);
        setDocument(new PlainDocument() {
            @Override
            public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
                if (text == null || getLength() + text.length() > maxDigits) {
                    return;
                }
                for (char c : text.toCharArray()) {
                    if (Character.digit(c, radix) < 0) {
                        return;
                    }
                }
                super.insertString(offset, text, attributes);
            }
        });
        setText(Integer.toString(value, radix).toUpperCase());
    }
}
