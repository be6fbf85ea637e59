/*
 * Holds one inflated van info view and a transition Scene built on it inside the given root. The
 * two nested subclasses differ only in which layout they inflate, popup or default. Each getter
 * looks up its view by id on every call rather than caching it, so it returns null if the inflated
 * layout lacks that id.
 */
package via.rider.components.vaninfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.transition.Scene;

import pickup.carts.R;

/**
 * Wraps the van info views and their scene, for either the popup or the default layout.
 */

public abstract class VanInfoScene {
    private final View view;
    private final Scene scene;

    /**
     * Package-private, so only subclasses in this package can create a scene.
     */
    VanInfoScene(ViewGroup sceneRoot, View vanInfoScene) {
        view = vanInfoScene;
        scene = new Scene(sceneRoot, vanInfoScene);
    }

    public Scene getScene() {
        return scene;
    }

    public TextView getIdentifierView() {
        return view.findViewById(R.id.tvVanIdentifier);
    }

    public ImageView getPhotoView() {
        return view.findViewById(R.id.ivVanPhoto);
    }

    public TextView getPlateNumberView() {
        return view.findViewById(R.id.tvVanPlateNumber);
    }

    public TextView getViaCleView() {
        return view.findViewById(R.id.tvViaCle);
    }

    public static class PopupVanInfoScene extends VanInfoScene {
        public PopupVanInfoScene(ViewGroup sceneRoot) {
            // Inflated with attachToRoot false, so the view is not yet added to sceneRoot.
            // Entering the Scene places it there.
            super(sceneRoot, LayoutInflater.from(sceneRoot.getContext()).inflate(R.layout.van_info_popup_scene, sceneRoot, false));
        }
    }

    public static class DefaultVanInfoScene extends VanInfoScene {
        public DefaultVanInfoScene(ViewGroup sceneRoot) {
            super(sceneRoot, LayoutInflater.from(sceneRoot.getContext()).inflate(R.layout.van_info_default_scene, sceneRoot, false));
        }
    }
}
