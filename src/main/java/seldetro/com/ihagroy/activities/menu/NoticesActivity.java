/*
 * Lists the marketing notices for the signed-in person and shows an empty state when there are
 * none. onCreate calls init, which sets up the toolbar, the RecyclerView and its adapter, shows
 * the loading overlay and asks MarketingController for the data. The controller answers through
 * succesGetEventsEnable or failedGetEventsEnable. Each of these swaps between the list layout and
 * the empty layout and hides the overlay.
 */
package seldetro.com.ihagroy.activities.menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.NoticesAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.controllers.common.MarketingController;
import seldetro.com.ihagroy.entities.Marketing;
import seldetro.com.ihagroy.views.common.MarketingView;

import java.util.List;

public class NoticesActivity extends AppCompatActivity implements MarketingView {

    private MarketingController marketingController;

    private LinearLayout llNotices, llNews, llNewsEmpty;

    private RecyclerView rvNews;

    private NoticesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);

        init();
    }


    // [ OVERRIDE ]

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow finishes the activity, returning to the screen that opened
            // it.
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    // [ MARKETING ]

    @Override
    public void failedGetEventsEnable(String message) {

        // On failure, the empty layout is shown along with an alert carrying the controller's
        // message.
        llNews.setVisibility(View.GONE);
        llNewsEmpty.setVisibility(View.VISIBLE);

        Functions.hideLoading();
        Functions.showAlert(getResources().getString(R.string.common_7), message, this);
    }

    @Override
    public void succesGetEventsEnable(List<Marketing> result, int total_Registros_sistema) {

        // The list is cleared first, so a repeated answer replaces the notices instead of
        // appending to them.
        adapter.notices.clear();
        if (result.size() > 0) {
            adapter.notices.addAll(result);
            // The adapter gets the pixel height of the llNotices container as it stands when the
            // answer arrives.
            adapter.height = llNotices.getHeight();

            llNews.setVisibility(View.VISIBLE);
            llNewsEmpty.setVisibility(View.GONE);
        } else {
            llNews.setVisibility(View.GONE);
            llNewsEmpty.setVisibility(View.VISIBLE);
        }
        // Called in both branches, so an empty result also removes rows that were already shown.
        adapter.notifyDataSetChanged();

        Functions.hideLoading();
    }


    // [ MÉTODOS PRIVADOS ]

    private void init() {

        setToolbar();
        marketingController = new MarketingController(this, this);

        llNotices = findViewById(R.id.llNotices);
        llNews = findViewById(R.id.llNews);
        llNewsEmpty = findViewById(R.id.llNewsEmpty);

        rvNews = findViewById(R.id.rvNews);
        rvNews.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticesAdapter(this);
        rvNews.setAdapter(adapter);

        getEventsMarketing();
    }

    private void getEventsMarketing() {
        Functions.showLoading(this);
        // Takes the person id from Functions; the answer arrives through the MarketingView
        // callbacks above.
        marketingController.getEventsEnable(0, Functions.getIdpersona(this), 0);
    }

    private void setToolbar() {

        View headerView = findViewById(R.id.flHeader);
        Toolbar toolbar = headerView.findViewById(R.id.tbHeader);
        TextView tvTitle = headerView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.news_1);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable backArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null);
            // The arrow drawable is wrapped with DrawableCompat so it can be tinted through that
            // class.
            backArrow = DrawableCompat.wrap(backArrow);
            actionBar.setHomeAsUpIndicator(backArrow);
        }
    }
}
