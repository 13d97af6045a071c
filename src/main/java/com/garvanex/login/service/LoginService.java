/*
 * Reads the current sign-in or signs in with a Google id token.
 */
package com.garvanex.login.service;

import com.garvanex.login.data_model.Authentication;

import rx.Observable;

public interface LoginService {
    Observable<Authentication> getAuthentication();
    Observable<Authentication> loginWithGoogle(String idToken);
}
