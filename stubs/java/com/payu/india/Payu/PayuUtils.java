/*
 * Stand-in for the PayU India SDK's PayuUtils: the card checks PayU runs on the device. The issuer
 * comes from the card number's leading digits (its IIN); the number must pass the Luhn check; the
 * expiry must be a month from now on; the CVV has 4 digits for Amex, none for State Bank Maestro
 * (SMAE) and 3 for the others.
 */
package com.payu.india.Payu;

import java.util.Calendar;

public class PayuUtils {

    private static final String[] SMAE_PREFIXES = {"504437", "504645", "504753", "504775", "504809", "504993", "600206", "603845", "622018"};

    public String getIssuer(String cardNumber) {
        String number = cardNumber.replaceAll("\\s", "");
        if (!number.matches("\\d{6,19}")) {
            return "";
        }
        for (String prefix : SMAE_PREFIXES) {
            if (number.startsWith(prefix)) {
                return "SMAE";
            }
        }
        int two = prefix(number, 2), four = prefix(number, 4), three = prefix(number, 3);
        if (number.startsWith("4")) {
            return "VISA";
        } else if (two >= 51 && two <= 55 || four >= 2221 && four <= 2720) {
            return "MAST";
        } else if (two == 34 || two == 37) {
            return "AMEX";
        } else if (three >= 300 && three <= 305 || two == 36 || two == 38 || two == 39) {
            return "DINR";
        } else if (four >= 3528 && four <= 3589) {
            return "JCB";
        } else if (four == 6304 || four == 6706 || four == 6709 || four == 6771) {
            return "LASER";
        } else if (four == 6011 || three >= 644 && three <= 649 || two == 65) {
            return "DISCOVER";
        } else if (two == 60 || three == 508 || two == 81 || two == 82) {
            return "RUPAY";
        } else if (two == 50 || two >= 56 && two <= 58 || number.startsWith("6")) {
            return "MAES";
        }
        return "";
    }

    /** The Luhn check: from the right, every second digit doubled (less 9 above 9); the sum ends in 0. */
    public boolean validateCardNumber(String cardNumber) {
        String number = cardNumber.replaceAll("\\s", "");
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpiry(int month, int year) {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR), thisMonth = now.get(Calendar.MONTH) + 1;
        return month >= 1 && month <= 12 && (year > thisYear || year == thisYear && month >= thisMonth);
    }

    public boolean validateCvv(String cardNumber, String cvv) {
        String issuer = getIssuer(cardNumber);
        if (issuer.equals("SMAE")) {
            return true;
        }
        return cvv != null && cvv.matches(issuer.equals("AMEX") ? "\\d{4}" : "\\d{3}");
    }

    private static int prefix(String number, int length) {
        return number.length() >= length ? Integer.parseInt(number.substring(0, length)) : -1;
    }
}
