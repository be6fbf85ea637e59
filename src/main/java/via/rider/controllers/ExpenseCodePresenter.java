/*
 * Drives the expense code panel. It wires the view's done button and code field, keeps a paged
 * list of stored expense codes filtered by the typed text, and fills the panel's texts and colors
 * from a proposals response. The constructor gets an activity-scoped view model, starts it with
 * the expense code DAO and an empty query, and then attaches the listeners. Each keystroke resets
 * the view model with the new query and observes its paged list into recentCodesAdapter. onResult
 * records the expense code type, which isRequiredCode later reads.
 */
package via.rider.controllers;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.adapters.ExpenseCodeAdapter;
import via.rider.components.EditTextWatcher;
import via.rider.components.map.ExpenseCodeMandatoryView;
import via.rider.eventbus.event.ExpenseCodeSelectedEvent;
import via.rider.frontend.assignment.ExpenseCodeDetails;
import via.rider.frontend.assignment.ExpenseCodeType;
import via.rider.frontend.response.ProposalsResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.callbacks.ProposalsListener;
import via.rider.model.ExpenseCodeListViewModel;
import via.rider.model.TripLocations;
import via.rider.repository.ExpenseCodesRepository;
import via.rider.repository.ViaRiderDatabaseManager;
import via.rider.repository.entities.ExpenseCodeEntity;
import via.rider.util.KeyboardVisibilityUtils;

public class ExpenseCodePresenter extends BaseViewController<ExpenseCodeMandatoryView> implements ProposalsListener {

    /**
     * Serves as the lifecycle owner for observers, the scope for the view model and the target of
     * the keyboard listener.
     */
    protected BaseRiderActivity2 activity;
    private static final ViaLogger logger = ViaLogger.getLogger(ExpenseCodePresenter.class);
    private ExpenseCodesRepository expenseCodesRepository;
    private ExpenseCodeListViewModel viewModel;
    private ExpenseCodeAdapter recentCodesAdapter;
    /**
     * Stays null until onResult runs, so isRequiredCode returns false before any proposals arrive.
     */
    private ExpenseCodeType expenseCodeType;
    private ExpenseCodeDetails expenseCodeDetails;

    public ExpenseCodePresenter(BaseRiderActivity2 activity, ExpenseCodeMandatoryView view) {
        super(view);
        this.activity = activity;
        expenseCodesRepository = new ExpenseCodesRepository();
        // Scoped to the activity, so other callers that use the same activity get the same view
        // model instance.
        viewModel = ViewModelProviders.of(this.activity).get(ExpenseCodeListViewModel.class);
        viewModel.initialize(ViaRiderDatabaseManager.getInstance().getDatabase().getExpenseCodeDao(), "");
        recentCodesAdapter = new ExpenseCodeAdapter();
        // Runs last because the listeners use the view model and adapter created above.
        setupListeners();
    }

    private void setupListeners(){
        KeyboardVisibilityUtils.setKeyboardVisibilityListener(activity, (isVisible, height) -> getView().onKeyboardVisibilityChanged(isVisible));

        getView().setExpenseCodeDoneButtonClickListener(v -> {
            String selectedExpenseCode = getView().getSelectedExpenseCode();
            String enteredNotes = getView().getExpenseNote();

            // Both the code and the note must be non-empty; a code with an empty note does
            // nothing.
            if (!TextUtils.isEmpty(selectedExpenseCode) && !TextUtils.isEmpty(enteredNotes)){
                // The code is stored in the repository before the selection event is posted.
                expenseCodesRepository.insertOrReplaceExpenseCode(selectedExpenseCode);
                ViaRiderApplication.getInstance().getEventBus().post(new ExpenseCodeSelectedEvent(selectedExpenseCode, enteredNotes, "expense_code"));
            }
        });

        getView().setOnCodeChangeListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString();
                // Each text change restarts the paged query with the full current text.
                viewModel.reset(activity, ViaRiderDatabaseManager.getInstance().getDatabase().getExpenseCodeDao(), query);
                // Observes again after the reset so the adapter follows the list for the new
                // query.
                observeRecentCodes();
            }

            @Override
            public void afterTextChanged(Editable s) {
                getView().onCodeTextChanged();
            }
        });
    }

    private void observeRecentCodes(){
        if (viewModel != null && recentCodesAdapter != null) {
            // Observation is tied to the activity lifecycle, so list updates reach the adapter
            // only while the activity is active.
            viewModel.expenseCodes.observe(activity, (PagedList<ExpenseCodeEntity> entities) -> {
                recentCodesAdapter.submitList(entities);
            });
        }
    }

    @Override
    public void onProposalsError(APIError apiError) {
        // Proposal errors are only logged, and the panel is left as it was.
        logger.debug("onProposalError: " + apiError.getMessage());
    }

    public void onStart() {
        collapseCodeView();
    }

    public String getExpenseNote() {
        return getView().getExpenseNote();
    }

    public String getSelectedExpenseCode() {
        return getView().getSelectedExpenseCode();
    }

    public int getCodeViewHeight() {
        return getView().getViewHeight();
    }

    public boolean isDetailsVisible() {
        return getView().isDetailsVisible();
    }

    public boolean isExpanded() {
        return getView().isExpanded();
    }

    public boolean isRequiredCode() {
        // True only for MANDATORY or OPTIONAL; a null type or any other type gives false.
        return ExpenseCodeType.MANDATORY.equals(expenseCodeType) || ExpenseCodeType.OPTIONAL.equals(expenseCodeType);
    }

    public void collapseCodeView() {
        getView().collapse();
    }

    public void expandCodeView() {
        getView().expand();
    }

    @Override
    public void onResult(ProposalsResponse proposalsResponse) {
        // The type is stored even when the response has no details.
        expenseCodeType = proposalsResponse.getExpenseCodeType();

        // When the details are null the field becomes null, but the view keeps the texts and
        // colors it already shows.
        if ((expenseCodeDetails = proposalsResponse.getExpenseCodeDetails()) != null) {
            getView().setExpenseCodeMessage(expenseCodeDetails.getTitle());
            getView().setExpenseCodeHint(expenseCodeDetails.getCodeHint());
            getView().setExpenseCodeDetailsHint(expenseCodeDetails.getNoteHint());
            getView().setExpenseCodeButtonText(expenseCodeDetails.getButtonText());
            getView().setTitleBackgroundColor(expenseCodeDetails.getBackgroundColor());
            getView().setIconColor(expenseCodeDetails.getIconColor());
        }
    }

    /**
     * Collapses the panel, observes the code list, sets the tap action and adapter, passes the
     * trip locations to the view, and finally makes the panel visible.
     */
    public void showRecentCodes(TripLocations addressPair) {
        collapseCodeView();
        observeRecentCodes();

        if (recentCodesAdapter != null) {
            recentCodesAdapter.setClickListener(expenseCodeEntity -> {
                // Tapping a stored code copies its name into the code field; it does not submit
                // the code.
                getView().setExpenseCode(expenseCodeEntity.getExpenseCodeName());
            });
            getView().setAdapter(recentCodesAdapter);
            getView().setRecentCode(addressPair);
        }
        // The panel is made visible even when no adapter is set.
        getView().setVisibility(View.VISIBLE);
    }
}
