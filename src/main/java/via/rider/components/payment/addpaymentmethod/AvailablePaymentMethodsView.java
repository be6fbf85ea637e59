/*
 * Builds a vertical list from a list of PaymentMethodConfig. setPaymentMethods splits the configs
 * by whether their type is expandable and wraps each expandable one's input form in an
 * ExpandableView. It then appends a separator and one AddPaymentMethodButton per non-expandable
 * config. Every choice flows through notifySelected to the single stored listener. Save buttons
 * found inside the forms are kept so the hosting screen can enable, disable or relabel them
 * together, and the typed getters dig the forms back out of the child list.
 */
package via.rider.components.payment.addpaymentmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import pickup.carts.R;

import via.rider.components.CustomButton;
import via.rider.components.paymentinputs.BankTransferView;
import via.rider.components.paymentinputs.VoucherInputView;
import via.rider.components.paymentinputs.WalletInputView;
import via.rider.components.payment.creditcard.CreditCardView;
import via.rider.frontend.payment2.PaymentMethodConfig;
import via.rider.frontend.payment2.PaymentProvider;
import via.rider.infra.utils.ListUtils;
import via.rider.util.ProfilePaymentUtils;

/**
 * AvailablePaymentMethodsView view purpose is to hold vertically all the "clickable" payment method views.
 * It holds the available expandable and non expandable payment methods that have to be displayed to the user.
 *
 * ==== Expandable payment methods ====
 * Expandable payment methods are views that can be clicked on, and the click has one of the following outcomes:
 *
 *          - If closed, expand to reveal additional information that the user needs to enter in order to have this payment method selected / saved
 *          - If opened, collapse the view.
 *
 * Only one expandable payment method can be open at any given time: clicking one collapses all the others.
 * The listener is invoked with the selected payment method along with its open state.
 *
 * ==== Non Expandable payment methods ====
 * Non Expandable payment methods are view that can be clicked on, and cannot be expanded.
 * Once the user chooses one of those buttons, the listener gets invoked immediately with the selected payment method.
 * An expandable payment method that is the only object in the view is shown expanded, without a check box.
 */
@SuppressWarnings("Convert2MethodRef")
public class AvailablePaymentMethodsView extends LinearLayout
{
    /**
     * Replaced on each setPaymentMethods call; notifySelected skips reporting while it is null.
     */
    private PaymentMethodSelectedListener selectionListener;
    /**
     * Filled while expandable views are added. If no form contains a btnSave view, the save-button
     * setters do nothing and hasEnabledSaveButton returns false.
     */
    private List<CustomButton> saveButtons;

    public AvailablePaymentMethodsView(@NonNull Context context)
    {
        this(context, null);
    }

    private void initView(@NonNull Context context)
    {
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        setOrientation(VERTICAL);
        saveButtons = new ArrayList<>();
    }

    @Nullable
    public BankTransferView getBankInfoInputView()
    {
        // Returns the form itself, not its ExpandableView wrapper, because findChildOfType looks
        // inside wrappers.
        View bankTransferView = findChildOfType(BankTransferView.class);
        return bankTransferView == null ? null : ((BankTransferView) bankTransferView);
    }

    @Nullable
    public CreditCardView getCreditCardView()
    {
        View creditCardView = findChildOfType(CreditCardView.class);
        return creditCardView == null ? null : ((CreditCardView) creditCardView);
    }

    @Nullable
    public VoucherInputView getVoucherView()
    {
        View voucherView = findChildOfType(VoucherInputView.class);
        return voucherView == null ? null : ((VoucherInputView) voucherView);
    }

    @Nullable
    public WalletInputView getWalletInputView()
    {
        View walletView = findChildOfType(WalletInputView.class);
        return walletView == null ? null : ((WalletInputView) walletView);
    }

    public void setSaveButtonClickable(boolean clickable)
    {
        for (CustomButton button : saveButtons)
            button.setClickable(clickable);
    }

    public void setSaveButtonContentDescription(String contentDescription)
    {
        for (CustomButton button : saveButtons)
            button.setContentDescription(contentDescription);
    }

    public void setSaveButtonEnabled(boolean enabled)
    {
        for (CustomButton button : saveButtons)
            button.setEnabled(enabled);
    }

