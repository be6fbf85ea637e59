/*
 * Shows a floating list of photo actions with a cancel button and reports the picked action to a
 * PhotoOptionsListener. The constructor only stores the activity, the labels and the listener.
 * onCreate inflates the layout, finds the views and then wires them in setupList. Each item tap or
 * cancel ends in dismissIfActive, and the same labels also make up the TalkBack text when the
 * window opens.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.infra.dialog.BaseDialog;

public class PhotoOptionsDialog extends BaseDialog {


    private ListView listView;
    private CustomButton cancelButton;
    private String[] items;
    protected Activity activity;
    private PhotoOptionsListener listener;


    public PhotoOptionsDialog(@NonNull Activity context, String[] items, PhotoOptionsListener listener) {
        super(context, R.style.CustomDialogThemeFloating);
        activity = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Needs listView and cancelButton already looked up, so it is called only from onCreate after
     * findViewById.
     */
    private void setupList() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, items);

        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                final String item = (String) parent.getItemAtPosition(position);

                // Matching is by displayed text, so a label equal to none of the three localized
                // strings fires no callback but still closes the dialog.
                if(item.equals(activity.getString(R.string.take_new_photo))) {
                    if(listener != null) listener.onTakeNewPhoto();
                } else if (item.equals(activity.getString(R.string.choose_from_existing))) {
                    if (listener != null) listener.onChooseExistingPhoto();
                } else if (item.equals(activity.getString(R.string.delete_current_photo))) {
                    if (listener != null) listener.onDeletePhoto();
                }
                dismissIfActive();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfActive();
            }
        });

    }

    public PhotoOptionsDialog showDialog() {
        // Showing is skipped for a finishing activity; the dialog is returned either way so the
        // call can be chained.
        if(!activity.isFinishing()) show();
        return this;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(@NonNull AccessibilityEvent event) {
        // When the window opens, the event gets one string: each item followed by the divider,
        // then one more divider and the cancel label. Items A and B with divider d give AdBdd
        // followed by the cancel label. Returning true keeps the superclass from adding its own
        // text for this event type.
        if(event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            String divider = activity.getResources().getString(R.string.talkback_divider);
            String contentDescription = "";
            for(int i=0; i< items.length; i++) {
                contentDescription += items[i]+divider;
            }
            contentDescription += divider + activity.getString(R.string.cancel);
            event.getText().add(contentDescription);
            return true;
        }
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_dialog);
        listView = (ListView) findViewById(R.id.lvPhotoOptions);
        cancelButton = (CustomButton) findViewById(R.id.btnNegative);
        setupList();
    }

    public void dismissIfActive() {
        if(activity != null && !activity.isFinishing()) {
            if(isShowing()) dismiss();
        }
    }

    public interface PhotoOptionsListener {
        public void onTakeNewPhoto();
        public void onChooseExistingPhoto();
        public void onDeletePhoto();
    }
}
