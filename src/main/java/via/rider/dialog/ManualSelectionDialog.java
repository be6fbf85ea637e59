package via.rider.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.List;

import pickup.carts.R;

import via.rider.components.CustomTextView;
import via.rider.components.ManualSelectionItemView;
import via.rider.frontend.assignment.LocationItem;
import via.rider.frontend.geo.ServicePolygon;
import via.rider.frontend.geo.StopType;
import via.rider.infra.dialog.BaseDialog;

/**
 * Lists the location items for a pickup or dropoff stop. Choosing an item dismisses the dialog and
 * reports the item with its stop type. Closing in any way goes through cancel, which calls
 * onClose.
 */
public class ManualSelectionDialog extends BaseDialog implements View.OnClickListener, ManualSelectionItemView.ManualSelectionItemListener {

    /**
     * activity
     */
    protected Activity activity;

    /**
     * list of items in the dialog
     */
    private List<LocationItem> items;


    /**
     * whether the service area is an airport
     */
    private boolean isAirport;

    /**
     * close icon
     */
    private ImageView closeIcon;

    /**
     * manual selection container
     */
    private RelativeLayout container;

    /**
     * slot name
     */
    protected CustomTextView locationName;
    /**
     * type title
     */
    protected CustomTextView typeTitle;
    /**
     * logo
     */
    protected ImageView logo;

    /**
     * listener to listen to manual selection
     */
    private ManualSelectionListener listener;

    /**
     * location type
     */
    private StopType locationType;

    /**
     * service area label
     */
    private String locationLabel;

    /**
     * Default constructor
     *
     * @param activity activity
     */
    protected ManualSelectionDialog(Activity activity, List<LocationItem> items, StopType locationType, ManualSelectionListener listener, String locationLabel, boolean isAirport) {
        // Protected; create builds the dialog from a ServicePolygon.
        super(activity, R.style.CustomDialogThemeFloating);
        // keep reference in the dialog
        this.activity = activity;
        this.items = items;
        this.locationType = locationType;
        this.listener = listener;
        this.locationLabel = locationLabel;
        this.isAirport = isAirport;
    }

    /**
     * dispatch to add content description for accessibility
     *
     * @param event accessibility event
     *
     * @return true if the event text was added
     */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {
        // only process if this is a window popup event
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // divider string
            String ttsDivider = activity.getResources().getString(R.string.talkback_divider);
            // add title
            String contentDecription = activity.getResources().getString(R.string.talkback_pu_select_exact);
            // Each item adds a divider before its label, so two dividers follow the title. For
            // items A and B the text is: title, div, div, A, div, B, div, close, div. With no
            // items it is: title, div, div, close, div.
            contentDecription += ttsDivider;
            // add items
            for (LocationItem item : items) {
                contentDecription += ttsDivider;
                contentDecription += item.getLabel();
            }
            contentDecription += ttsDivider;
            contentDecription += activity.getResources().getString(R.string.button_close);
            contentDecription += ttsDivider;
            // add message to event
            event.getText().add(contentDecription);
            // Returns without calling super, so only this built text is announced when the window
            // appears.
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * on click callback
     *
     * @param view which view clicked
     */
    @Override
    public void onClick(View view) {
        // close from anywhere
        this.cancel();
    }

    /**
     * on create method
     *
     * @param bundle saved inatance state
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // bind content
        setContentView(R.layout.manual_selection_list_dialog);
        setCanceledOnTouchOutside(false);
        // Back presses cancel the dialog but outside touches do not. Both the close icon and a
        // container click also call cancel(), so every close path ends in onClose.
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != listener) {
                    listener.onClose();
                }
                // onClose is called before the dialog is dismissed.
                dismiss();
            }
        });
        // device design
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        }
        container = (RelativeLayout) findViewById(R.id.rlManualSelectionContainer);
        // A click anywhere on the container background closes the dialog, just like the close
        // icon.
        container.setOnClickListener(this);
        // pick up location slot name
        locationName = (CustomTextView) findViewById(R.id.txtLocationName);
        locationName.setText(locationLabel);
        // typeTitle and logo must be bound before updateHeader below, which writes into both.
        typeTitle = (CustomTextView) findViewById(R.id.tvLocationTypeTitle);
        logo = (ImageView) findViewById(R.id.ivManualSelectionLogo);
        // correctly set the title
        updateHeader(locationType);
        // default close icon
        closeIcon = findViewById(R.id.ivManualSelectionClose);
        closeIcon.setOnClickListener(this);
        LinearLayout list = findViewById(R.id.lstScrollContainer);
        // append items to the scrollable content
        for (LocationItem item : items) {
            ManualSelectionItemView view = new ManualSelectionItemView(getContext());
            // indexOf returns the first equal element, so equal duplicate items all report the
            // first one's index. Each lookup also scans the whole list.
            view.bind(item.getLabel(), items.indexOf(item));
            // bind listener
            view.listener = ManualSelectionDialog.this;
            list.addView(view);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public static ManualSelectionDialog create(Activity activity, List<LocationItem> items, StopType locationType, ServicePolygon serviceArea, ManualSelectionListener listener) {
        // The label and the airport flag are read from serviceArea once, here. serviceArea must
        // not be null.
        return new ManualSelectionDialog(activity, items, locationType, listener, serviceArea.getLabel(), serviceArea.isAirport());
    }

    protected void updateHeader(StopType type) {
        // check location type
        switch (type) {
            case DROPOFF: {
                // change title
                typeTitle.setText(R.string.select_dropoff_location);
                // change logo
                logo.setImageResource(getDropoffIconRes(isAirport));
            }
            break;
            case PICKUP: {
                // change title
                typeTitle.setText(R.string.select_pickup_location);
                logo.setImageResource(getPickupIconRes(isAirport));
            }
            break;
        }
    }

    /**
     * item selected
     *
     * @param index index of item selected
     */
    @Override
    public void onItemSelected(int index) {
        // items selected, dismiss the dialog
        dismiss();
        // return to listener new object selected
        listener.onLocationSelected(items.get(index), locationType);
    }

    /**
     * The airport flag selects the airport icon. Otherwise the details icon is used.
     */
    protected int getDropoffIconRes(boolean isAirport) {
        return isAirport
                ? R.drawable.ic_do_airport
                : R.drawable.ic_do_details;
    }

    protected int getPickupIconRes(boolean isAirport) {
        return isAirport
                ? R.drawable.ic_pu_airport
                : R.drawable.ic_pu_details;
    }

    /**
     * item listener
     */
    public interface ManualSelectionListener {
        /**
         * selected location item
         *
         * @param item         item which has been seleted
         * @param locationType location type
         */
        void onLocationSelected(LocationItem item, StopType locationType);

        /**
         * dialog was cancelled
         */
        void onClose();
    }
}
