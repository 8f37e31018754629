/*
 * Shows the permission rationale dialog for a host of type T, through the FragmentManager that
 * each subclass returns from getFragmentManager. showRationale builds a
 * RationaleDialogFragmentCompat from its arguments and shows it under one fixed tag. It first
 * looks that tag up, so a dialog already on screen is not shown a second time.
 */
package pub.devrel.easypermissions.dialog;

import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

/**
 * @ClassName BaseRationaleHelper.java
 * @Description 权限申请通知
 */
public abstract class BaseRationaleHelper<T> extends PermissionsHelper<T> {
	
	/**
	 * @ClassName BaseRationaleHelper.java
	 * @Description 构造函数
	 */
	public BaseRationaleHelper(@NonNull T host) {
		super(host);
	}
	
	/**
	 * @ClassName BaseRationaleHelper.java
	 * @Description 权限通知界面的显示
	 */
	@Override
    public void showRationale(
    		@NonNull String rationale, 
    		@NonNull String perm,
    		@NonNull String title, 
    		@StyleRes  int themeResId, 
    		int requestCode,
    		@NonNull String... perms) 
	{
        // The lookup and showFragment use the same tag string; if the two differed, the duplicate
        // check would never match.
        FragmentManager fm = getFragmentManager();
        //直接已经存在则退出
        if (fm.findFragmentByTag("RationaleDialogFragmentCompat") instanceof RationaleDialogFragmentCompat) 
        {
            // Already showing
            Log.d("BSPermissionsHelper", "Found existing fragment, not showing rationale.");
            // Returning here drops the new arguments; the dialog already shown keeps its own text,
            // perms and request code.
            return;
        }

        // Create new fragment and show it
        RationaleDialogFragmentCompat
                .newInstance(rationale, 
                		 perm,
                		 title, 
                       themeResId, 
                       requestCode, 
                       perms)
                .showFragment(fm, "RationaleDialogFragmentCompat");
    }

	/**
	 * @ClassName BaseRationaleHelper.java
	 * @Description  子类实现
	 */
    public abstract FragmentManager getFragmentManager();
}
