/*
 * A ProposalVisual that pairs a Lottie animation asset name with a drawable resource id.
 * hasAnimationAsset reports whether that name is present in the assets root.
 */
package via.rider.components.proposal;

import androidx.annotation.DrawableRes;

import java.io.IOException;
import java.util.Arrays;

import via.rider.ViaRiderApplication;

public class ProposalLottie implements ProposalVisual {
    private String animationFile;
    private int iconRes;

    public ProposalLottie(String animationFile, @DrawableRes int icon) {
        this.animationFile = animationFile;
        this.iconRes = icon;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getAnimationFile() {
        return animationFile;
    }

    /**
     * Uses the same root-only asset lookup as AssetFile.exists. A name with a subfolder path, or
     * an IOException, yields false.
     */
    public boolean hasAnimationAsset() {
        boolean result = false;
        try {
            String[] assets_list = ViaRiderApplication.getInstance().getResources().getAssets().list("");
            result = assets_list != null && Arrays.asList(assets_list).contains(getAnimationFile());
        } catch (IOException e) {
            // Do nothing.
        }
        return result;
    }
}
