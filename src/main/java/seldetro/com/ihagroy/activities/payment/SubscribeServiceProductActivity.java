/*
 * Shows the details of one payable service or product received in the launching Intent under
 * "servicepay": its name, image, currency and price, billing period and list of benefits. onCreate
 * inflates the layout and calls init. init sets up the header toolbar, binds the views, reads the
 * extra and attaches a BenefitsAdapter over the benefits, then setServiceDetail fills the text and
 * image fields. The toolbar's back arrow closes the screen.
 */
package seldetro.com.ihagroy.activities.payment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.adapters.BenefitsAdapter;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.payment.ServiceProductPay;

public class SubscribeServiceProductActivity extends AppCompatActivity {

    private TextView tvService, tvPrice, tvPeriod;
    private ImageView ivImg;
    private RecyclerView rcwBenefits;

    /**
     * Set once in init from the Intent extra; init and setServiceDetail use it without a null
     * check, so the extra must be present.
     */
    private ServiceProductPay serviceproductpay;
    private BenefitsAdapter benefitsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_service_product);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // android.R.id.home is the up arrow enabled in setToolbar, and finishing here returns
            // to the previous screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init(){
        setToolbar();

        tvService = findViewById(R.id.tvService);
        ivImg = findViewById(R.id.ivImg);
        tvPrice = findViewById(R.id.tvPrice);
        tvPeriod = findViewById(R.id.tvPeriod);
        rcwBenefits = findViewById(R.id.rcwBenefits);

        // The cast requires the sender to have put a ServiceProductPay under exactly this key.
        serviceproductpay = (ServiceProductPay) getIntent().getSerializableExtra("servicepay");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcwBenefits.setLayoutManager(linearLayoutManager);
        // The adapter takes the benefits list straight from the entity, so it must be built after
        // the extra is read.
        benefitsAdapter = new BenefitsAdapter(serviceproductpay.getBeneficios(), this);
        rcwBenefits.setAdapter(benefitsAdapter);

        setServiceDetail();
    }

    private void setServiceDetail(){
        // The adapter is created with its data already in place, so this refresh only repeats what
        // setAdapter shows.
        benefitsAdapter.notifyDataSetChanged();
        tvService.setText(serviceproductpay.getServicioproducto());
        // Loads the image from the entity's URL into ivImg through Functions.cambiarImagen,
        // passing ic_card as the drawable argument.
        Functions.cambiarImagen(this, serviceproductpay.getUrlimg(), ivImg, R.drawable.ic_card);
        // Currency and price are joined with no separator, so a currency of "$" and a price that
        // prints as "20" display as "$20".
        tvPrice.setText(serviceproductpay.getMoneda() + String.valueOf(serviceproductpay.getPrecio()));
        tvPeriod.setText(Functions.setPeriodLanguage(serviceproductpay.getPeriodo(),this));
    }

    private void setToolbar(){
        // The toolbar and title live inside the included header view, so they are looked up from
        // that view rather than from the activity.
        View searchHeader = findViewById(R.id.flHeader);
        Toolbar toolbar = searchHeader.findViewById(R.id.tbHeader);
        TextView title = searchHeader.findViewById(R.id.tvTitle);
        title.setText(R.string.service_product_6);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // The header's own TextView shows the title, so the action bar's built-in title is
            // hidden to avoid showing it twice.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left, null)));
        }
    }
}
