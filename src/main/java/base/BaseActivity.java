package base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prilavex.minimalclock.R;

import java.util.Locale;

import app.util.PreferenceStore;

/**
 * Base of the app's activities: shows them in the stored app language, looks up views by id,
 * places fragments in the content container and drops repeated clicks.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** A second click within this many milliseconds of the last allowed one is dropped. */
    private static final long CLICK_INTERVAL = 1000;

    private long lastClickTime = -CLICK_INTERVAL;

    /** Applies the locale whose index is stored under prefKeyAppLanguage (0, the first, if none). */
    @Override
    protected void attachBaseContext(Context newBase) {
        int language = PreferenceStore.getInstance().get(newBase.getString(R.string.prefKeyAppLanguage), 0);
        Locale locale = new Locale(newBase.getResources().getStringArray(R.array.language_codes)[language]);
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(locale);
        super.attachBaseContext(newBase.createConfigurationContext(configuration));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** Replaces the content of main_activity_content_main with the fragment. */
    public void setFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_activity_content_main, fragment)
                .commit();
    }

    /** Adds a fragment over the current one, which is hidden until back pops the added one. */
    public void addFragment(Fragment added, Fragment current) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_activity_content_main, added)
                .hide(current)
                .addToBackStack(null)
                .commit();
    }

    /** False for a click that follows the last allowed one within CLICK_INTERVAL. */
    public boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL)
            return false;
        lastClickTime = now;
        return true;
    }

    @Override
    public void onClick(View view) {
    }
}
