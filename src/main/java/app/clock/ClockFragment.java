/*
 * Home screen fragment that shows a pager of clock designs with a wallpaper button and a settings
 * button, plus ads for users whose purchase preference is false. onViewCreated decides on the
 * banner and preloads one interstitial per button. onClick shows the loaded interstitial if there
 * is one and leaves the real action to that ad's dismiss callback; otherwise it acts at once.
 * launchClockWallpaper maps the current pager page to a wallpaper service and starts a matching
 * activity. If none resolves it tries the action from intentLiveWallpaper, and it shows a toast
 * when that fails too.
 */
package app.clock;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.prilavex.minimalclock.AppMinimalClocks;
import com.prilavex.minimalclock.R;
import com.prilavex.minimalclock.activity.MainActivity;
import com.prilavex.minimalclock.service.MinimalClockFiveService;
import com.prilavex.minimalclock.service.MinimalClockForService;
import com.prilavex.minimalclock.service.MinimalClockOneService;
import com.prilavex.minimalclock.service.MinimalClockThreeService;
import com.prilavex.minimalclock.service.MinimalClockTwoService;
import com.prilavex.minimalclock.setting.SettingActivity;
import com.prilavex.minimalclock.widget.CustomButton;
import com.prilavex.minimalclock.widget.RoundCornerIndicaor;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import base.BaseFragment;
import app.util.NetworkUtils;
import app.util.PreferenceStore;

public class ClockFragment extends BaseFragment {

    /**
     * Null means no interstitial is ready for that button. The load callbacks set these fields,
     * and dismissal or a show failure clears them.
     */
    private InterstitialAd wallpaperInterstitialAd = null;
    private InterstitialAd settingsInterstitialAd = null;

    /**
     * Set in onViewCreated and read in onClick and in the wallpaper dismiss callback to pick which
     * clock to launch.
     */
    private ViewPager viewPager;
    private CustomButton setWallpaperButton, settingsButton;

