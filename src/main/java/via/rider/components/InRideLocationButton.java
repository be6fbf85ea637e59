/*
 * Map-focus image button that remembers which of two car-location targets it stands for and keeps
 * its accessibility description and icon in step with that choice; each constructor applies the
 * description for the default current-location target, while setButtonType switches target, text
 * and image together.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.infra.logging.ViaLogger;
import via.rider.model.CarLocationType;

public class InRideLocationButton extends ImageView {

    /**
     * Starts as the current-car-location target, matching the description every constructor
     * applies; no image is set here until setButtonType runs.
     */
    private CarLocationType buttonType = CarLocationType.CURRENT_CAR_LOCATION;

    static {
        ViaLogger.getLogger(InRideLocationButton.class);
    }

    public InRideLocationButton(Context context) {
        super(context);
        setDefaultDescription();
    }

    private void setDefaultDescription(){
        setContentDescription(getContext().getString(R.string.talkback_zoom_my_location));
    }

    public InRideLocationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultDescription();
    }

    public InRideLocationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultDescription();
    }

    public InRideLocationButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRef) {
        super(context, attrs, defStyleAttr, defStyleRef);
        setDefaultDescription();
    }

    public CarLocationType getButtonType(){
        return buttonType;
    }

    public void setButtonType(@NonNull CarLocationType buttonType){
        this.buttonType = buttonType;
        // Only the two listed targets update the description and icon; a value matching neither
        // case is stored but leaves the previous text and image in place.
        switch (buttonType){
            case CURRENT_CAR_LOCATION:
                setContentDescription(getContext().getString(R.string.talkback_zoom_my_location));
                setImageResource(R.drawable.bg_focus_map_btn);
                break;
            case CAR_DROPOFF:
                setContentDescription(getContext().getString(R.string.talkback_zoom_van_route));
                setImageResource(R.drawable.ic_focus_map_walking_path);
                break;
        }
    }


}
