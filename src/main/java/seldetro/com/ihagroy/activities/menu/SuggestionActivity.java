/*
 * Lets the user write a suggestion, mark it as liked or disliked, and send it through
 * SuggestionController, which answers through successSendSuggestion or failedSendSuggestion.
 * onCreate calls init, which builds the toolbar, the controller, the views and the icon listeners.
 * onSendClick checks the text, shows the loading and sends the user id, the user name, an empty
 * string, the text and the like flag. The like field is shared by the two icon listeners, the send
 * call and the success reset, and the loading shown before sending is hidden in both callbacks.
 */
package seldetro.com.ihagroy.activities.menu;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.menu.suggestions.SuggestionController;
import seldetro.com.ihagroy.views.menu.suggestion.SuggestionView;

public class SuggestionActivity extends AppCompatActivity implements SuggestionView {

    private EditText etMessage;
    private TextView tvMessage;
    private ImageView ivLike, ivDislike;

    private SuggestionController controller;

    private int idusuariosistema;
    /**
     * Holds 1 after ivLike is tapped and 0 after ivDislike is tapped. It starts at 1 and goes back
     * to 1 after each successful send, so a screen where neither icon was touched sends 1.
     */
    private int like = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suggestion);

        init();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow arrives here as android.R.id.home and closes the screen; the item
        // is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void successSendSuggestion(String mensaje) {
        // Resets the form to the same choice as a fresh screen, like = 1 with the silver border on
        // ivLike, so the next suggestion does not keep the previous dislike.
        etMessage.setText("");
        like = 1;
        ivLike.setBackgroundResource(R.drawable.border_round_text_silver);
        ivDislike.setBackgroundColor(Color.TRANSPARENT);

        // Hides the loading that onSendClick showed before the request was made.
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_10), mensaje, this);
    }

    @Override
    public void failedSendSuggestion(String mensaje) {
        Functions.hideLoading();

        Functions.showAlert(getResources().getString(R.string.common_7), mensaje, this);
    }

    private void init() {
        setToolbar();

        controller = new SuggestionController(this, this);

        etMessage = findViewById(R.id.etMessage);
        tvMessage = findViewById(R.id.tvMessage);
        ivLike = findViewById(R.id.ivLike);
        ivDislike = findViewById(R.id.ivDislike);

        // Read once when the screen is created and reused for every suggestion sent from it.
        idusuariosistema = Functions.getIdusuariosistema(this);

        setOnClickListener();
    }

    private void setOnClickListener(){
        // Each tap moves the silver rounded border to the tapped icon and clears the other icon's
        // background, so only one icon looks chosen and like matches it.
        ivLike.setOnClickListener(view -> {
            like = 1;
            ivLike.setBackgroundResource(R.drawable.border_round_text_silver);
            ivDislike.setBackgroundColor(Color.TRANSPARENT);
        });

        ivDislike.setOnClickListener(view -> {
            like = 0;
            ivLike.setBackgroundColor(Color.TRANSPARENT);
            ivDislike.setBackgroundResource(R.drawable.border_round_text_silver);
        });
    }

    public void onSendClick(View view) {
        // Returns before the loading is shown, so a rejected form never leaves the loading on
        // screen waiting for a callback.
        if (!validateEditText())
            return;

        Functions.showLoading(this);

        // The third argument is always an empty string, and like is 1 or 0 as the icons last set
        // it.
        controller.sendSuggestion(idusuariosistema, Functions.getNameUser(this),
                "", etMessage.getText().toString(), like);
    }

    private boolean validateEditText() {
        // Clears the error from an earlier attempt first. Only an empty text is rejected; with no
        // trimming, a message of only spaces passes.
        Functions.clearErrorEditText(etMessage, tvMessage, this);

        if (etMessage.getText().toString().isEmpty()) {
            Functions.setErrorEditText(etMessage, tvMessage, getResources().getString(R.string.edit_text_30), this);
            etMessage.requestFocus();
            return false;
        }

        return true;
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);

        Toolbar toolbar = header.findViewById(R.id.tbHeader);

        TextView tvTitulo = header.findViewById(R.id.tvTitle);
        tvTitulo.setText(R.string.suggestion_1);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // Hides the default title because tvTitle in the header shows it, and swaps the up arrow
        // for ic_left; tapping it reaches onOptionsItemSelected.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            Drawable dr = DrawableCompat.wrap(upArrow);
            actionBar.setHomeAsUpIndicator(dr);
        }
    }
}
