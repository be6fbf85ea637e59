/*
 * Shows a scrollable list of concession rows, each with a name, an optional description, an icon,
 * a switch and, for concessions that have input fields, an expandable form. The adapter holds
 * state that all rows share: the collected answers, the id they belong to, and which row is
 * expanded for editing. Rows change that state and call notifyItemChanged so the affected rows
 * rebind from it. Turning a switch on for a concession with fields only opens the form. The
 * concession is reported through onUpdateConcession when the form's send button is pressed or when
 * a switch without fields is toggled.
 */
package via.rider.concessions

import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import pickup.carts.R
import via.rider.ViaRiderApplication
import via.rider.analytics.AnalyticsTracker
import via.rider.concessions2.ConcessionsToggleChangeEvent
import via.rider.concessions2.ConcessionsToggleInputFieldApplyClickEvent
import via.rider.concessions2.ConcessionsToggleInputFieldEditClickEvent
import via.rider.components.CustomEditText
import via.rider.components.CustomTextView
import via.rider.components.EditTextWatcher
import via.rider.components.concession.DynamicConcessionButtons
import via.rider.components.concession.DynamicConcessionField
import via.rider.frontend.form.DynamicField
import via.rider.frontend.form.DynamicFormConfig
import via.rider.infra.interfaces.ActionCallback
import via.rider.infra.utils.KeyboardUtils
import via.rider.util.options.OptionFormatter

