/*
 * Declares one callback, successPinAction, which has no failure counterpart.
 */
package seldetro.com.ihagroy.views.common;

public interface PinActionView {
    void successPinAction();
}
