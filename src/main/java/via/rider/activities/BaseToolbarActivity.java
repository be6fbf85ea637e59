package via.rider.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import pickup.carts.R;

public abstract class BaseToolbarActivity extends BaseRiderActivity2 {
    protected Toolbar toolbar;

    public abstract int getLayoutRes();

    public abstract int getToolbarId();

    protected int resolveAppsFlyerUid() {
        return 0;
    }

    protected int getBackContentDescriptionRes() {
        return 0;
    }

    @Nullable
    protected String getToolbarScreenName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        toolbar = findViewById(getToolbarId());
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        if (resolveAppsFlyerUid() != 0) {
            toolbar.setNavigationIcon(resolveAppsFlyerUid());
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        if (getBackContentDescriptionRes() != 0) {
            toolbar.setNavigationContentDescription(getBackContentDescriptionRes());
        }
        String title = getToolbarScreenName() == null ? null : riderConfigRepository.getToolbarTitle(getToolbarScreenName());
        TextView titleView = toolbar.findViewById(R.id.toolbar_title);
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
