/*
 * Loads the subscriber's cards through CardsPayController and keeps them in the adapter's public
 * list, which every callback rewrites and redraws. One click listener handles each row. The remove
 * icon goes through a confirmation, a tap on a non-default card asks the service to make it the
 * default, and a tap on the current default only redraws. A deletion reloads the whole list, while
 * a default change is applied locally from the card id the service returns. Every failure hides
 * the overlay and redraws before the alert, so the rows match the list again. idsuscriptor, read
 * once in onCreate, controls both loading and adding.
 */
package seldetro.com.ihagroy.activities.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdacciaro.iOSDialog.iOSDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.SubscribeCardsAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.payment.CardsPayController;
import seldetro.com.ihagroy.entities.payment.CardPay;
import seldetro.com.ihagroy.views.payment.CardsPayView;

/**
 * Cards of the subscriber (payments menu): the radio button makes a card the default, the remove
 * icon deletes it after a confirmation, and the add action opens SubscribeCardAddActivity, whose
 * result 3000 reloads the list. Cards belong to a subscriber, so without one the user is sent to
 * fill in the subscriber data first.
 */
public class SubscribeCardsActivity extends AppCompatActivity implements CardsPayView {

    private CardsPayController controller;
    private SubscribeCardsAdapter adapter;
    private TextView tvEmpty;
    /**
     * Read once when the screen is created. A value of 0 blocks adding a card and makes getCards
     * show an empty list without sending a request.
     */
    private int idsuscriptor;

    /**
     * Only result 3000 reloads the list. A cancel or any other code leaves the list as it is.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == 3000) {
                    getCards();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_cards);
        setToolbar();
        controller = new CardsPayController(this, this);
        idsuscriptor = Functions.getIdsubscriber(this);
        tvEmpty = findViewById(R.id.tvEmpty);
        RecyclerView rvCards = findViewById(R.id.rvCards);
        rvCards.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SubscribeCardsAdapter();
        rvCards.setAdapter(adapter);
        adapter.setOnItemClickListener((position, v) -> {
            CardPay card = adapter.cards.get(position);
            // The same listener receives clicks from the row and from its remove icon. The two are
            // told apart by the view id.
            if (v.getId() == R.id.ivRemove) {
                confirmRemove(card);
            } else if (!card.isPredeterminado()) {
                Functions.showLoading(this);
                controller.updateCardPayDefault(card.getIdtarjetapago(), idsuscriptor);
            } else {
                // Tapping the card that is already the default sends nothing. The redraw puts the
                // rows back in line with the list's state.
                adapter.notifyDataSetChanged();
            }
        });
        getCards();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.add_action) {
            // Adding needs a subscriber. With id 0 the alert explains this, and the add screen is
            // not opened.
            if (idsuscriptor == 0) {
                Functions.showAlert(getResources().getString(R.string.common_43), getResources().getString(R.string.subscribe_cards_3), this);
            } else {
                someActivityResultLauncher.launch(new Intent(this, SubscribeCardAddActivity.class));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void getCards() {
        // With no subscriber there are no cards. This path goes through successGetCardsPay so the
        // empty text is shown without calling the service.
        if (idsuscriptor == 0) {
            successGetCardsPay(new ArrayList<>());
            return;
        }
        Functions.showLoading(this);
        controller.getCardsPay(idsuscriptor);
    }

    private void confirmRemove(CardPay card) {
        new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.subscribe_cards_4))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();
                    Functions.showLoading(this);
                    controller.deleteCardPay(card.getIdtarjetapago());
                }).setBoldPositiveLabel(true)
                .setNegativeListener(getResources().getString(R.string.common_11), dialog -> dialog.dismiss())
                .build().show();
    }

    @Override
    public void successGetCardsPay(List<CardPay> cardPays) {
        Functions.hideLoading();
        adapter.cards.clear();
        // A null reply is treated as an empty list, which shows tvEmpty.
        if (cardPays != null) {
            adapter.cards.addAll(cardPays);
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(adapter.cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void successUpdateCardPayDefault(int cardPayId) {
        Functions.hideLoading();
        // Sets the flag on the card whose id matches and clears it on all others. Example: a
        // returned id of 12 marks only card 12, and if no card has that id, no card stays the
        // default.
        for (CardPay card : adapter.cards) {
            card.setPredeterminado(card.getIdtarjetapago() == cardPayId);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void successDeleteCardPay() {
        // Reloads from the service instead of removing the row locally, so the list and the empty
        // text follow the server.
        getCards();
    }

    @Override
    public void failedGetCardsPay(String message) {
        failed(message);
    }

    @Override
    public void failedDeleteCardPay(String message) {
        failed(message);
    }

    @Override
    public void failedUpdateCardPayDefault(String message) {
        failed(message);
    }

    @Override
    public void successAddCardPay() { }

    @Override
    public void failedAddCardPay(String message) { }

    private void failed(String message) {
        Functions.hideLoading();
        // Redraws first so the rows match the list again, then shows the alert.
        adapter.notifyDataSetChanged();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    private void setToolbar() {
        View header = findViewById(R.id.flHeader);
        ((TextView) header.findViewById(R.id.tvTitle)).setText(R.string.subscribe_cards_1);
        setSupportActionBar(header.findViewById(R.id.tbHeader));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
