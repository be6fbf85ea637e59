/*
 * Builds the splash screen from the app's template configuration. onCreateView inflates the
 * configured layout, or a default one, and creates a pulsing animator over the service logo and
 * separator. bindViews then applies the configured colours, background type, constraint changes,
 * sizes and optional drawables from AppConfigs. The found views stay in fields so
 * addSharedElements can hand them to a fragment transition later, and the pulsing start and end
 * methods use the animator only when the config enables it.
 */
package via.rider.fragments;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Arrays;
import java.util.List;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.HomeActivity;
import via.rider.components.ResizableImageView;
import via.rider.config.AppConfigs;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.CityRepository;
import via.rider.environment.AppConfigHolder;
import via.rider.util.PulsingAnimator;

/**
 * Responsible of handle Splash layout.
 * Splash layout can change to reflect different templates.
 */
public class SplashFragment extends Fragment {

    protected static final ViaLogger logger = ViaLogger.getLogger(SplashFragment.class);

    //Layout components
    private View topBackground;
    /**
     * Divides the top and bottom background areas; its position comes from the config as a
     * fraction of the layout height.
     */
    private Guideline backgroundGuideline;
    private View bottomBackground;
    private ImageView customBackground;
    private ResizableImageView topOptionalImage;
    private ImageView serviceLogo;
    private ImageView separator;
    private ImageView additionalLogos;
    private ImageView bottomOptionalImage;

    /**
     * Built in onCreateView and null before it, so the animation methods check it.
     */
    protected PulsingAnimator animationHelper;
    /**
     * Set in onCreateView from AppConfigHolder; when it is null, bindViews only looks up the views
     * and leaves the inflated layout as it is.
     */
    private AppConfigs config;

    public SplashFragment() {
    }

