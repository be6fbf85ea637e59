/*
 * Shows and edits a rider's concession settings as a list. onCreate builds the views, registers an
 * observer on ConcessionsViewModel's result LiveData, passes the intent extras to the view model
 * and attaches the adapter. onResume then asks the view model to load concessions, and the
 * observer switches between progress and content, binding the response or showing an error. Row
 * callbacks from the adapter go to one of two places. A per-row selection is updated through the
 * view model. The -1 position updates the profile, whose replies go to onGetAccountResponse or
 * handleError.
 */
package via.rider.activities.concessions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity2;
import via.rider.activities.BaseToolbarActivity;
import via.rider.concessions.ConcessionsAdapter;
import via.rider.components.CustomTextView;
import via.rider.frontend.account.WavInfo;
import via.rider.frontend.form.DynamicField;
import via.rider.frontend.error.TException;
import via.rider.frontend.response.ConcessionsResponse;
import via.rider.frontend.response.CreditPurchaseResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.repository.core.Resource;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.statusmap.compat.ConcessionsViewModel;
import via.rider.util.AlertDialogs;

public class ConcessionsActivity extends BaseToolbarActivity {
    private static final ViaLogger LOGGER = ViaLogger.getLogger(ConcessionsActivity.class);
    private RecyclerView recyclerView;
    private ConcessionsAdapter adapter;
    /**
     * Created in createObserver and registered in observeViewModel, so it must be built before the
     * view model is observed.
     */
    private Observer<? super Resource<ConcessionsResponse>> observer;
    private ConcessionsViewModel viewModel;

    /**
     * Copies the optional extras written by createIntent into the view model. It needs viewModel,
     * so it must run after observeViewModel. A missing extra leaves the view model's value
     * unchanged.
     */
    private void handleIntentExtras() {
        if (getIntent().hasExtra("extraConcessionsActivityWavInfo")) {
            viewModel.replaceWavInfo((WavInfo) getIntent().getSerializableExtra("extraConcessionsActivityWavInfo"));
        }
        // The source is read back as a Serializable and turned into text with toString, matching
        // the String that createIntent stores.
        if (getIntent().hasExtra("extraConcessionsSourceMparticle")) {
            viewModel.setSource(getIntent().getSerializableExtra("extraConcessionsSourceMparticle").toString());
        }
    }

    private void setupAdapter() {
        // Position -1 marks the profile-wide switch, whose Boolean goes to loadConcessionsFor. Any
        // other position is a single row, sent with its answers and document fields to
        // loadConcessions.
        adapter = new ConcessionsAdapter((position, def, answers, dynamicFieldList) -> {
            if (position == -1) {
                loadConcessionsFor(def);
            } else {
                loadConcessions(position, def, answers, dynamicFieldList);
            }
            return null;
        });
        recyclerView.setAdapter(adapter);
        // With no item animator, rows are redrawn in place without change animations when
        // updateConcessions replaces the data.
        recyclerView.setItemAnimator(null);
        recyclerView.invalidate();
    }

    private void createObserver() {
        observer = resource -> {
            // A result without a status is ignored, so the screen keeps its current progress
            // state.
            if (resource.getStatus() == null) {
                return;
            }

            switch (resource.getStatus()) {
                case LOADING:
                    showProgress(true);
                    break;
                case ERROR:
                    // Even on failure, any settings carried with the error are pushed to the
                    // adapter before the dialog appears.
                    if (resource.getData() != null) {
                        adapter.updateConcessions(resource.getData().getConcessionsSettings());
                    }
                    showProgress(false);
                    showErrorDialog(resource.getError(), null);
                    break;
                case SUCCESS:
                    if (resource.getData() != null) {
                        // bindState may already hide progress. The call below hides it regardless,
                        // so a response with no settings still leaves the loader.
                        bindState(resource.getData());
                    }
                    showProgress(false);
                default:
                    break;
            }
        };
    }

    private void setTitleText() {
        // The title extra wins only when it is present and non-empty. Otherwise the default
        // special-settings string is shown.
        if (getIntent().hasExtra("extraConcessionsTitle") &&
                !TextUtils.isEmpty(getIntent().getSerializableExtra("extraConcessionsTitle").toString())) {
            ((CustomTextView) findViewById(R.id.toolbar_title)).setText(getIntent().getSerializableExtra("extraConcessionsTitle").toString());
        } else {
            ((CustomTextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.special_settings));
        }
    }

    private void observeViewModel() {
        // The view model is scoped to this activity, so the same instance and its LiveData survive
        // configuration changes. Observing with this activity as owner stops delivery once it is
        // destroyed.
        viewModel = ViewModelProviders.of(this).get(ConcessionsViewModel.class);
        viewModel.getResultLiveData().observe(this, observer);
    }

