package com.ut.eld.gpstab.common;

public class PhoneNumberHelper {

    /**
     * Keeps only the digits of the number, and a leading '+' when keepPlus is set. For example
     * "+1 (555) 010-0000" gives "+15550100000", or "15550100000" without keepPlus. Null gives "".
     */
    public static String cleanPhoneNumber(String phoneNumber, boolean keepPlus) {
        if (phoneNumber == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String src = phoneNumber.trim();
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if (i == 0 && c == '+') {
                if (keepPlus) {
                    builder.append(c);
                }
            } else if (isDigit(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * ASCII digits only, so other scripts' digits count as separators.
     */
    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
