package com.garvanex.main.view;

/**
 * View side of the main screen.
 */
public interface MainDisplayer {

    interface SearchActionListener {
        void showFilteredUsers(String text);
    }
}
