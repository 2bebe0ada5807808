package com.prilavex.minimalclock.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotScreens {
    static void shot(View v, String name) throws Exception {
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/shot-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void shots() throws Exception {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = s.getWindow().getDecorView();
        View content = s.findViewById(R.id.activity_setting_seekbar_size).getRootView();
        // draw whole scroll content
        View sc = ((android.view.ViewGroup) s.findViewById(R.id.activity_setting_card_reset).getParent());
        shot(root, "settings");
        shot(sc, "settings-all");
        s.findViewById(R.id.activity_setting_card_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        shot(d.getWindow().getDecorView(), "reset");
        s.findViewById(R.id.activity_setting_card_bgcolor).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "picker");

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity m = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        m.onMenuItemClick(m.getString(R.string.menu_feedback));
        shadowOf(Looper.getMainLooper()).idle();
        shot(m.getWindow().getDecorView(), "feedback");
        m.findViewById(R.id.feedback_fragment_btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "alert");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        m.onMenuItemClick(m.getString(R.string.menu_language));
        shadowOf(Looper.getMainLooper()).idle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "language");
        ((androidx.drawerlayout.widget.DrawerLayout) m.findViewById(R.id.drawer_layout)).openDrawer(androidx.core.view.GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        shot(m.getWindow().getDecorView(), "drawer");
    }
}
