package com.zalnolix.sdk.utils;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Checks of the 18-digit resident ID number and of a real name in Chinese characters.
 */
public class HuanXi_IDCardVerfifyUtil {

    /**
     * One weight per each of the first 17 digits. The weighted sum mod 11 picks the check
     * character, e.g. sum 100 gives 100 % 11 = 1 and check '0'.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";
    private static final Pattern ID_PATTERN = Pattern.compile("\\d{17}[0-9Xx]");
    private static final Pattern NAME_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*");

    /**
     * @return whether the number has 18 digits, a real birth date not in the future and the right
     * check digit
     */
    public static boolean validate_effective(String idCard) {
        if (idCard == null || !ID_PATTERN.matcher(idCard).matches()) {
            return false;
        }
        // Characters 7 to 14 hold the birth date as yyyyMMdd.
        int year = Integer.parseInt(idCard.substring(6, 10));
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        // Non-lenient, so a date like month 02 day 30 or month 00 throws instead of rolling over.
        // The throw comes when after() computes the time, which is why after() sits inside the
        // try.
        birth.setLenient(false);
        birth.clear();
        birth.set(year, month - 1, day);
        try {
            if (year < 1900 || birth.after(Calendar.getInstance())) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // toUpperCase lets a lowercase x match the X check code.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    public static boolean isLegalName(String name) {
        return name != null && NAME_PATTERN.matcher(name).matches();
    }

    /**
     * @param serverTime the platform's time in milliseconds; 0 (not yet known) means now
     * @return the age in whole years at that time
     */
    public static int calculateAgeWithIdCard(String idCard, long serverTime) {
        // Expects a number that passed validate_effective; a shorter or non-digit one makes
        // substring or parseInt throw.
        Calendar now = Calendar.getInstance();
        if (serverTime > 0) {
            now.setTimeInMillis(serverTime);
        }
        int year = Integer.parseInt(idCard.substring(6, 10));
        int monthDay = Integer.parseInt(idCard.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        // Compares MMdd as numbers: born 0615 and today March 1 (301 < 615) means the birthday has
        // not come yet, so one year is taken off.
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    /**
     * @return "1" for a man (odd 17th digit), "0" for a woman
     */
    public static String getSex(String idCard) {
        // The 17th digit is at index 16.
        return String.valueOf((idCard.charAt(16) - '0') % 2);
    }
}
