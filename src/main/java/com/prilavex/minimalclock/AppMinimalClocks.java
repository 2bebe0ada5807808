/*
 * Keeps a static reference to the running Application, set in onCreate, so other code can reach it
 * through getInstance, and hands out the shared PreferenceStore. It also turns a small integer
 * font id into a Typeface loaded from the app's assets. getInstance returns null until onCreate
 * has run.
 */
package com.prilavex.minimalclock;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

import app.util.PreferenceStore;

public class AppMinimalClocks extends Application
{
    // Singleton instance of this class
    private static AppMinimalClocks instance;
    // This method will return a reference to the Application
    public static synchronized AppMinimalClocks getInstance() {
        return instance;
    }
    public static synchronized PreferenceStore getSettings()
    {
        return PreferenceStore.getInstance();
    }

    /**
     * Ids 0 to 4 each load a font file from assets, using the asset path held in a string
     * resource. Any other id, for example -1 or 5, falls back to Typeface.SANS_SERIF.
     */
    public Typeface getTypeface(int fontId)
    {
        Typeface typeface = null;
        switch (fontId)
        {
            case 0:
                typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.english_MyriadPro_Regular));
                break;
            case 1:
                typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.tfLoveLetters));
                break;
            case 2:
                typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.tfDigitaldreamSkew));
                break;
            case 3:
                typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.tfMonumentA));
                break;
            case 4:
                typeface = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.tfLittleLordFontleroy));
                break;
            default:
                typeface = Typeface.SANS_SERIF;


        }
        return typeface;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The reference is stored only after super.onCreate, so a getInstance call made before
        // this point returns null.
        instance = this;

    }


}
