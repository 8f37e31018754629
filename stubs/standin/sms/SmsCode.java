// Stand-in for the SMS verification service: the rule that makes the code "sent" to a phone. The
// SMS SDK stand-in uses it to deliver the code and the cloud server stand-in to check it.
package standin.sms;

public final class SmsCode {

    private SmsCode() {
    }

    /** A 4-digit code fixed by country code and phone number; "+86" and "86" give the same code. */
    public static String codeFor(String country, String phone) {
        String key = digits(country) + ":" + digits(phone);
        int h = 0;
        for (int i = 0; i < key.length(); i++) {
            h = h * 131 + key.charAt(i);
        }
        return String.format("%04d", Math.floorMod(h ^ (h >>> 13), 10000));
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }
}
