package com.zopim.android.sdk.prechat;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.api.ZopimChatApi;
import com.zopim.android.sdk.chatlog.ZopimChatLogFragment;
import com.zopim.android.sdk.model.Connection;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): the chat screen: it holds the chat log fragment and starts a session, which ends by closing the connection.
 */
public class ZopimChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportFragmentManager().findFragmentByTag(ZopimChatLogFragment.class.getName()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ZopimChatLogFragment(), ZopimChatLogFragment.class.getName())
                    .commitNow();
        }
        // Marked connected at once here, while the SDK first connects to its chat service.
        ZopimChatApi.getDataSource().setConnection(new Connection(Connection.Status.CONNECTED));
        onChatLoaded(new Chat() {
            @Override
            public void endChat() {
                ZopimChatApi.getDataSource().setConnection(new Connection(Connection.Status.CLOSED));
            }

            @Override
            public void disconnect() {
                ZopimChatApi.getDataSource().setConnection(new Connection(Connection.Status.DISCONNECTED));
            }
        });
    }

    public void onChatLoaded(Chat chat) {
    }

    public void onChatEnded() {
    }
}
