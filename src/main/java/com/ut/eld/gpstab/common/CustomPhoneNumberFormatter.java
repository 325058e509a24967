/*
 * Reformats a phone-number field as the user types, acting as a TextWatcher. beforeTextChanged
 * notes whether a single non-digit is being removed, and onTextChanged records the cursor.
 * afterTextChanged strips every non-digit except a leading plus, puts in dashes by one of three
 * patterns chosen from the first digits, and writes the text and cursor back. The isSelfChange
 * flag makes the watcher ignore the callbacks its own rewrite sets off.
 */
package com.ut.eld.gpstab.common;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

public class CustomPhoneNumberFormatter implements TextWatcher {
    private boolean isSelfChange = false;
    private boolean isDeleteSeparator = false;
    private int posAfter;

    private final String US_PHONE_FORMAT = "0-000-000-0000";
    private final String UA_PHONE_FORMAT = "000-00-000-0000";
    private final String DEFAULT_PHONE_FORMAT = "000-000-0000";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (isSelfChange)
            return;

        // True when exactly one character, not a digit, is replaced or removed, as with a
        // backspace over a dash.
        isDeleteSeparator = (count == 1) && !PhoneNumberHelper.isDigit(s.charAt(start));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isSelfChange)
            return;

        posAfter = Selection.getSelectionEnd(s);
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        if (s.toString().isEmpty())
            return;

        if (isSelfChange) {
            isSelfChange = false;
            return;
        }
        try {
            String src = s.toString();
            int pos = posAfter;

            // Formatting would put the deleted dash straight back, so the character before the
            // cursor is removed as well; backspace over a dash thus deletes the digit before it.
            if (isDeleteSeparator) {
                src = src.substring(0, pos - 1) + src.substring(pos);
                pos--;
            }

            FormatterResult result = format(src, pos);
            setTextAndSelection(s, result.value, result.pos);
        } catch (Exception e) {
            Logs.e(e.getMessage());
        }
    }

    private class FormatterResult {
        public String value;
        public int pos;

        public FormatterResult(String value, int pos) {
            this.value = value;
            this.pos = pos;
        }
    }

    /**
     * Keeps a leading plus and all digits. Each other character before the cursor moves the cursor
     * left by one, so it stays beside the same digit. Example: "555-12" with the cursor at 6
     * becomes "55512" with the cursor at 5.
     */
    private FormatterResult removeSeparators(String src, int pos) {
        StringBuilder builder = new StringBuilder();
        int newPos = pos;
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (i == 0 && c == '+') {
                builder.append(c);
            } else if (PhoneNumberHelper.isDigit(c)) {
                builder.append(c);
            } else if (i < pos) {
                newPos--;
            }
        }
        return new FormatterResult(builder.toString(), newPos);
    }

    private FormatterResult putSeparators(String src, int pos) {
        StringBuilder builder = new StringBuilder();
        String format = "";

        // A leading +1 or 1 picks 0-000-000-0000, any other plus number picks 000-00-000-0000, and
        // the rest pick 000-000-0000; the plus itself takes no pattern slot.
        if (src.startsWith("+")) {
            if (src.startsWith("+1")) {
                format = US_PHONE_FORMAT;
            } else {
                format = UA_PHONE_FORMAT;
            }
        } else {
            if (src.startsWith("1")) {
                format = US_PHONE_FORMAT;
            } else {
                format = DEFAULT_PHONE_FORMAT;
            }
        }

        int newPos = pos;
        // Example: "15551234567" fills 0-000-000-0000 as "1-555-123-4567". Each dash inserted at
        // or before the cursor moves the cursor right by one.
        for (int i = 0, j = 0; i < src.length(); ) {
            char c = src.charAt(i);
            if (i == 0 && c == '+') {
                builder.append(c);
                i++;
                continue;
            }

            // Too many digits for the format: keep the text and cursor as they are
            if (j >= format.length()) {
                // The text returned is the digit string passed in, so an over-long number is shown
                // without dashes.
                builder = new StringBuilder(src);
                return new FormatterResult(builder.toString(), pos);
            }

            char cFormat = format.charAt(j);
            j++;

            // A separator takes the slot before the digit; the digit's own slot is skipped
            if (cFormat != '0') {
                builder.append(cFormat);
                j++;
                if (i <= pos)
                    newPos++;
            }

            builder.append(c);
            i++;
        }

        return new FormatterResult(builder.toString(), newPos);
    }

    private FormatterResult format(String src, int pos) {
        FormatterResult tmp = removeSeparators(src, pos);
        if (!tmp.value.isEmpty())
            return putSeparators(tmp.value, tmp.pos);
        else
            return tmp;
    }

    private void setTextAndSelection(Editable s, String src, int pos) {
        // Set before replace so the nested watcher callbacks it triggers return at once, and
        // cleared in finally even if replace throws.
        isSelfChange = true;
        try {
            s.replace(0, s.length(), src, 0, src.length());

            // The cursor is placed only if the text came out as written, since an input filter on
            // the field may alter it; a negative position is clamped to 0.
            if (src.equals(s.toString())) {
                Selection.setSelection(s, pos < 0 ? 0 : pos);
            }
        } finally {
            isSelfChange = false;
        }
    }
}