class ConcessionsAdapter(
        val onUpdateConcession: (Int, Boolean, ArrayList<Map<String, String>>?, List<DynamicField>) -> Void
) : RecyclerView.Adapter<ConcessionsAdapter.ConcessionViewHolder>() {
    /**
     * Shared by every row: one single-entry map per field, from server key to typed input, last
     * set by a send click and cleared by discard, edit or switching off.
     */
    var answers : ArrayList<Map<String, String>>? = ArrayList()
    /**
     * Id of the concession whose form last filled answers; a row prefills its fields only when its
     * id matches this.
     */
    var selectedId: String = ""

    /**
     * True while a row's form is open for editing; a row counts as expanded only when this is true
     * and its position equals expandedPosition.
     */
    var editing: Boolean = false
    // Layout position of the row being edited, -2 when there is none
    var expandedPosition = -2

    /**
     * Milliseconds scrollViewTo waits before scrolling, letting layout changes settle first.
     */
    private val animationDelay: Long = 150
    private val scrollStep = 2

    override fun getItemCount() = concessions.size

    private var concessions: List<DynamicFormConfig> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConcessionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ConcessionViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ConcessionViewHolder, position: Int) {
        return holder.bind(concessions[position])
    }

    /**
     * Replaces the whole list and rebinds every row; expandedPosition and editing are kept, so a
     * stored index then refers to a row in the new list.
     */
    fun updateConcessions(updatedconcessionList: List<DynamicFormConfig>) {
        this.concessions = updatedconcessionList
        this.notifyDataSetChanged()
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, so rows with and without icons stay aligned.
     */
    fun visibilityFor(enabledIcon: Int, disabledIcon: Int): Int =
            if (areBothNonZero(enabledIcon, disabledIcon)) View.VISIBLE else View.INVISIBLE

    fun areBothNonZero(first: Int, second: Int) = first != 0 && second != 0

    /**
     * Rows that are not editable are drawn at half opacity.
     */
    fun alphaFor(value: Boolean): Float = if (value) 1.0f else 0.5f

    fun titleColorFor(value: Boolean): Int =
            if (value) {
                R.color.black
            } else {
                R.color.light_text
            }

    fun descriptionColorFor(value: Boolean): Int =
            if (value) {
                R.color.concession_grey
            } else {
                R.color.light_text
            }

    fun pickByEnabled(isEnabled: Boolean, whenEnabled: Int, whenDisabled: Int): Int =
            if (isEnabled) {
                whenEnabled
            } else {
                whenDisabled
            }

    /**
     * Binds one concession to the inflated row layout; bind is the entry point, and button and
     * switch clicks change the adapter's shared state, then ask for rebinds.
     */
    inner class ConcessionViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.view_concession_field, parent, false)) {
        private var nameView: CustomTextView = itemView.findViewById(R.id.tvConcessionDisplayName)
        private var descriptionView: CustomTextView = itemView.findViewById(R.id.tvConcessionDescription)
        private var iconView: ImageView = itemView.findViewById(R.id.ivConcessionIcon)
        private var toggleSwitch: Switch = itemView.findViewById(R.id.switchConcession)
        private var fieldsContainer: LinearLayout = itemView.findViewById(R.id.dynamicFieldsContainer)
        private lateinit var dynamicFieldButton: DynamicConcessionButtons

        /**
         * For example, with expandedPosition 2 and editing true, only the row at position 2 is
         * expanded.
         */
        private fun isExpanded() = layoutPosition == expandedPosition && editing

        private fun hideFieldsContainer() {
            fieldsContainer.visibility = View.GONE
        }

        /**
         * Returns the value from the first map that has the key, or null if none has it.
         */
        private fun findAnswer(serverKey: String?): String? {
            for (answer in answers!!) {
                if (answer.containsKey(serverKey)) return answer[serverKey]
            }
            return null
        }

        /**
         * The container's last child is the button bar, so the loop stops one short: with three
         * fields plus buttons (4 children) it reads children 0, 1 and 2, pairing child i with
         * dynamicFields[i].
         */
        private fun buildAnswers(concessionsContainer: LinearLayout, concessionsSettings: DynamicFormConfig): ArrayList<Map<String, String>> {
            val answers = ArrayList<Map<String, String>>()
            var i = 0
            while (concessionsContainer.childCount - i - 1 > 0) {
                val answers1: MutableMap<String, String> = HashMap()
                answers1[(concessionsSettings.dynamicFields[i] as DynamicField).serverKey] = (concessionsContainer.getChildAt(i) as DynamicConcessionField).fieldInput
                answers.add(answers1)
                i++
            }
            return answers
        }

        /**
         * Enables or disables the send button from the validation result; it does nothing before
         * bindDynamicFields has created the button bar.
         */
        private val fieldsFilledCallback = object : ActionCallback<Boolean> {
            override fun call(isAllMandatoryDynamicFieldsFilled: Boolean?) {
                if (this@ConcessionViewHolder::dynamicFieldButton.isInitialized) {
                    if (isAllMandatoryDynamicFieldsFilled!!) {
                        dynamicFieldButton.setSendButtonEnabled(true)
                    } else {
                        dynamicFieldButton.setSendButtonEnabled(false)
                    }
                }
            }
        }

        /**
         * True when the input is at least minLength long, e.g. "abcd" passes a minLength of 4 and
         * "abc" does not.
         */
        private fun hasMinLength(s: String?, dynamicField: DynamicField?) = s!!.length >= dynamicField?.minLength!!

        /**
         * The horizontal target is always 0 because scrollStep is multiplied by zero; only y
         * varies.
         */
        fun scrollViewTo(view: View, y: Int) {
            view.postDelayed({ view.scrollTo(scrollStep * 0, y) }, animationDelay)
        }

        /**
         * Each listener captures this bind's concessionsSettings, so a rebind with different
         * settings must call this again on the new buttons.
         */
        private fun setupButtons(buttons: DynamicConcessionButtons, concessionsSettings: DynamicFormConfig) {
            buttons.sendButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Collapsing first clears editing before the switch is re-enabled and the
                    // answers are stored.
                    updateExpanded(false)
                    if (toggleSwitch != null) {
                        toggleSwitch.isEnabled = true
                    }

                    // Stored so the rebind triggered by updateExpanded can prefill the fields,
                    // since selectedId now matches this concession.
                    answers = buildAnswers(fieldsContainer, concessionsSettings)
                    selectedId = concessionsSettings.id

                    AnalyticsTracker.getInstance().logEvent(ConcessionsToggleInputFieldApplyClickEvent(concessionsSettings.name,
                            "concessions_list",
                            OptionFormatter.requiredKeys(concessionsSettings.dynamicFields),
                            OptionFormatter.optionalKeys(concessionsSettings.dynamicFields)))

                    // toInt throws NumberFormatException if the id is not an integer string; a
                    // fresh answer list is built for the callback.
                    onUpdateConcession.invoke(concessionsSettings.id.toInt(), true, buildAnswers(fieldsContainer, concessionsSettings), concessionsSettings.dynamicFields)
                    KeyboardUtils.hideKeyboard(buttons.sendButton.context)
                }
            })

            buttons.discardButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // A concession that was never switched on has nothing to show once editing
                    // stops, so its form is hidden.
                    if (!concessionsSettings.isEnabled) {
                        hideFieldsContainer()
                    }
                    updateExpanded(false)
                    if (toggleSwitch != null) {
                        toggleSwitch.isEnabled = true
                    }

                    answers?.clear()
                    KeyboardUtils.hideKeyboard(buttons.discardButton.context)
                }
            })

            buttons.editButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    AnalyticsTracker.getInstance().logEvent(ConcessionsToggleInputFieldEditClickEvent(concessionsSettings.name,
                            "concessions_list",
                            OptionFormatter.requiredKeys(concessionsSettings.dynamicFields),
                            OptionFormatter.optionalKeys(concessionsSettings.dynamicFields)))

                    // Clearing answers before expanding means the rebuilt fields start without
                    // prefilled values.
                    answers?.clear()
                    updateExpanded(true)
                }
            })
        }

        /**
         * Expanding one row collapses any other: with row 1 expanded and row 3 tapped, row 1 is
         * rebound, expandedPosition becomes 3 and row 3 is rebound, so row 1's isExpanded is now
         * false.
         */
        private fun updateExpanded(expanded: Boolean) {
            if (expanded) {
                // Skips the -2 sentinel, which is not a valid position.
                if (expandedPosition >= 0) {
                    notifyItemChanged(expandedPosition)
                }
                expandedPosition = layoutPosition
            } else {
                expandedPosition = -2
            }

            editing = expanded

            // Rebinding this row applies the new expanded state through bind and
            // bindDynamicFields.
            notifyItemChanged(layoutPosition)
        }

        private fun bindDynamicFields(concessionsSettings: DynamicFormConfig) {
            // The form is rebuilt when the concession has fields or the row is expanded.
            if (concessionsSettings.dynamicFields.isNullOrEmpty() && !isExpanded()) {
                hideFieldsContainer()
            } else {
                if (toggleSwitch != null) {
                    // The switch stays disabled while the form is shown, until send or discard
                    // re-enables it.
                    toggleSwitch.isEnabled = false
                }

                // Views are recreated on each bind, so clearing first keeps rebinds from stacking
                // duplicate fields.
                fieldsContainer.removeAllViews()
                for (dynamicFieldSpecs in concessionsSettings.dynamicFields) {
                    val dynamicField = DynamicConcessionField(fieldsContainer.context, dynamicFieldSpecs, concessionsSettings)
                    dynamicField.onFocusChangeListener = object : View.OnFocusChangeListener {
                        override fun onFocusChange(v: View?, hasFocus: Boolean) {
                            // Keeps the form in view when a field gains focus, for example when
                            // the keyboard opens.
                            scrollViewTo(fieldsContainer, fieldsContainer.getBottom())
                        }
                    }

                    val textWatcher: EditTextWatcher = object : EditTextWatcher {
                        override fun afterTextChanged(editable: Editable) {
                            // Rechecks every field on each edit, so the send button follows the
                            // input as it is typed.
                            validateFields(concessionsSettings)
                        }
                    }
                    (dynamicField.findViewById<View>(R.id.etDynamicField) as CustomEditText).addTextChangedListener(textWatcher)

                    if (selectedId == concessionsSettings.id) {
                        if (!answers.isNullOrEmpty()) {
                            if (!TextUtils.isEmpty(findAnswer(dynamicFieldSpecs.serverKey))) {
                                dynamicField.setValue(findAnswer(dynamicFieldSpecs.serverKey))
                            }
                        }
                    }

                    if (isExpanded()) {
                        dynamicField.showEditableField()
                    }

                    // Fields are added in dynamicFields order, which buildAnswers and
                    // validateFields rely on when they match child i with dynamicFields[i]; the
                    // last field then gets the keyboard's done action.
                    fieldsContainer.addView(dynamicField)
                }

                (fieldsContainer.getChildAt(concessionsSettings.dynamicFields.size - 1) as DynamicConcessionField).setImeActionDone()

                // A new button bar replaces the one from the last bind, so the callback always
                // refers to the bar in the current layout.
                dynamicFieldButton = DynamicConcessionButtons(fieldsContainer.context, concessionsSettings)

                if (isExpanded()) {
                    dynamicFieldButton.showEditingState()
                }
                // Added after all fields, so it is always the container's last child.
                fieldsContainer.addView(dynamicFieldButton)
                setupButtons(dynamicFieldButton, concessionsSettings)
                // Sets the send button's initial enabled state from any prefilled values.
                validateFields(concessionsSettings)

                fieldsContainer.visibility = View.VISIBLE
            }
        }

        /**
         * Returns true when every field before the button bar is optional or meets its minimum
         * length, stopping at the first that fails; an empty container counts as filled. The
         * result also goes to fieldsFilledCallback.
         */
        fun validateFields(concessionsSettings: DynamicFormConfig): Boolean {
            var isFilled = false
            if (fieldsContainer.childCount == 0) {
                isFilled = true
            } else {
                // Subtracting 1 leaves out the button bar, the last child.
                for (i in 0 until (fieldsContainer.childCount - 0 - 1)) {
                    if ((fieldsContainer.getChildAt(i) as DynamicConcessionField).isOptional() || hasMinLength((fieldsContainer.getChildAt(i) as DynamicConcessionField).fieldInput, concessionsSettings.dynamicFields[i])) {
                        isFilled = true
                    } else {
                        isFilled = false
                        break
                    }
                }
            }

            if (fieldsFilledCallback != null) {
                fieldsFilledCallback.call(isFilled)
            }

            return isFilled
        }

        /**
         * Styles the row by editability and state, then shows or hides the form and wires the
         * switch.
         */
        fun bind(concessionsSettings: DynamicFormConfig) {
            // Icon and switch are dimmed together when the concession cannot be edited.
            val commonAlpha = alphaFor(concessionsSettings.isEditable)
            iconView?.alpha = commonAlpha
            toggleSwitch?.alpha = commonAlpha

            val titleColor = titleColorFor(concessionsSettings.isEditable)
            nameView?.setTextColor(ContextCompat.getColor(nameView.context, titleColor))

            val descriptionColor = descriptionColorFor(concessionsSettings.isEditable)
            descriptionView?.setTextColor(ContextCompat.getColor(nameView.context, descriptionColor))

            nameView?.text = concessionsSettings.name
            // Adds the spoken talkback_setting text after the name for screen readers.
            toggleSwitch?.contentDescription = concessionsSettings.name + ViaRiderApplication.getInstance().getString(R.string.talkback_setting)

            // A disabled row shows its form only while it is expanded for first-time input.
            if (!concessionsSettings.isEnabled && !isExpanded()) {
                hideFieldsContainer()
            } else {
                bindDynamicFields(concessionsSettings)
            }

            if (concessionsSettings.description.isNullOrEmpty()) {
                descriptionView?.visibility = View.GONE
            } else {
                descriptionView?.text = concessionsSettings.description
                descriptionView?.visibility = View.VISIBLE
            }

            // A row that cannot be edited gets a spoken label saying the setting is unavailable.
            if (!concessionsSettings.isEditable) {
                nameView?.isClickable = false
                nameView?.contentDescription = concessionsSettings.name + ViaRiderApplication.getInstance().getString(R.string.talkback_setting_is_not_available)
            }

            // The switch shows the stored state; whether it responds depends on isEditable.
            toggleSwitch?.isChecked = concessionsSettings.isEnabled
            toggleSwitch?.isClickable = false
            toggleSwitch?.isEnabled = concessionsSettings.isEditable

            iconView?.setImageResource(pickByEnabled(concessionsSettings.isEnabled, concessionsSettings.enabledIcon, concessionsSettings.disabledIcon))
            // Hidden unless both icon resources are set.
            iconView?.visibility = visibilityFor(concessionsSettings.enabledIcon, concessionsSettings.disabledIcon)

            // Move events are consumed, so the switch only reacts to plain taps.
            toggleSwitch.setOnTouchListener(ConcessionTouchListener)
            toggleSwitch?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The handler acts only when the switch is pressed or has accessibility focus.
                    if (toggleSwitch.isPressed || toggleSwitch.isAccessibilityFocused) {
                        AnalyticsTracker.getInstance().logEvent(ConcessionsToggleChangeEvent(concessionsSettings.name,
                                OptionFormatter.toOnOff(toggleSwitch.isChecked),
                                "concessions_list",
                                OptionFormatter.requiredKeys(concessionsSettings.dynamicFields),
                                OptionFormatter.optionalKeys(concessionsSettings.dynamicFields)))

                        nameView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                        // Concessions with fields use the form flow; others are reported at once.
                        if (concessionsSettings.dynamicFields != null && concessionsSettings.dynamicFields.size > 0) {
                            // Switching off collapses and hides the form, drops the answers and
                            // reports the concession as off.
                            if (!toggleSwitch.isChecked) {
                                updateExpanded(false)
                                hideFieldsContainer()

                                answers?.clear()
                                onUpdateConcession.invoke(concessionsSettings.id.toInt(), toggleSwitch.isChecked, null, emptyList())
                            } else {
                                // Switching on only opens the form; the concession is reported
                                // when send is pressed.
                                fieldsContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                                updateExpanded(true)
                            }

                            // The switch is reset to off here; it shows on after the list is
                            // rebound with the concession enabled.
                            if (toggleSwitch != null) {
                                toggleSwitch.isChecked = false
                            }
                        } else {
                            // No fields to fill, so the new state is reported at once and the icon
                            // updated to match.
                            onUpdateConcession.invoke(concessionsSettings.id.toInt(), toggleSwitch.isChecked, null, emptyList())
                            iconView?.setImageResource(pickByEnabled(toggleSwitch.isChecked, concessionsSettings.enabledIcon, concessionsSettings.disabledIcon))
                        }
                    }
                }
            })
        }
    }
}
