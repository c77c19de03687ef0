/*
 * Shows a static help screen whose only actions close it. The toolbar's up arrow and the accept
 * button both call finish, which returns to the screen that opened it. setToolbar replaces the
 * default title with the header's own text view and sets a custom back icon.
 */
package seldetro.com.ihagroy.activities.login.register;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;

/**
 * Help for a user whose e-mailed code did not arrive. It only explains what to check; the code
 * screen stays below it so the user can ask for a new code or type the one received.
 */
public class AccountNotCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_not_code);
        setToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like the accept button, by finishing. Other items fall through
        // to the default handling.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is public and takes a View, which is the shape a layout onClick attribute needs.
     * It only closes the screen.
     */
    public void onAcceptClick(View v) {
        finish();
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.account_not_code_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because tvTitle inside the header shows the title
            // instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
