package com.zopim.android.sdk.chatlog;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.model.Connection;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): the fragment that shows the chat log; its
 * "end chat" item closes the chat, tells the chat screen and leaves it.
 */
public class ZopimChatLogFragment extends Fragment {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != getResources().getIdentifier("end_chat", "id", requireContext().getPackageName())) {
            return super.onOptionsItemSelected(item);
        }
        ZopimChatApi.getDataSource().setConnection(new Connection(Connection.Status.CLOSED));
        ((ZopimChatActivity) requireActivity()).onChatEnded();
        requireActivity().finish();
        return true;
    }
}
