/*
 * Gates actions behind a security PIN and remembers a successful check in the IHAGROY shared
 * preferences under accionClave. validateExistingPinAction reads that flag; if it is not 1, it
 * opens a dialog where the user types a PIN. Accept sends the PIN with the stored email to the
 * server. A positive answer stores 1, closes the dialog and calls successPinAction on the view;
 * otherwise the error is shown under the field or in an alert. dialogModal holds the open dialog
 * between showPinActionModal and hideDialogModal.
 */
package seldetro.com.ihagroy.controllers.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.ValidarAccionResponse;
import seldetro.com.ihagroy.views.common.PinActionView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PinActionController {
    private PinActionView view;
    private Activity activity;
    private SharedPreferences sharedPreferences;
    private AlertDialog dialogModal;
    private String email;

    public PinActionController(PinActionView view, Activity activity){
        this.view = view;
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
        // The email is read once here and defaults to an empty string, so a later change to the
        // stored correo is not seen by this instance.
        email = sharedPreferences.getString("correo","");
    }

    /**
     * Returns true only when the stored flag equals 1. For 0, the default, or any other value it
     * opens the PIN dialog and returns false, so the caller has to wait for successPinAction
     * before continuing.
     */
    public boolean validateExistingPinAction(){
        int pinAction = getPinAction();

        if (pinAction != 1){
            showPinActionModal();
            return false;
        }
        return true;
    }

    public void showPinActionModal(){
        if (activity != null){
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_pin_action,null);

            EditText etPin = (EditText) view.findViewById(R.id.etPin);
            TextView tvPin = (TextView) view.findViewById(R.id.tvPin);
            TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(view2 -> hideDialogModal());

            TextView tvAccept = (TextView) view.findViewById(R.id.tvAccept);
            tvAccept.setOnClickListener(view2 -> {
                // Any earlier error on the field is cleared first so each attempt starts clean; an
                // empty PIN shows the common_1 error without sending a request.
                Functions.clearErrorEditText(etPin,tvPin,activity);

                if (!etPin.getText().toString().equals("")){
                    // The loading indicator shown here is hidden again in every branch of the
                    // request callback, success, rejection or failure.
                    Functions.showLoading(activity);
                    validatePinAction(etPin,tvPin);
                }else {
                    Functions.setErrorEditText(etPin,tvPin,activity.getResources().getString(R.string.common_1),activity);
                    etPin.requestFocus();
                }
            });

            dialogModal = new AlertDialog.Builder(activity)
                    .setView(view)
                    .show();

            // Inset the dialog horizontally so it takes 87% of the window width
            int width = activity.getWindow().getDecorView().getWidth();
            double w = 0.87 * width;
            int s = (int)(width - w);
            // For a decor width of 1000 px, w is 870.0, s is 130 and each side gets an inset of 65
            // px.
            int e = s / 2;
            dialogModal.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), e,0,e,0));
        }
    }

    private void hideDialogModal(){
        if (dialogModal != null){
            dialogModal.dismiss();
            // Clearing the reference makes a second call, such as Cancel after a successful check,
            // do nothing.
            dialogModal = null;
        }
    }

    private void validatePinAction(EditText etPin, TextView tvPin){
        Retrofit helper = HelperWs.getRegistrarUsuario();
        MethodWs methotWs = helper.create(MethodWs.class);

        methotWs.validarAccionPinSecurity(email, etPin.getText().toString()).enqueue(new Callback<ValidarAccionResponse>() {
            @Override
            public void onResponse(Call<ValidarAccionResponse> call, Response<ValidarAccionResponse> response) {
                if (response.body() != null && response.isSuccessful()){
                    // Only a count above zero accepts the PIN; otherwise the error sits under the
                    // field and focus returns to it for another try while the dialog stays open.
                    if (response.body().getC_succes() > 0){
                        setPinAction(1);
                        hideDialogModal();
                        Functions.hideLoading();
                        view.successPinAction();
                    }else {
                        Functions.hideLoading();
                        Functions.setErrorEditText(etPin,tvPin,activity.getResources().getString(R.string.modal_pin_action_4),activity);
                        etPin.requestFocus();
                    }
                }else {
                    Functions.hideLoading();
                    Functions.showAlert(activity.getResources().getString(R.string.common_7),activity.getResources().getString(R.string.common_4),activity);
                }
            }

            @Override
            public void onFailure(Call<ValidarAccionResponse> call, Throwable t) {
                Functions.hideLoading();
                Functions.showAlert(activity.getResources().getString(R.string.common_7),activity.getResources().getString(R.string.common_3),activity);
            }
        });
    }

    private int getPinAction(){
        // Returns 0 when nothing has been stored yet, which validateExistingPinAction treats as
        // not validated.
        return sharedPreferences.getInt("accionClave",0);
    }

    public void setPinAction(int value){
        SharedPreferences.Editor report = sharedPreferences.edit();
        report.putInt("accionClave",value);
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value, so an immediate getPinAction sees it.
        report.apply();
    }
}
