// Stand-in for the SMS sign-in service (the real service cannot be had here). It "sends" the code
// given by standin.sms.SmsCode (the rule the cloud server stand-in checks) by writing it to the log
// under the tag "SMSSDK", and calls the registered handlers back on a worker thread, as the real
// service would.
package cn.smssdk;

import android.util.Log;

import com.mob.MobSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.sms.SmsCode;

public class SMSSDK {

    private static final int EVENT_GET_VERIFICATION_CODE = 2;
    private static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    /** Countries offered by the country page: {name, dialling code}; the id is the index. */
    private static final String[][] COUNTRIES = {
            {"中国", "86"},
            {"中国香港", "852"},
            {"中国澳门", "853"},
            {"中国台湾", "886"},
            {"美国", "1"},
            {"英国", "44"},
            {"日本", "81"},
            {"韩国", "82"},
            {"新加坡", "65"},
    };

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /**
     * Sends the verification code to phone (country is the dialling code without "+").
     */
    public static void getVerificationCode(final String country, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (MobSDK.getContext() == null) {
                    fail(-1, "SDK未初始化");
                    return;
                }
                String digits = phone == null ? "" : phone.trim();
                if (!digits.matches("[0-9]{5,15}") || country == null || !country.matches("\\+?[0-9]{1,4}")) {
                    fail(457, "手机号码格式错误");
                    return;
                }
                String code = SmsCode.codeFor(country, digits);
                Log.i("SMSSDK", "验证码 " + code + " 已发送至 +" + country.replace("+", "") + " " + digits);
                notifyHandlers(RESULT_COMPLETE, true);
            }
        }, "SMSSDK").start();
    }

    /**
     * {name, dialling code} of the country with this id (as the country page returns it), or null.
     */
    public static String[] getCountry(String id) {
        try {
            int index = Integer.parseInt(id);
            if (index >= 0 && index < COUNTRIES.length) {
                return new String[]{COUNTRIES[index][0], COUNTRIES[index][1]};
            }
        } catch (NumberFormatException e) {
            // not an id of the page
        }
        return null;
    }

    private static void fail(int status, String detail) {
        String json = "{\"status\":" + status + ",\"detail\":\"" + detail + "\"}";
        notifyHandlers(RESULT_ERROR, new Throwable(json));
    }

    private static void notifyHandlers(int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(EVENT_GET_VERIFICATION_CODE, result, data);
        }
    }
}