    /**
     * Requests an interstitial; once it loads, stores it and attaches a callback so that
     * dismissing the ad opens settings and starts the next load. A load failure leaves the field
     * null, so the next settings tap opens settings directly. Any exception, such as getResources
     * on a fragment that is not attached, is printed and dropped.
     */
    private void loadSettingsInterstitialAd() {
        try {
            String interstitialId = getResources().getString(R.string.interstitialid);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(), interstitialId,
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            settingsInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            settingsInterstitialAd = interstitialAd;
                            settingsInterstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Clearing the field first means a tap during the
                                            // reload falls through to openSettings instead of
                                            // reusing the spent ad.
                                            settingsInterstitialAd = null;
                                            openSettings();
                                            loadSettingsInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // A failed show only clears the field, so the next tap
                                            // takes the openSettings path directly.
                                            settingsInterstitialAd = null;
                                        }

                                        @Override
                                        public void onAdClicked() {
                                        }

                                        @Override
                                        public void onAdImpression() {
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }

                                    });

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same load-and-attach pattern as the settings ad, but dismissal launches the wallpaper for
     * the page the pager shows at that moment, then reloads.
     */
    private void loadWallpaperInterstitialAd() {
        try {
            String interstitialId = getResources().getString(R.string.interstitialid);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(getActivity(), interstitialId,
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            wallpaperInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            wallpaperInterstitialAd = interstitialAd;
                            wallpaperInterstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            wallpaperInterstitialAd = null;
                                            // The page is read when the ad closes, not when the
                                            // button was tapped.
                                            launchClockWallpaper(viewPager.getCurrentItem());
                                            loadWallpaperInterstitialAd();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            wallpaperInterstitialAd = null;
                                        }

                                        @Override
                                        public void onAdClicked() {
                                        }

                                        @Override
                                        public void onAdImpression() {
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }

                                    });

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * On becoming visible, restores the app-name title without the second showTitle option. The
     * cast assumes the host is MainActivity; any failure, including a ClassCastException, is
     * printed and ignored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            try {
                ((MainActivity) getActivity()).showTitle(R.string.app_name, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-purchasers get the banner only when NetworkUtils reports connectivity, but both
     * interstitials are requested whatever that check returns. For purchasers the banner is hidden
     * and the interstitial fields stay null.
     */
    @Override
    public void onViewCreated(View view) {

        AdView adView = findView(R.id.bannerAdView, view);
        // A missing purchase preference counts as not purchased.
        Boolean mPurchase = PreferenceStore.getInstance().get(getString(R.string.prefKeyPurchase), false);
        if (mPurchase) {

            adView.setVisibility(View.GONE);
        } else {
            if (NetworkUtils.checkInternet(getContext(), false, false, false)) {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            } else {
                adView.setVisibility(View.GONE);
            }

            loadWallpaperInterstitialAd();
            loadSettingsInterstitialAd();
        }

        RoundCornerIndicaor indicator = findView(R.id.fragment_home_indicator, view);
        viewPager = findView(R.id.fragment_home_vp_main, view);
        setWallpaperButton = findView(R.id.fragment_home_for_setwallpaper, view);
        settingsButton = findView(R.id.fragment_home_for_setting, view);

        // launchClockWallpaper maps pager positions 0 to 4 to services, so reordering the
        // adapter's pages changes which service each page launches.
        viewPager.setAdapter(new adapter.ClockPagerAdapter(AppMinimalClocks.getInstance(), getActivity().getSupportFragmentManager()));
        indicator.setViewPager(viewPager);

        // The fragment itself is the listener; clicks reach onClick, which first delegates to
        // BaseFragment.onClick.
        setWallpaperButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

    }

    /**
     * Starts SettingActivity with a right-to-left slide, then requests a fresh settings
     * interstitial. It is reached from the dismiss callback and from onClick as the fallback when
     * no ad is loaded.
     */
    void openSettings() {
        Intent intent = new Intent(AppMinimalClocks.getInstance(), SettingActivity.class);
        startActivity(intent);
        // overridePendingTransition applies to the transition just started, so it has to follow
        // startActivity.
        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        loadSettingsInterstitialAd();

    }


    /**
     * Both branches re-read the purchase flag at tap time. For the wallpaper button, a purchaser
     * launches directly. A non-purchaser with a loaded ad sees the ad and the method returns,
     * leaving the launch to the dismiss callback; without an ad the launch happens at once. The
     * settings button follows the same pattern, but purchasers start SettingActivity inline rather
     * than through openSettings, so no interstitial load is started for them.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        if (view == setWallpaperButton) {
            try {
                // Starts at 0, but every path that reaches launchClockWallpaper overwrites it with
                // the current page.
                int position = 0;
                Boolean mPurchase = PreferenceStore.getInstance().get(getString(R.string.prefKeyPurchase), false);
                if (mPurchase) {
                    position = viewPager.getCurrentItem();
                } else {
                    // the wallpaper is opened once the ad is dismissed
                    if (wallpaperInterstitialAd != null) {
                        wallpaperInterstitialAd.show(getActivity());
                        return;
                    }

                    position = viewPager.getCurrentItem();
                }
                launchClockWallpaper(position);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (view == settingsButton) {


            try {
                Boolean mPurchase = PreferenceStore.getInstance().get(getString(R.string.prefKeyPurchase), false);
                if (mPurchase) {
                    Intent intent = new Intent(AppMinimalClocks.getInstance(), SettingActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    return;
                }
                if (settingsInterstitialAd != null) {
                    settingsInterstitialAd.show(getActivity());
                    return;
                }

                openSettings();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds an intent with the intentMainAction action. If an activity resolves it, the extra
     * keyed by intentActionCompinent names the service for the page: for example, position 1 gives
     * MinimalClockTwoService and 3 gives MinimalClockForService. A position outside 0 to 4 adds no
     * extra, but the intent is still started. If nothing resolves, the intentLiveWallpaper action
     * is tried, and a toast appears when that also fails or when anything throws.
     */
    private void launchClockWallpaper(int position) {

        try {

            Intent intent = new Intent(getString(R.string.intentMainAction));

            // resolveActivity returns null when no installed activity handles the action, in which
            // case startActivity would throw ActivityNotFoundException.
            if (intent.resolveActivity(AppMinimalClocks.getInstance().getPackageManager()) != null) {
                if (position == 0) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppMinimalClocks.getInstance(), MinimalClockThreeService.class));
                } else if (position == 1) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppMinimalClocks.getInstance(), MinimalClockTwoService.class));
                } else if (position == 2) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppMinimalClocks.getInstance(), MinimalClockOneService.class));
                } else if (position == 3) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppMinimalClocks.getInstance(), MinimalClockForService.class));
                } else if (position == 4) {
                    intent.putExtra(getString(R.string.intentActionCompinent),
                            new ComponentName(AppMinimalClocks.getInstance(), MinimalClockFiveService.class));
                }

                startActivity(intent);
            } else {
                // A fresh intent, so the fallback carries neither the first action nor any extra.
                intent = new Intent();
                // for Live wallpaper
                intent.setAction(getString(R.string.intentLiveWallpaper));
                if (intent.resolveActivity(AppMinimalClocks.getInstance().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(AppMinimalClocks.getInstance(), getString(R.string.wallpaperSetActionError),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(AppMinimalClocks.getInstance(), getString(R.string.wallpaperSetActionError),
                    Toast.LENGTH_SHORT).show();
        }

    }



}
