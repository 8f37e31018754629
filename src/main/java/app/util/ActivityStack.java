/*
 * Keeps a static list of BaseActivity instances added by push, plus a separately held MainActivity
 * in currentActivity. finishByNames and isActivityOpen walk the list from the end and prune null
 * or finishing entries as they go; finishAll finishes each listed activity and currentActivity but
 * leaves the list itself as it is.
 */
package app.util;

import android.app.Activity;
import android.text.TextUtils;

import com.garvebex.la.ui.BaseActivity;
import com.garvebex.la.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static List<BaseActivity> activities = new ArrayList<>();
    public static MainActivity currentActivity;


    public static void push(BaseActivity activity){
        activities.add(activity);
    }


    public static void finishByNames(String...names){
        // Iterating from the end lets remove(i) run inside the loop without skipping the next
        // entry.
        for (int i = activities.size()-1 ; i>=0 ; i--) {
            BaseActivity activity = activities.get(i);
            if(activity==null){
                activities.remove(i);
                continue;
            }
            if(activity.isFinishing()){
                activities.remove(i);
                continue;
            }
            String name = activity.getPageName();
            for(String e : names){
                // TextUtils.equals treats two nulls as equal, so a null page name and a null entry
                // in names do match.
                if(TextUtils.equals(name, e)){
					activity.finish();
                    activities.remove(i);
                }
            }
        }

    }

    public static void finishAll(){
        for (Activity activity : activities) {
            if(activity!=null&&!activity.isFinishing())
                activity.finish();
        }
        if(currentActivity!=null&&!currentActivity.isFinishing())
            currentActivity.finish();
    }

    public static boolean isActivityOpen(String s) {
        for (int i = activities.size()-1 ; i >= 0; i--) {
            BaseActivity activity = activities.get(i);
            if(activity==null){
                activities.remove(i);
                continue;
            }
            if(activity.isFinishing()){
                activities.remove(i);
                continue;
            }
            if(activity.getPageName().equals(s)) {
                return true;
            }
        }
        return false;
    }
}
