package com.zopim.android.sdk.chatlog;

import androidx.fragment.app.Fragment;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): the fragment that shows the chat log.
 */
public class ZopimChatLogFragment extends Fragment {
}
