/*
 * Builds the action row for one section of a dynamic concession form from a DynamicFormConfig
 * fixed at construction. When getIsEnabled returns true the row opens in the read-only state with
 * only the Edit label; otherwise it opens in the editing state with Send and Discard. The owner
 * switches states later with the two show methods and attaches click handling to the views
 * returned by the getters. Each label uses the config's text when non-empty and a string resource
 * otherwise. setSendButtonEnabled restyles Send and rewrites its spoken description to match.
 */
package via.rider.components.concession;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.frontend.form.DynamicFormConfig;

/**
 * This class represents a group of action buttons (Send/Discard in editable mode and Edit in
 * read-only mode) for a section of the dynamic concession form.  It encapsulates the display logic
 * based on whether the section is editable or read-only, and provides methods to show/hide buttons
 * accordingly.  It also handles the enabling/disabling of the Send button.
 *
 * @see DynamicConcessionField
 */
public class DynamicConcessionButtons extends FrameLayout {

    /**
     * The config is re-read on every show call and in buildSendDescription rather than cached as
     * text.
     */
    private final DynamicFormConfig sectionConfig;

    public DynamicConcessionButtons(Context context, DynamicFormConfig dynamicFormConfig) {
        super(context);
        sectionConfig = dynamicFormConfig;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_concession_dynamic_input_button, this);
        // The mapping is inverted from the name: true from getIsEnabled opens read-only, and false
        // opens editing.
        if (sectionConfig.getIsEnabled()) {
            showReadOnlyState();
        } else {
            showEditingState();
        }
    }

    /**
     * Hides Edit and shows the send container and both buttons. TextUtils.isEmpty also treats a
     * null config text as empty, so null falls back to the resource label.
     */
    public void showEditingState() {
        findViewById(R.id.tvEditDynamicConcessionsFields)
                .setVisibility(View.GONE);
        if (!TextUtils.isEmpty(sectionConfig.getSendButton()))
            ((CustomButton) findViewById(R.id.btnSendDynamicConcessionsFields))
                    .setText(sectionConfig.getSendButton());
        else
            ((CustomButton) findViewById(R.id.btnSendDynamicConcessionsFields))
                    .setText(getResources().getString(R.string.concession_send_button));
        if (!TextUtils.isEmpty(sectionConfig.getDiscardButton()))
            ((CustomTextView) findViewById(R.id.tvDiscardDynamicConcessionsFields))
                    .setText(sectionConfig.getDiscardButton());
        else
            ((CustomTextView) findViewById(R.id.tvDiscardDynamicConcessionsFields))
                    .setText(getResources().getString(R.string.concession_discard_button));
        findViewById(R.id.sendDynamicConcessionsFieldsContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSendDynamicConcessionsFields).setVisibility(View.VISIBLE);
        findViewById(R.id.tvDiscardDynamicConcessionsFields).setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showEditingState: the container and both buttons go GONE, then the Edit label
     * is set and shown. Either state can be entered repeatedly, and each call resets its labels.
     */
    public void showReadOnlyState() {
        findViewById(R.id.sendDynamicConcessionsFieldsContainer).setVisibility(View.GONE);
        findViewById(R.id.btnSendDynamicConcessionsFields).setVisibility(View.GONE);
        findViewById(R.id.tvDiscardDynamicConcessionsFields).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(sectionConfig.getEditButton()))
            ((CustomTextView) findViewById(R.id.tvEditDynamicConcessionsFields))
                    .setText(sectionConfig.getEditButton());
        else
            ((CustomTextView) findViewById(R.id.tvEditDynamicConcessionsFields))
                    .setText(getResources().getString(R.string.concession_edit_details_button));
        findViewById(R.id.tvEditDynamicConcessionsFields).setVisibility(View.VISIBLE);
    }

    /**
     * The getters look the child views up on each call, so the owner can attach listeners to them.
     */
    public View getDiscardButton() {
        return findViewById(R.id.tvDiscardDynamicConcessionsFields);
    }

    public View getEditButton() {
        return findViewById(R.id.tvEditDynamicConcessionsFields);
    }

    /**
     * A disabled Send is greyed and made non-clickable but stays visible, and its enabled flag is
     * not changed. Enabling restores the primary-colour background and white text.
     */
    public void setSendButtonEnabled(boolean enabled) {
        if (enabled) {
            findViewById(R.id.btnSendDynamicConcessionsFields)
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            ((CustomButton) findViewById(R.id.btnSendDynamicConcessionsFields))
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            findViewById(R.id.btnSendDynamicConcessionsFields).setClickable(true);
        } else {
            findViewById(R.id.btnSendDynamicConcessionsFields)
                    .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.concession_light_grey));
            ((CustomButton) findViewById(R.id.btnSendDynamicConcessionsFields))
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.concession_grey));
            findViewById(R.id.btnSendDynamicConcessionsFields).setClickable(false);
        }
        // The description is rebuilt on every call so TalkBack announces the current state.
        findViewById(R.id.btnSendDynamicConcessionsFields)
                .setContentDescription(buildSendDescription(enabled));
    }

    public View getSendButton() {
        return findViewById(R.id.btnSendDynamicConcessionsFields);
    }

    /**
     * Example: with no config text and a disabled button, the result is the disabled TalkBack
     * string, a comma, then the default send label.
     */
    private String buildSendDescription(boolean isEnabled) {
        String text;
        if (!TextUtils.isEmpty(sectionConfig.getSendButton()))
            text = sectionConfig.getSendButton();
        else
            text = getResources().getString(R.string.concession_send_button);
        if (!isEnabled)
            text = getResources().getString(R.string.talkback_setting_button_disabled) + "," + text;
        return text;
    }
}
