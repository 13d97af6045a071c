package com.garvanex.main.view;

/**
 * View side of the main screen.
 */
public interface MainDisplayer {

    void attach(MainActionListener actionListener, SearchActionListener searchActionListener);

    void detach(MainActionListener actionListener);

    /**
     * The four lists of the bottom navigation and the toolbar menu.
     */
    interface MainActionListener {
        void onCommunitiesSelected();

        void onConversationsSelected();

        void onSentMessagesSelected();

        void onReceivedMessagesSelected();

        void onProfileSelected();

        void onInviteSelected();

        void onLogoutSelected();
    }

    interface SearchActionListener {
        void showFilteredUsers(String text);
    }
}
