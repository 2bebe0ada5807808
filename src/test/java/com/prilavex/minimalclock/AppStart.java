/*
 * The launcher activity is found from the package's launch intent by reflection, run through setup
 * and made visible, then given three seconds of its clock. The drawer list is then measured and
 * laid out at a fixed 600 by 2000 size, because its rows exist only after layout. The decor view
 * is drawn into an ARGB_8888 bitmap and saved as a PNG.
 */
package com.prilavex.minimalclock;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as the launcher does: the README's start command runs
 * this class alone (the test suite leaves it out). It prints the title and the drawer's rows and
 * writes a picture of the screen to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component; asSubclass throws ClassCastException
        // if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible attaches the window, which gives the decor view a size before it is drawn below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Lets the clock tick for a few seconds of its timer.
        for (int i = 0; i < 3; i++) {
            // Each pass sleeps one second in real time and then advances the main looper's clock
            // by one second, three seconds in all.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }

        TextView title = activity.findViewById(R.id.main_activity_tv_actionbar_title);
        System.out.println("Title: " + title.getText());
        RecyclerView menu = activity.findViewById(R.id.main_activity_rv_menu);
        // A RecyclerView creates its rows only after measure and layout, so exact specs of 600 by
        // 2000 pixels are forced before the children are read.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 2000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // A row may itself be a TextView or a group holding one; "?" is printed when it holds
            // none.
            TextView text = row instanceof TextView ? (TextView) row : findText(row);
            System.out.println("Drawer row: " + (text == null ? "?" : text.getText()));
        }

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this relies on the decor view having
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "app-start.png");
        // mkdirs creates the target folder, relative to the working directory, if it does not
        // exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /**
     * Depth-first search that returns the first TextView in child order, or null when the tree has
     * none.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