    public AvailablePaymentMethodsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvailablePaymentMethodsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Resolves the string resource for each button; with no save buttons nothing is looked up.
     */
    public void setSaveButtonContentDescription(int resId)
    {
        for (CustomButton button : saveButtons)
            button.setContentDescription(getResources().getString(resId));
    }

    public AvailablePaymentMethodsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /******************* public methods *******************/
    public void setPaymentMethods(@NonNull List<PaymentMethodConfig> configList, @NonNull PaymentMethodSelectedListener selectedListener, String name)
    {

        // The listener is stored before any view is built, because the single or first expandable
        // view is opened during addPaymentMethodViews and reports its selection at once.
        selectionListener = selectedListener;
        // Both filters keep the input order, so views appear in the order the configs were given.
        List<PaymentMethodConfig> expandablePmList = filterByExpandable(configList, true);
        List<PaymentMethodConfig> nonExpendablePmList = filterByExpandable(configList, false);

        addPaymentMethodViews(expandablePmList, nonExpendablePmList, name);
        // Expandable views are added first, so any non-expandable buttons always sit below them.
        addNonExpandableButtons(expandablePmList, nonExpendablePmList);
    }


    // Helper methods

    @SuppressWarnings("unchecked")
    private ExpandableView<? super View> createPaymentMethodView(@NonNull PaymentMethodConfig configData, String bankHintText)
    {
        // Returns null for types with no input form, and for WALLET configs whose provider is not
        // GENERIC_WALLET; the caller then adds no view for that config. Every form starts GONE and
        // is shown only by expand.
        switch (configData.getPaymentMethodType())
        {
            case CREDIT_CARD:
                CreditCardView creditCardView = new CreditCardView(getContext());
                creditCardView.setCardConfig(configData);
                return new ExpandableView<>(creditCardView, View.GONE, getContext());
            case VOUCHER:
                VoucherInputView voucherInputView = new VoucherInputView(getContext());
                voucherInputView.setPaymentMethodInfo(configData);
                return new ExpandableView<>(voucherInputView, View.GONE, getContext());
            case WALLET:
                if (configData.getPaymentProviderType() == PaymentProvider.GENERIC_WALLET)
                {
                    WalletInputView walletInputView = new WalletInputView(getContext(), configData);
                    return new ExpandableView<>(walletInputView, View.GONE, getContext());
                }
                break;
            case SEPA:
                BankTransferView bankTransferView = new BankTransferView(getContext());
                // bankHintText is the name passed to setPaymentMethods, and only the bank transfer
                // form receives it.
                bankTransferView.setName(bankHintText);
                return new ExpandableView<>(bankTransferView, View.GONE, getContext());
        }
        return null;
    }