    /**
     * Packs the three values under the keys that handleIntentExtras and setTitleText read back.
     * source1 is stored as the source extra.
     */
    public static Intent createIntent(BaseRiderActivity2 source, WavInfo wavInfo, String source1, String title) {
        final Intent intent = new Intent(source, ConcessionsActivity.class);
        intent.putExtra("extraConcessionsActivityWavInfo", wavInfo);
        intent.putExtra("extraConcessionsSourceMparticle", source1);
        intent.putExtra("extraConcessionsTitle", title);
        return intent;
    }

    private void handleError(final APIError apiError) {
        // Restores the list from the view model's last stored response and hides progress before
        // the dialog is shown.
        adapter.updateConcessions(viewModel.getConcessionsResponseData().getConcessionsSettings());
        showProgress(false);
        // Rethrow to dispatch on the concrete error type
        try {
            throw apiError;
        } catch (TException e) {
            showErrorDialog(apiError, null);
        } catch (APIError e) {
            showErrorDialog(e, null);
        }
    }

    private void initViews() {
        showProgress(true);
        setTitleText();
        recyclerView = findViewById(R.id.concessionsRecyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        final DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.payment_items_divider));
        recyclerView.addItemDecoration(itemDecorator);
    }


    /**
     * Stores the returned profile in the application-wide settings and ends the progress state
     * begun by loadConcessionsFor.
     */
    private void onGetAccountResponse(final CreditPurchaseResponse riderProfile) {
        ViaRiderApplication.getInstance().getSettings().updateAccount(riderProfile);
        showProgress(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The views must exist before the observer can toggle them, and the
        // observer must exist before observeViewModel registers it. viewModel must exist before
        // handleIntentExtras writes to it. The adapter is attached last, which still comes before
        // any delivery, because LiveData only dispatches once the activity is started.
        super.onCreate(savedInstanceState);
        initViews();
        createObserver();
        observeViewModel();
        handleIntentExtras();
        setupAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A load runs on every resume, so returning to the screen refreshes the list. With no
        // credentials nothing is requested, and the progress shown by initViews stays visible.
        if (getCredentials() != null) {
            viewModel.loadConcessions(getCredentials(), getCityId(), getDeviceInfo(), getCredentials().getId());

        }
    }

    private void bindState(final ConcessionsResponse concessionsResponse) {
        // The subtitle and the success message are applied only when non-empty, so a missing field
        // keeps the layout's text and shows no alert.
        final String title = ObjectUtils.resolveOrNull(() -> concessionsResponse.getConcessionActivityTitles().pageSubTitle);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.tvTitle)).setText(title);
        }

        final String successMsg = ObjectUtils.resolveOrNull(() -> concessionsResponse.getConcessionSuccessMessage());
        if (!TextUtils.isEmpty(successMsg)) {
            AlertDialogs.showAlert(this, successMsg);
        }

        // The list is refreshed from the view model's stored response rather than from the
        // argument. When those settings are absent, neither the adapter nor the progress state
        // changes here.
        if (ObjectUtils.resolveOrNull(() -> viewModel.getConcessionsResponseData().getConcessionsSettings()) != null) {
            adapter.updateConcessions(viewModel.getConcessionsResponseData().getConcessionsSettings());
            showProgress(false);
        }
    }

    /**
     * The edit container and the progress layout are always opposite: true shows only the loader,
     * false shows only the content.
     */
    private void showProgress(boolean isShow) {
        if (isShow) {
            findViewById(R.id.edit_concession_container).setVisibility(View.GONE);
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.edit_concession_container).setVisibility(View.VISIBLE);
            findViewById(R.id.progress_layout).setVisibility(View.GONE);
        }
    }

    private void loadConcessions(int position, final Boolean isEnabled, final ArrayList<Map<String, String>> selectionsQuestion, List<? extends DynamicField> concessionDocuments) {
        // Forwards one row's change to the view model together with the current credentials, city,
        // device info and rider id.
        viewModel.loadConcessionsForSelection(getCredentials(), getCityId(),
                getDeviceInfo(), getCredentials().getId(), position, isEnabled, selectionsQuestion, concessionDocuments);
    }

    private void loadConcessionsFor(Boolean isEnabled) {
        // Progress stays visible until onGetAccountResponse or handleError hides it. The first
        // callback shows the error's message in an alert and keeps the loader shown.
        showProgress(true);
        viewModel.updateProfile(getCredentials(), getCityId(),
                getDeviceInfo(), isEnabled, error -> {
                    AlertDialogs.showAlert(ConcessionsActivity.this, error.getMessage());
                    showProgress(true);
                },
                this::onGetAccountResponse, this::handleError);
    }

    @Override
    protected int resolveAppsFlyerUid() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_concessions_edit;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }
}
