package via.rider.listeners;

import android.view.View;

import via.rider.activities.BaseRiderActivity2;

public interface ActionListener {
    void onDismiss();
    void onShare(BaseRiderActivity2 activity, String major, String minor, boolean isPrivate, View shareBtn, String shareText);
}
