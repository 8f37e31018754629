package base.common.utils;

import com.garvebex.la.application.BaseApplication;

/**
 * Helpers of the camera password screens.
 */
public class AppUtils {

    /**
     * 0 for an empty password, 1 (weak) for one shorter than six characters, otherwise the number
     * of kinds of characters it mixes (digits, letters, others): 1 weak, 2 medium, 3 strong.
     */
    public static int getPasswordStrength(String password) {
        if (password == null || password.length() == 0) {
            return 0;
        }
        if (password.length() < 6) {
            return 1;
        }
        boolean digit = false;
        boolean letter = false;
        boolean other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else {
                other = true;
            }
        }
        return (digit ? 1 : 0) + (letter ? 1 : 0) + (other ? 1 : 0);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int colorRes) {
        return BaseApplication.getInstance().getResources().getColor(colorRes);
    }
}
