/*
 * Declares login dialog callbacks, one that submits a user name and password and one that receives
 * the resulting User.
 */
package com.evroro.aiwadopgms.interfaces;

import com.evroro.aiwadopgms.entities.User;

public interface LoginDialogInterface {
    void successfulLoginOrRegistration(User user);
    void login(String userName, String password);
}
