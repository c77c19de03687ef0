/*
 * Shows the subscriptions handed in through the "subscriptions" extra and returns the one the user
 * picks to the screen that started it. init fills the list, switches between the list and the
 * empty-state layouts, and routes item clicks to selectedService. A subscription with a non-empty
 * getCodigocamara is refused with an alert. Otherwise it comes back through setResult with result
 * code 30, an extra "subscription" and an extra "new", after a confirmation dialog when its state
 * is "I". The add menu action returns a null subscription with "new" set to true.
 */
package seldetro.com.ihagroy.activities.payment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gdacciaro.iOSDialog.iOSDialog;
import com.gdacciaro.iOSDialog.iOSDialogBuilder;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.SubscriptionsCategoryAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.payment.Subscription;

import java.io.Serializable;
import java.util.List;

public class SubscribeCameraActivity extends AppCompatActivity {

    private RecyclerView rvSubscriptions;
    private LinearLayout llSubscriptions;
    private LinearLayout llSubscriptionsEmpty;
    private RelativeLayout rlSubscribeCamera;

    /**
     * Adapter positions index straight into this list, so the adapter must be built from this same
     * list, as init does.
     */
    private List<Subscription> subscriptions;

    private SubscriptionsCategoryAdapter adapter;

    /**
     * Passed to setResult as the result code, not as a request code. Both returning paths, the add
     * action and selectedBack, use it.
     */
    private int request_camera_add_sync = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_camera);

        init();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up button finishes without calling setResult, so the caller receives RESULT_CANCELED
        // and no data.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.add_action) {
            Intent i = new Intent();
            i.putExtra("subscription", (Serializable) null);
            i.putExtra("new", true);

            setResult(request_camera_add_sync, i);
            finish();
        } else if (id == R.id.voice_action) {
            Functions.showVoiceModal(this, rlSubscribeCamera, getResources().getString(R.string.bocina_9));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.add_menu, menu);
        inflater.inflate(R.menu.voice_menu, menu);

        return true;
    }

    private void init() {
        setToolbar();

        rlSubscribeCamera = findViewById(R.id.rlSubscribeCamera);
        llSubscriptions = findViewById(R.id.llSubscriptions);
        llSubscriptionsEmpty = findViewById(R.id.llSubscriptionsEmpty);
        rvSubscriptions = findViewById(R.id.rvSubscriptions);

        // The unchecked cast assumes the caller put a List<Subscription> under this key. The extra
        // is required, because the size check below dereferences it.
        Serializable serializable = getIntent().getSerializableExtra("subscriptions");
        subscriptions = (List<Subscription>) serializable;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSubscriptions.setLayoutManager(linearLayoutManager);


        // The adapter is attached even when the list is empty; only the visible layout changes.
        if (subscriptions.size() > 0) {
            llSubscriptions.setVisibility(View.VISIBLE);
            llSubscriptionsEmpty.setVisibility(View.GONE);
        } else {
            llSubscriptions.setVisibility(View.GONE);
            llSubscriptionsEmpty.setVisibility(View.VISIBLE);
        }

        adapter = new SubscriptionsCategoryAdapter(subscriptions, this);
        rvSubscriptions.setAdapter(adapter);

        setOnItemClickListener();
    }

    private void setOnItemClickListener() {
        adapter.setOnItemClickListener((position, v) -> {
            // Only clicks on the llContext view select an item; clicks on other child views
            // reported by the adapter are ignored.
            if(v.getId() == R.id.llContext) {
                selectedService(position);
            }
        });
    }

    private void selectedService(int position) {
        Subscription subscription = subscriptions.get(position);

        // getCodigocamara must not be null, since equals is called on it. When it is non-empty,
        // only the alert is shown and the screen stays open.
        if(!subscription.getCodigocamara().equals("")) {
            Functions.showAlert(getResources().getString(R.string.common_7), getResources().getString(R.string.subscription_camera_3), this);
        } else {
            // State "I" needs confirmation and returns with new = true; any other state returns at
            // once with new = false.
            if(subscription.getEstadoregistro().equals("I")) {
                confirmActivateSubscription(position);
            } else {
                selectedBack(position, false);
            }
        }
    }

    private void confirmActivateSubscription(int position) {
        iOSDialogBuilder builder = new iOSDialogBuilder(this)
                .setTitle(getResources().getString(R.string.common_13))
                .setSubtitle(getResources().getString(R.string.subscription_camera_4))
                .setPositiveListener(getResources().getString(R.string.common_38), dialog -> {
                    dialog.dismiss();

                    selectedBack(position, true);
                })
                .setNegativeListener(getResources().getString(R.string.common_39), dialog -> {
                    dialog.dismiss();
                });

        iOSDialog dialog = builder.build();
        dialog.show();
    }

    /**
     * newSubscription tells the caller which path was taken: the confirmed path for state "I"
     * passes true, the direct path passes false.
     */
    private void selectedBack(int position, boolean newSubscription) {
        Intent i = new Intent();
        i.putExtra("subscription", subscriptions.get(position));
        i.putExtra("new", newSubscription);

        setResult(request_camera_add_sync, i);
        finish();
    }

    /**
     * Hides the action bar's own title in favour of tvTitle and replaces the up arrow with
     * ic_left. The null check covers getSupportActionBar returning null.
     */
    private void setToolbar() {
        View flHeader = findViewById(R.id.flHeader);
        Toolbar tbHeader = (Toolbar) flHeader.findViewById(R.id.tbHeader);
        TextView tvTitle = (TextView) flHeader.findViewById(R.id.tvTitle);

        tvTitle.setText(R.string.subscription_camera_1);

        setSupportActionBar(tbHeader);
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);

            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            Drawable icon = DrawableCompat.wrap(drawable);

            supportActionBar.setHomeAsUpIndicator(icon);
        }
    }
}
