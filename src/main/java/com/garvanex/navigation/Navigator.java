/*
 * Base navigation shared by screens: go to login, the main screen or the parent.
 */
package com.garvanex.navigation;

public interface Navigator {
    void toLogin();

    void toMainActivity();

    void toParent();

}
