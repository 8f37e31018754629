package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as its host would: points AppConstants.host at the loopback stand-in server, starts the
 * manifest's launcher activity under Robolectric, runs the main looper until the next screen opens, and for each
 * screen it reaches saves a PNG (target/screens/) and prints its texts. What a person would type on a screen is
 * given as -Dtype=viewId:text,viewId:text and -Dclick=viewId (applied on the screen that has those views).
 * Run: mvn -q test -Dtest=AppLauncher (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppConstants.host = System.getProperty("host", "127.0.0.1");
        AppConstants.httpPort = Integer.getInteger("httpPort", 2099);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        int screens = Integer.getInteger("screens", 4);
        for (int i = 0; i < screens && activity != null; i++) {
            show(activity, i);
            if (type(activity)) show(activity, i);
            Intent next = null;
            for (int waited = 0; next == null && waited < 150; waited++) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) break;
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Types the -Dtype texts into the views of this screen and clicks -Dclick; true if it did. */
    private boolean type(Activity activity) {
        boolean typed = false;
        for (String pair : System.getProperty("type", "").split(",")) {
            String[] kv = pair.split(":", 2);
            if (kv.length < 2) continue;
            View v = activity.findViewById(activity.getResources().getIdentifier(kv[0], "id", activity.getPackageName()));
            if (v instanceof TextView) {
                ((TextView) v).setText(kv[1]);
                typed = true;
            }
        }
        View click = activity.findViewById(activity.getResources().getIdentifier(
                System.getProperty("click", ""), "id", activity.getPackageName()));
        if (typed && click != null) click.performClick();
        return typed && click != null;
    }

    private void show(Activity activity, int index) throws Exception {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + " (" + png.getPath() + ")" + texts);
    }

    private void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
