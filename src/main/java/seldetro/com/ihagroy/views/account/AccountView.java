/*
 * Declares the callbacks an account screen receives for registration, email and code validation,
 * password and PIN changes, account activation, deletion and password recovery. Outcomes come in
 * success and failure pairs, and each failure callback carries a message string. A few success
 * callbacks also pass data back, such as the generated code from sending a code or the text and
 * type from email validation.
 */
package seldetro.com.ihagroy.views.account;

public interface AccountView {
    void successGetAccountState(int type);

    void successRegister();

    void successSendCode(String codeGenerate);

    void successValidateCode();

    void successValidateEmail(String text, int type);

    void successValidatePassword();


    void failedGetAccountState(String communicationError);

    void failedRegister(String message);

    void failedSendCode(String message);

    void failedValidateCode(String message);

    void failedValidateEmail(String message);

    void failedValidatePassword(String message);


    void successAccountDelete();

    void failedAccountDelete(String message);


    void successActivateAccount();

    void failedActivateAccount(String message);

    // ---------------- FORGOT PASSWORD ----------------
    void successValidateEmailRecover();

    void failedValidateEmailRecover(String communicationError);

    void successValidateCodeRecover();

    void failedValidateCodeRecover(String communicationError);

    void successRestorePassword();

    void failedRestorePassword(String message);

    /**
     * Unlike most success callbacks here, the password change and PIN change successes carry a
     * message string.
     */
    void successChangePassword(String message);

    void failedChangePassword(String message);

    void successChangePinAction(String message);

    void failedChangePinAction(String message);
}
