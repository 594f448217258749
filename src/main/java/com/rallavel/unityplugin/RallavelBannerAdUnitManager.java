package com.rallavel.unityplugin;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrelix.playwiresdk.PWBannerView;

/**
 * Owns at most one banner view for one ad unit id, and reports its listener events to Unity tagged
 * with that id.
 */
public class RallavelBannerAdUnitManager {
    protected static Activity getActivity() {
        return RallavelUnityPlugin.getActivity();
    }

    private final String adUnitId;
    private PWBannerView adView;
    private Boolean isLoaded;

    public RallavelBannerAdUnitManager(final String adUnitId) {
        this.adUnitId = adUnitId;

        this.isLoaded = false;
    }

    /**
     * Forwards every banner callback to Unity as a message carrying this manager's ad unit id.
     */
    final PWBannerView.Listener bannerListener = new PWBannerView.Listener() {
        @Override
        public void onBannerAdLoaded() {
            // Reports the loaded event only once per loadBanner call; later loaded callbacks stay
            // silent until loadBanner resets the flag.
            if (!isLoaded) {
                isLoaded = true;

                RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_Loaded_Event, adUnitId));
            }
        }

        @Override
        public void onBannerAdFailedToLoad() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_FailedToLoad_Event, adUnitId));
        }

        @Override
        public void onBannerAdOpened() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_Opened_Event, adUnitId));
        }

        @Override
        public void onBannerAdClosed() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_Closed_Event, adUnitId));
        }

        @Override
        public void onBannerAdClicked() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_Clicked_Event, adUnitId));
        }

        @Override
        public void onBannerAdImpression() {
            RallavelUnityPlugin.sendMessage(RallavelUnityMessageBuilder.build(RallavelConstant.Banner_RecordedImpression_Event, adUnitId));
        }
    };

    /**
     * The layout that is added to the Unity Android activity's layout.
     */
    private RelativeLayout pwLayout;

    /**
     * Helper method that performs ad loading at the specified position. The view work is done on
     * the UI thread.
     *
     * @param adPosition The position on the screen where the ad needs to be loaded.
     */
    public void loadBanner(final AdPosition adPosition) {
        // All view creation and removal must happen on the UI thread, so the whole reload runs
        // inside this runnable.
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so the new view's first loaded callback is reported even if the
                // previous view had already loaded.
                isLoaded = false;

                // The old banner is hidden and detached before being replaced, so repeated loads
                // never stack banner views in the layout.
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // The listener is shared by every view this manager creates, so events from a
                // replaced view would still reach Unity under the same id.
                adView = new PWBannerView(getActivity(), adUnitId, bannerListener);

                setAdViewSize();

                adView.load();

                // Detaches the reused layout from the activity before it is added again, since a
                // view with a parent cannot be added to another parent.
                prepareLayout(adPosition);

                pwLayout.addView(adView);

                // Make the background layout match its parent view
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Re-adding the layout on every load is only valid because prepareLayout has just
                // removed it from its old parent.
                getActivity().addContentView(pwLayout, layoutParams);

                // Always add the view but keep it invisible initially.
                pwLayout.setVisibility(View.VISIBLE);
                // The banner stays hidden after loading; showBanner must be called to make it
                // visible.
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Helper method that shows an already loaded ad. The view change is done on the UI thread.
     */
    public void showBanner() {
        // Does nothing if loadBanner has never run, since adView is still null.
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Helper method that hides an already loaded ad while keeping the ad loaded to be shown by
     * calling showBanner. This alters the view properties of the adView instance, which is why
     * the operation has to be performed on the UI thread.
     */
    public void hideBanner() {
        // Only hides the view; the banner stays attached and loaded so showBanner can reveal it
        // again.
        RallavelUnityPlugin.runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * This method prepares a RelativeLayout that has been created in a Unity Android activity for
     * displaying a Rallavel banner at the position specified by the developer.
     *
     * @param adPosition where the ad will be positioned.
     */
    private void prepareLayout(final AdPosition adPosition) {
        // The layout is created once and reused across loads, keeping at most one banner layout in
        // the activity.
        if (pwLayout == null) {
            // Create a new layout for the banner view.
            pwLayout = new RelativeLayout(getActivity());
        } else {
            // Detach the layout from its previous parent view.
            FrameLayout parent = (FrameLayout) pwLayout.getParent();
            if (parent != null) {
                parent.removeView(pwLayout);
            }
        }

        int gravity = gravity(adPosition);
        pwLayout.setGravity(gravity);
    }

    /**
     * Maps a position to layout gravity; START and END follow the layout direction, so left and
     * right swap in right-to-left locales.
     */
    private int gravity(final AdPosition adPosition) {
        switch (adPosition) {
            case CENTER:
                return Gravity.CENTER;
            case CENTER_LEFT:
                return Gravity.START | Gravity.CENTER_VERTICAL;
            case CENTER_RIGHT:
                return Gravity.END | Gravity.CENTER_VERTICAL;
            case TOP_LEFT:
                return Gravity.TOP | Gravity.START;
            case TOP_CENTER:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case TOP_RIGHT:
                return Gravity.TOP | Gravity.END;
            case BOTTOM_LEFT:
                return Gravity.BOTTOM | Gravity.START;
            case BOTTOM_RIGHT:
                return Gravity.BOTTOM | Gravity.END;
            // BOTTOM_CENTER and any unlisted position fall through to bottom center.
            default:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * This method sets the size of the adView to wrap its content.
     */
    private void setAdViewSize() {
        // Forces wrap-content sizing whether or not the view already has layout params, so the
        // banner keeps its own size rather than filling the layout.
        ViewGroup.LayoutParams adViewLayoutParams = adView.getLayoutParams();
        if (adViewLayoutParams == null) {
            adViewLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            adViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            adViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        adView.setLayoutParams(adViewLayoutParams);
    }
}
