/*
 * Names an asset file and checks whether that name is present in the root of the app's assets.
 */
package via.rider.components.lottie;

import java.io.IOException;
import java.util.Arrays;

import via.rider.ViaRiderApplication;

public class AssetFile {
    private String name;

    public AssetFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean exists() {
        boolean result = false;
        try {
            // Only the root of the assets directory is listed, so a name containing a subfolder
            // path never matches. An IOException leaves result false.
            String[] assets_list = ViaRiderApplication.getInstance().getResources().getAssets().list("");
            result = assets_list != null && Arrays.asList(assets_list).contains(getName());
        } catch (IOException e) {
            // Do nothing.
        }
        return result;
    }
}
