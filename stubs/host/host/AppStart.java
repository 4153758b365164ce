// The start of the app here (not a test): boots YiXinApp from the manifest under Robolectric with
// the replacement backend up, opens the launcher and follows the screens it opens, printing each
// screen's texts and writing a PNG of it under target/. On the login screen it logs in a user it
// has put on the server; on the main screen it prints each tab. Run: mvn -q test -Dtest=AppStart
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaldavia.yixin.mergency.center.android.R;
import com.zaldavia.yixin.mergency.center.android.ui.MainActivity;
import com.zaldavia.yixin.mergency.center.android.ui.login.UserLoginActivity;
import com.zaldavia.yixin.mergency.center.android.ui.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final String MOBILE = "13800000000", PASSWORD = "start123";

    @Test
    public void start() throws Exception {
        AppHost.server().addUser(MOBILE, PASSWORD, "急救演示");
        AppHost host = new AppHost();
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        while (screen != null) {
            show(screen);
            if (screen instanceof UserLoginActivity) {
                ((EditText) screen.findViewById(R.id.login_mobile)).setText(MOBILE);
                ((EditText) screen.findViewById(R.id.login_password)).setText(PASSWORD);
                screen.findViewById(R.id.login_button).performClick();
            } else if (screen instanceof MainActivity) {
                RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.main_tabs);
                for (int i = 1; i < tabs.getChildCount(); i++) {
                    ((RadioButton) tabs.getChildAt(i)).setChecked(true);
                    host.waitFor(new Callable<Boolean>() {
                        public Boolean call() {
                            return false;
                        }
                    }, 1000);
                    System.out.println("-- tab " + ((RadioButton) tabs.getChildAt(i)).getText());
                    printTexts(screen.findViewById(R.id.main_content));
                }
                break;
            }
            final Activity current = screen;
            final Intent[] next = new Intent[1];
            host.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    next[0] = shadowOf(current).getNextStartedActivity();
                    return next[0] != null;
                }
            }, 5000);
            // The next screen is built and resumed while the one before stays resumed and is never
            // finished, unlike Android, which pauses and stops the previous activity; flags on the
            // intent, such as clearing the task, are not acted on.
            screen = next[0] == null ? null : Robolectric.buildActivity(
                    Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + name + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   (picture: " + png.getPath() + ")");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("   " + text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("   [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
