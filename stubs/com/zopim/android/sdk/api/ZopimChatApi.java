package com.zopim.android.sdk.api;

import com.zopim.android.sdk.data.observers.ChatItemsObserver;
import com.zopim.android.sdk.data.observers.ConnectionObserver;
import com.zopim.android.sdk.model.Connection;
import com.zopim.android.sdk.model.PushData;
import com.zopim.android.sdk.model.items.AgentMessage;
import com.zopim.android.sdk.model.items.RowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): the chat's data: its log and connection, and who watches them. Agent messages arrive as push messages.
 */
public final class ZopimChatApi {

    private static final DataSource DATA_SOURCE = new DataSource();

    private ZopimChatApi() {
    }

    public static DataSource getDataSource() {
        return DATA_SOURCE;
    }

    /** Adds a pushed agent message to the log, or closes the connection when the push ends the chat. */
    public static void onMessageReceived(PushData pushData) {
        if (pushData.getType() == PushData.Type.MESSAGE) {
            DATA_SOURCE.addItem(new AgentMessage(String.valueOf(System.currentTimeMillis()), System.currentTimeMillis(),
                    pushData.getAuthor(), pushData.getMessage()));
        } else if (pushData.getType() == PushData.Type.END) {
            DATA_SOURCE.setConnection(new Connection(Connection.Status.CLOSED));
        }
    }

    public static final class DataSource {
        private final List<ConnectionObserver> connectionObservers = new ArrayList<>();
        private final List<ChatItemsObserver> chatLogObservers = new ArrayList<>();
        private final TreeMap<String, RowItem> chatLog = new TreeMap<>();
        private Connection connection = new Connection(Connection.Status.NO_CONNECTION);

        public synchronized void addConnectionObserver(ConnectionObserver observer) {
            connectionObservers.add(observer);
        }

        public synchronized void deleteConnectionObserver(ConnectionObserver observer) {
            connectionObservers.remove(observer);
        }

        public synchronized void addChatLogObserver(ChatItemsObserver observer) {
            chatLogObservers.add(observer);
        }

        public synchronized void deleteChatLogObserver(ChatItemsObserver observer) {
            chatLogObservers.remove(observer);
        }

        public synchronized Connection getConnection() {
            return connection;
        }

        public synchronized TreeMap<String, RowItem> getChatLog() {
            return new TreeMap<>(chatLog);
        }

        public void setConnection(Connection connection) {
            List<ConnectionObserver> observers;
            synchronized (this) {
                this.connection = connection;
                if (connection.getStatus() == Connection.Status.CLOSED) {
                    chatLog.clear();
                }
                observers = new ArrayList<>(connectionObservers);
            }
            for (ConnectionObserver observer : observers) {
                observer.notify(connection);
            }
        }

        public void addItem(RowItem item) {
            List<ChatItemsObserver> observers;
            TreeMap<String, RowItem> log;
            synchronized (this) {
                chatLog.put(item.getId(), item);
                log = new TreeMap<>(chatLog);
                observers = new ArrayList<>(chatLogObservers);
            }
            for (ChatItemsObserver observer : observers) {
                observer.notify(log);
            }
        }
    }
}
