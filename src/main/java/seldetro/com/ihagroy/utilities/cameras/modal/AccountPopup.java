/*
 * Popup that asks for a user name and password. initAttributes picks the layout, the centre
 * animation and dimming, and initViews looks up the title, both fields and the confirm button.
 * These views exist only after createPopup, so the setters and getters must come after it.
 */
package seldetro.com.ihagroy.utilities.cameras.modal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import seldetro.com.ihagroy.R;

/**
 * Centred popup asking for a device's local user and password; the caller handles the confirm
 * button (R.id.sure).
 */
public class AccountPopup extends BaseCustomPopup {

    private TextView mTitle, mSure;
    private EditText mAccount, mPassword;

    public AccountPopup(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        // Wraps its content in both directions. Dimming only takes effect when shown through
        // showAtLocation or showAtAnchorView.
        setContentView(R.layout._pop_account, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popo_show_from_center)
                .setBackgroundDimEnable(true);
    }

    @Override
    protected void initViews(View view) {
        mTitle = (TextView) getView(R.id.account_title);
        mAccount = (EditText) getView(R.id.account);
        mPassword = (EditText) getView(R.id.password);
        mSure = (TextView) getView(R.id.sure);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public String getAccount() {
        // Returns the field text as typed, possibly empty and untrimmed.
        return mAccount.getText().toString();
    }

    public String getPassword() {
        return mPassword.getText().toString();
    }

    public AccountPopup sureTextOnClickListener(View.OnClickListener listener) {
        // Returns this so the call can be chained after createPopup.
        mSure.setOnClickListener(listener);
        return this;
    }
}