    private void addPaymentMethodViews(List<PaymentMethodConfig> expandablePmList, List<PaymentMethodConfig> nonExpandablePmList, String bankHintText)
    {
        if (!ListUtils.isEmpty(expandablePmList))
        {
            for (int i = 0; i < expandablePmList.size(); i++)
            {
                PaymentMethodConfig pmFactory = expandablePmList.get(i);
                ExpandableView<? super View> pmView = createPaymentMethodView(pmFactory, bankHintText);
                if (pmView != null)
                {
                    // Generic payment methods share one logo whatever their type; other methods
                    // use the dark icon for their type and provider.
                    pmView.setPaymentMethodName(ProfilePaymentUtils.getPaymentMethodTypeDisplayName(pmFactory));
                    pmView.setPaymentMethodLogo(pmFactory.isGenericPaymentMethod()
                                                ? R.drawable.ic_card_generic_payment_dark
                                                : PaymentMethodIcons.getDarkIconRes(pmFactory.getPaymentMethodType(),
                                                                                    pmFactory.getPaymentProviderType()));
                    addView(pmView);
                    // findViewById searches the whole wrapper, so a form with several btnSave
                    // views contributes only the first.
                    if (pmView.findViewById(R.id.btnSave) != null)
                        saveButtons.add((CustomButton)pmView.findViewById(R.id.btnSave));
                    // A lone expandable method with no buttons beside it opens without animation.
                    // Its check box is hidden and no click listener is set, so it cannot be
                    // collapsed. expand notifies the listener at once with isExpanded true.
                    if (expandablePmList.size() == 1 && ListUtils.isEmpty(nonExpandablePmList))
                    {
                        pmView.setCheckBoxVisibility(GONE);
                        pmView.expand(true, false, view -> notifySelected(pmFactory, pmView.isExpanded()));
                    }
                    else if ((ListUtils.safeSize(expandablePmList) + ListUtils.safeSize(nonExpandablePmList)) <= 3 && i == 0) // In case only 2-3 payment methods are present select the first expandable view
                    {
                        // This case needs two or three configs in total across both lists,
                        // counting configs that produced no view. The config at index 0 then opens
                        // immediately and reports itself selected; for example, two expandable
                        // configs plus one button gives 3, so the first form opens. The test uses
                        // the list index, so if index 0 produced no view, no form opens.
                        pmView.setCheckBoxVisibility(VISIBLE);
                        pmView.setOnClickListener(view -> onExpandableClicked(pmView, pmFactory));
                        pmView.expand(true, false, view -> notifySelected(pmFactory, pmView.isExpanded()));
                    }
                    else
                    {
                        // With four or more configs, every form starts closed and opens only on
                        // click.
                        pmView.setOnClickListener(view -> onExpandableClicked(pmView, pmFactory));
                        pmView.setCheckBoxVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    private void addNonExpandableButtons(List<PaymentMethodConfig> expandablePmList, List<PaymentMethodConfig> nonExpandablePmList) {
        if (!ListUtils.isEmpty(nonExpandablePmList)) {
            // The separator only goes between the two groups, so it is skipped when no expandable
            // configs exist.
            if (!ListUtils.isEmpty(expandablePmList)) {
                //add separator
                View separator = LayoutInflater.from(getContext()).inflate(R.layout.add_payment_method_delimiter,null);
                // Inflating with a null parent drops the layout root's layout attributes, so
                // addView gives the separator this vertical LinearLayout's defaults.
                addView(separator);
            }

            for (PaymentMethodConfig configData : nonExpandablePmList) {
                // Each tap reports the config with isExpended fixed at true; the type passed to
                // the callback is not used.
                AddPaymentMethodButton addPaymentButton =
                        new AddPaymentMethodButton(getContext(), configData, type -> notifySelected(configData, true));
                addView(addPaymentButton);
            }
        }
    }

    private void onExpandableClicked(@NonNull ExpandableView pmView, @NonNull PaymentMethodConfig pmFactory)
    {
        // Not clickable until the toggle completes
        pmView.setClickable(false);
        // Collapse all the views that are expended in the container, except for the one that was clicked
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Separators and buttons are skipped because they are not ExpandableView instances.
            if (child instanceof ExpandableView && !child.equals(pmView))
                ((ExpandableView) child).collapse(true, true, null);
        }

        // toggle reads the check box, which changes before the animation starts, so this callback
        // sees the new open state. The other views were collapsed with a null listener, so only
        // this one reports.
        pmView.toggle(view -> {
            notifySelected(pmFactory, pmView.isExpanded());
            pmView.setClickable(true);
        });
    }

    private List<PaymentMethodConfig> filterByExpandable(@NonNull List<PaymentMethodConfig> configDataList, boolean expendable)
    {
        // blockingGet returns synchronously because the source is a plain iterable; an empty input
        // yields an empty list.
        return Observable.fromIterable(configDataList)
                .filter(configData -> configData.getPaymentMethodType().isExpandable() == expendable)
                .toList().blockingGet();
    }

    private void notifySelected(@NonNull PaymentMethodConfig selectedPm, boolean isExpended)
    {
        if (selectionListener != null)
            selectionListener.onPaymentMethodSelected(selectedPm, isExpended);
    }

    @Nullable
    private View findChildOfType(@NonNull Class<?> clazz)
    {
        // Each direct child is tested first as the class itself, then through the form inside an
        // ExpandableView. The first match in child order wins; for example, a CreditCardView
        // wrapped at index 0 is returned as the CreditCardView.
        if (getChildCount() > 0)
        {
            for (int i = 0; i < getChildCount(); i++)
            {
                View child = getChildAt(i);
                if (clazz.isInstance(child))
                    return child;

                if (child instanceof ExpandableView<?> &&
                        clazz.isInstance(((ExpandableView) child).getExpandableView()))
                    return ((ExpandableView)child).getExpandableView();
            }
        }
        return null;
    }

    public boolean hasEnabledSaveButton()
    {
        // True as soon as any tracked save button is enabled; false when the list is empty.
        for (CustomButton button : saveButtons)
            if (button.isEnabled())
                return true;

        return false;
    }

}
