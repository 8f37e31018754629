/*
 * Holds static mode flags and a length limit beside three regex checks that each test whether a
 * whole string fits one character class.
 */
package app.util;

import java.util.regex.Pattern;

public class InputValidator {
    public static boolean hexMode;
    public static boolean nameMode;
    public static boolean allowChinese;
    public static boolean allowSpaces;
    public static boolean alphanumericMode;
    public static boolean required;
    public static boolean strictMode;
    public static boolean enabled = true;
    public static int maxLength;
    private static final Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");

    public static boolean isHex(String content) {
        String pattern = "[0-9a-fA-F]+";
        // The pattern is compiled on every call; an empty string fails because + needs at least
        // one character.
        return Pattern.compile(pattern).matcher(content).matches();
    }

    public static boolean isAlphanumeric(String content) {
        // Besides ASCII letters and digits, @ and _ are accepted.
        String pattern = "[0-9a-zA-Z@_]+";
        return Pattern.compile(pattern).matcher(content).matches();
    }

    public static boolean isValidName(String content) {
        String pattern = "^[\u4e00-\u9fa5_a-zA-Z0-9]+$";
        return Pattern.compile(pattern).matcher(content).matches();
    }

}