    /**
     * Looks up every splash view, then, if a config exists, rewrites constraints, colours and
     * images; it runs synchronously from onCreateView before the view is returned.
     */
    public void bindViews(ViewGroup view) {
        topBackground = view.findViewById(R.id.bgTop);
        backgroundGuideline = view.findViewById(R.id.guidelineBG);
        bottomBackground = view.findViewById(R.id.bgBottom);
        customBackground = view.findViewById(R.id.ivCustomBackground);
        topOptionalImage = view.findViewById(R.id.ivTopOptional);
        serviceLogo = view.findViewById(R.id.ivLogoOfService);
        separator = view.findViewById(R.id.ivSeparator);
        additionalLogos = view.findViewById(R.id.ivAdditionalLogos);
        bottomOptionalImage = view.findViewById(R.id.ivBottomOptional);

        if (config != null) {
            //Set  backgroundGuideline
            ConstraintLayout.LayoutParams bgLayoutParams = (ConstraintLayout.LayoutParams) backgroundGuideline.getLayoutParams();
            // guidePercent is a fraction of the parent height; for example, 0.6 places the
            // background split at 60% of the screen height.
            bgLayoutParams.guidePercent = config.getCommonConfigs().getBackgroundGuidelinePercent();
            backgroundGuideline.setLayoutParams(bgLayoutParams);


            // The start colour paints the top area and the end colour the bottom. Color.parseColor
            // throws IllegalArgumentException for strings it cannot parse, so only non-empty
            // values are passed to it.
            String backgroundColor = config.getCommonConfigs().getBackgroundStartColor();
            String endGradient = config.getCommonConfigs().getBackgroundEndColor();
            ConstraintLayout.LayoutParams logoLayoutParams = (ConstraintLayout.LayoutParams) serviceLogo.getLayoutParams();
            // Default arrangement: packed chains for the logo and the additional logos, with the
            // separator chained between them. The TWO_SOLID_COLORS case overrides this.
            logoLayoutParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;

            ConstraintLayout.LayoutParams separatorLayoutParams = (ConstraintLayout.LayoutParams) separator.getLayoutParams();
            // Clears any guideline attachment so the separator links only to its chain neighbours.
            separatorLayoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            separatorLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            separatorLayoutParams.topToBottom=R.id.ivLogoOfService;
            separatorLayoutParams.bottomToTop=R.id.ivAdditionalLogos;


            ConstraintLayout.LayoutParams addoutantalLogosParams = (ConstraintLayout.LayoutParams) additionalLogos.getLayoutParams();
            addoutantalLogosParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;

            // The custom background image stays hidden unless the IMAGE case shows it.
            customBackground.setVisibility(View.GONE);
            switch (config.getCommonConfigs().getBackgroundType()) {
                // Uses the same colours as TWO_SOLID_COLORS but keeps the packed default layout.
                case SOLID_COLOR:
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        topBackground.setBackgroundColor(Color.parseColor(backgroundColor));
                    }
                    if (!TextUtils.isEmpty(endGradient)) {
                        bottomBackground.setBackgroundColor(Color.parseColor(endGradient));
                    }
                    break;

                case TWO_SOLID_COLORS:
                    if (!TextUtils.isEmpty(backgroundColor)) {
                        topBackground.setBackgroundColor(Color.parseColor(backgroundColor));
                    }
                    if (!TextUtils.isEmpty(endGradient)) {
                        bottomBackground.setBackgroundColor(Color.parseColor(endGradient));
                    }

                    // Spread chains, with the separator's top and bottom both constrained to the
                    // guideline, centre the separator on the boundary between the two colours.
                    logoLayoutParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;

                    separatorLayoutParams.topToTop = R.id.guidelineBG;
                    separatorLayoutParams.bottomToBottom = R.id.guidelineBG;
                    separatorLayoutParams.topToBottom  = ConstraintLayout.LayoutParams.UNSET;
                    separatorLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;

                    addoutantalLogosParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;
                    break;

                case GRADIENT:
                    // Needs both colours; the top area gets a top-to-bottom gradient ending in the
                    // end colour, and the bottom area uses that same colour, so the seam matches.
                    if (!TextUtils.isEmpty(backgroundColor) && !TextUtils.isEmpty(endGradient)) {
                        int[] colors = new int[2];
                        colors[0] = Color.parseColor(backgroundColor);
                        colors[1] = Color.parseColor(endGradient);

                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                        topBackground.setBackground(gradient);
                        bottomBackground.setBackgroundColor(Color.parseColor(endGradient));
                    }
                    break;
                case IMAGE:
                    // Resolves the drawable by name at runtime; getIdentifier returns 0 when no
                    // such drawable exists, and then the view is shown with whatever image the
                    // layout already gave it.
                    int customBackgroundID = getResources().getIdentifier("ic_splash_background", "drawable", ViaRiderApplication.getInstance().getPackageName());
                    if (customBackgroundID > 0) { //0-means the ID is not found
                        customBackground.setImageResource(customBackgroundID);
                    }
                    customBackground.setVisibility(View.VISIBLE);
                    break;
            }

            // Percent height is a fraction of the parent height, so 0.2 makes the logo one fifth
            // of the screen tall.
            logoLayoutParams.matchConstraintPercentHeight = config.getCommonConfigs().getLogoOfServiceHeightPercent();
            serviceLogo.setLayoutParams(logoLayoutParams);

            // Moving the bottom logos detaches the separator from them and anchors its bottom to
            // the parent (0 is the parent id). The additional logos then hang below the barrier,
            // placed by the configured vertical bias.
            if(config.getCommonConfigs().moveAdditionalBottomLogos()){
                separatorLayoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
                separatorLayoutParams.bottomToBottom = 0;
                addoutantalLogosParams.topToBottom = R.id.barrier;
                addoutantalLogosParams.verticalBias = (float)config.getCommonConfigs().getAdditionalBottomLogosBias();
            } else {
                // Restores the default link from separator to additional logos with zero bias, so
                // the logos sit directly under the separator.
                separatorLayoutParams.bottomToTop = R.id.ivAdditionalLogos;
                separatorLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                addoutantalLogosParams.verticalBias = 0.0f;
                addoutantalLogosParams.topToBottom = R.id.ivSeparator;
            }

            addoutantalLogosParams.matchConstraintPercentHeight = config.getCommonConfigs().getAdditionalLogosHeightPercent();
            additionalLogos.setLayoutParams(addoutantalLogosParams);
            separator.setLayoutParams(separatorLayoutParams);

            // Visibility comes from the common config, while the drawable is applied whether or
            // not the image is shown.
            topOptionalImage.setVisibility(config.getCommonConfigs().showOptionalTopImage() ? View.VISIBLE: View.GONE);
            int topImageId = getResources().getIdentifier("ic_optional_top_image", "drawable", ViaRiderApplication.getInstance().getPackageName());
            if (topImageId > 0) { //0-means the ID is not found
                topOptionalImage.setImageResource(topImageId);
            }

            int separatorId = getResources().getIdentifier("ic_splash_separator", "drawable", ViaRiderApplication.getInstance().getPackageName());
            // Separator visibility is read from the splash configs, unlike the other options,
            // which come from the common configs.
            separator.setVisibility(config.getSplashConfigs().showOptionalSeparator() ? View.VISIBLE: View.GONE);
            if (separatorId > 0) { //0-means the ID is not found
                separator.setImageResource(separatorId);
            }
            separatorLayoutParams.matchConstraintPercentHeight = config.getCommonConfigs().getSeparatorHeightPercent();
            // Applies the separator's final layout parameters after its percent height is set,
            // overriding the parameters assigned above.
            separator.setLayoutParams(separatorLayoutParams);

            // The logos drawable is resolved only when the logos are shown; otherwise the view is
            // removed from layout with GONE.
            if (config.getCommonConfigs().showAdditionalLogos()) {
                additionalLogos.setVisibility(View.VISIBLE);
                int additionalLogosId = getResources().getIdentifier("ic_splash_logos_bottom", "drawable", ViaRiderApplication.getInstance().getPackageName());
                if (additionalLogosId > 0) { //0-means the ID is not found
                    additionalLogos.setImageResource(additionalLogosId);
                }
            } else {
                additionalLogos.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Starts only when a config exists, it enables pulsing, and the animator has been built.
     */
    public void startPulsingAnimation() {
        if (config != null && config.getSplashConfigs().hasPulsingAnimation() && animationHelper != null) {
            animationHelper.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppConfigs configs = AppConfigHolder.getTemplates();
        config = configs;
        // Default layout used when AppConfigHolder has no templates.
        int layout = R.layout.splash_template_layout;
        if(configs != null){
            layout = configs.getSplashConfigs().getLayoutId();
        }
        final ViewGroup splashView = (ViewGroup)inflater.inflate(layout, container, false);
        new CityRepository(getActivity());
        // The animator gets the same view instances that bindViews later configures, since both
        // look them up in the same inflated view.
        animationHelper = new PulsingAnimator(collectPulsingViews(splashView));
        // runOnMainThread calls back immediately, so the views are bound before onCreateView
        // returns.
        MainThreadRunner.runOnMainThread(new MainThreadRunner.Callback() {

            @Override
            public void onReady() {
                bindViews(splashView);
            }
        });

        return splashView;
    }

    private List<View> collectPulsingViews(ViewGroup splashView) {
        return Arrays.asList(new View[]{splashView.findViewById(R.id.ivLogoOfService), splashView.findViewById(R.id.ivSeparator)});
    }

    /**
     * Asks the host HomeActivity to update with null arguments, running synchronously through
     * MainThreadRunner; nothing happens when the fragment has no activity.
     */
    public void notifyHomeUpdate(boolean first) {
        MainThreadRunner.runOnMainThread(new MainThreadRunner.Callback() {
            @Override
            public void onReady() {
                if (getHomeActivity() != null) {
                    getHomeActivity().update(null, null);
                }
            }
        });
    }

    HomeActivity getHomeActivity() {
        // Precondition: the fragment must be hosted by a HomeActivity, otherwise the cast throws
        // ClassCastException.
        return (HomeActivity) getActivity();
    }

    /**
     * Adds all six shared elements only when bindViews has found every view; otherwise the
     * transaction is returned unchanged. The transition names come from string resources, so the
     * destination views must use the same names.
     */
    public FragmentTransaction addSharedElements(FragmentTransaction fragmentTransaction) {
        if (serviceLogo != null && additionalLogos != null && separator != null && topBackground != null && bottomBackground !=null && customBackground !=null) {
            fragmentTransaction.addSharedElement(serviceLogo, getResources().getString(R.string.shared_element_logo_of_service));
            fragmentTransaction.addSharedElement(additionalLogos, getResources().getString(R.string.shared_element_additional_logos));
            fragmentTransaction.addSharedElement(separator, getResources().getString(R.string.shared_element_line));
            fragmentTransaction.addSharedElement(topBackground, getResources().getString(R.string.shared_element_background_top));
            fragmentTransaction.addSharedElement(bottomBackground, getResources().getString(R.string.shared_element_background_bottom));
            fragmentTransaction.addSharedElement(customBackground, getResources().getString(R.string.shared_element_background_custom));
            return fragmentTransaction;
        } else {
            return fragmentTransaction;
        }
    }

    /**
     * When pulsing is not active, the listener's onAnimationEnd is called at once with a null
     * animator, so callers proceed as though the animation had finished.
     */
    public void endPulsingAnimation(@NonNull Animator.AnimatorListener listener) {
        if (config!= null && config.getSplashConfigs().hasPulsingAnimation() && animationHelper != null) {
            animationHelper.stop(listener);
        } else if (listener != null) {
            listener.onAnimationEnd(null);
        }
    }

}
