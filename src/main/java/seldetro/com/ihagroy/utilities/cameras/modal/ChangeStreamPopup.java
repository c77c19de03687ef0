/*
 * Quality chooser whose width copies the width of the given layout params. That width, the current
 * label and the three enable flags are fixed at construction. initViews sets up each option
 * through init, and the click setters work only after createPopup, returning this for chaining.
 */
package seldetro.com.ihagroy.utilities.cameras.modal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import seldetro.com.ihagroy.R;

/**
 * Stream quality choice (HD, BD, fluent) shown over the stream button, as wide as that button. The
 * option matching the current text is marked selected; options the player cannot switch to are
 * disabled.
 */
public class ChangeStreamPopup extends BaseCustomPopup {

    /**
     * Only its width is read, when createPopup runs initAttributes.
     */
    private final ViewGroup.LayoutParams lp;
    private final String current;
    private final boolean canHD, canBD, canFlu;
    private TextView mHd, mBd, mFlu;

    public ChangeStreamPopup(Context context, ViewGroup.LayoutParams lp, String current, boolean canHD, boolean canBD, boolean canFlu) {
        super(context);
        this.lp = lp;
        this.current = current;
        this.canHD = canHD;
        this.canBD = canBD;
        this.canFlu = canFlu;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout._pop_change_stream, lp.width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initViews(View view) {
        mHd = (TextView) getView(R.id.hd_resolution);
        mBd = (TextView) getView(R.id.bd_resolution);
        mFlu = (TextView) getView(R.id.flu_resolution);
        init(mHd, canHD);
        init(mBd, canBD);
        init(mFlu, canFlu);
    }

    private void init(TextView option, boolean enabled) {
        option.setEnabled(enabled);
        // Compares the option's text from the layout with current exactly, so the labels must
        // match character for character. If none matches, no option is selected, and a disabled
        // option can still be the selected one.
        option.setSelected(option.getText().toString().equals(current));
    }

    public ChangeStreamPopup hdTextOnClickListener(View.OnClickListener listener) {
        mHd.setOnClickListener(listener);
        return this;
    }

    public ChangeStreamPopup bdTextOnClickListener(View.OnClickListener listener) {
        mBd.setOnClickListener(listener);
        return this;
    }

    public ChangeStreamPopup fluTextOnClickListener(View.OnClickListener listener) {
        mFlu.setOnClickListener(listener);
        return this;
    }
}
