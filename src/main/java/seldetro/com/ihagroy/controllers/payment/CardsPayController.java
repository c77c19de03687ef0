/*
 * Manages a user's saved payment cards through the payment web service: list, set default, delete
 * and add. Each method enqueues one asynchronous call and reports through a matching success or
 * failure method on CardsPayView. All four share the same response handling. A body with a
 * positive success value means success. A body with a non-positive value is turned into text by
 * Functions.getMessageServicePayment from the server's code and message. With no body, the error
 * body is parsed unless the status is 404 or there is no error body. Transport failures yield
 * common_3.
 */
package seldetro.com.ihagroy.controllers.payment;

import android.app.Activity;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.payment.CardPay;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodPayWs;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.payment.CardPayResponse;
import seldetro.com.ihagroy.views.payment.CardsPayView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardsPayController {

    /**
     * The activity is used only to look up string resources; results always go to the view.
     */
    private Activity activity;
    private CardsPayView view;

    public CardsPayController(CardsPayView view, Activity activity){

        this.view = view;
        this.activity = activity;

    }


    /**
     * The user id is sent with a fixed second argument of 2, and on success the body's data is
     * handed straight to the view.
     */
    public void getCardsPay(int idUser){


        Call<CardPayResponse> call = HelperWs.getPay().create(MethodPayWs.class).getCardsPay(idUser, 2);
        call.enqueue(new Callback<CardPayResponse>() {
            @Override
            public void onResponse(Call<CardPayResponse> call, Response<CardPayResponse> response) {

                if ( response.body() != null ) {

                    // Success is decided by the body's numeric success field, not the HTTP status;
                    // zero or negative takes the server-message branch.
                    if ( response.body().getSuccess()  > 0 ){

                        view.successGetCardsPay(response.body().getData());

                    }else {

                        String msg =  Functions.getMessageServicePayment(activity, response.body().getCod(), response.body().getMessage());
                        view.failedGetCardsPay(msg);

                    }

                }else {

                    // A 404 goes to common_4 even if it carries an error body, as does a reply
                    // with no error body. A 500 with a readable error body shows the server's
                    // mapped message, and one that parseErrorBody cannot read (null) also falls
                    // back to common_4.
                    if ( response.code() != 404 && response.errorBody() != null ) {
                        // Aqui viene el error del servidor
                        HttpResponse m = Functions.parseErrorBody(response);
                        if (m != null) {
                            String msg =  Functions.getMessageServicePayment(activity, m.getCod(), m.getMessage());
                            view.failedGetCardsPay(msg);
                        } else {
                            view.failedGetCardsPay(activity.getResources().getString(R.string.common_4));
                        }
                    }else {
                        view.failedGetCardsPay(activity.getResources().getString(R.string.common_4));
                    }

                }

            }

            @Override
            public void onFailure(Call<CardPayResponse> call, Throwable t) {

                view.failedGetCardsPay(activity.getResources().getString(R.string.common_3));
            }
        });


    }



    /**
     * Sends the card and user ids with the fixed 2. Because the response body is not read on
     * success, the view gets back the idCard it asked for.
     */
    public void updateCardPayDefault(int idCard,int idUser){


        Call<ResultadoResponse> call = HelperWs.getPay().create(MethodPayWs.class).updateCardPayDefault(idCard,idUser, 2);
        call.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {

                if ( response.body() != null ) {

                    if ( response.body().getSuccess() > 0  ){

                        // The idCard comes from the method argument, not from the server reply.
                        view.successUpdateCardPayDefault(idCard);

                    }else {

                        String msg =  Functions.getMessageServicePayment(activity, response.body().getCod(), response.body().getMessage());
                        view.failedUpdateCardPayDefault(msg);

                    }

                }else {

                    if ( response.code() != 404 && response.errorBody() != null ) {
                        // Aqui viene el error del servidor
                        HttpResponse m = Functions.parseErrorBody(response);
                        if (m != null) {
                            String msg =  Functions.getMessageServicePayment(activity, m.getCod(), m.getMessage());
                            view.failedUpdateCardPayDefault(msg);
                        } else {
                            view.failedUpdateCardPayDefault(activity.getResources().getString(R.string.common_4));
                        }
                    }else {
                        view.failedUpdateCardPayDefault(activity.getResources().getString(R.string.common_4));
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {

                view.failedUpdateCardPayDefault(activity.getResources().getString(R.string.common_3));
            }
        });

    }




    /**
     * Unlike the other operations, this sends only the card id, with no user id and no fixed 2,
     * and its success callback carries no data.
     */
    public void deleteCardPay(int idCard){


        Call<ResultadoResponse> call = HelperWs.getPay().create(MethodPayWs.class).deleteCardPay(idCard);
        call.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {

                if ( response.body() != null ) {

                    if ( response.body().getSuccess() > 0 ){

                        view.successDeleteCardPay();

                    }else {

                        String msg =  Functions.getMessageServicePayment(activity, response.body().getCod(), response.body().getMessage());
                        view.failedDeleteCardPay(msg);

                    }

                }else {

                    if ( response.code() != 404 && response.errorBody() != null ) {
                        // Aqui viene el error del servidor
                        HttpResponse m = Functions.parseErrorBody(response);
                        if (m != null) {
                            String msg =  Functions.getMessageServicePayment(activity, m.getCod(), m.getMessage());
                            view.failedDeleteCardPay(msg);
                        } else {
                            view.failedDeleteCardPay(activity.getResources().getString(R.string.common_4));
                        }
                    }else {
                        view.failedDeleteCardPay(activity.getResources().getString(R.string.common_4));
                    }

                }

            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {

                view.failedDeleteCardPay(activity.getResources().getString(R.string.common_3));
            }
        });

    }


    /**
     * Thirteen CardPay getters are passed positionally in the order cardAddPay declares; swapping
     * two of them would send values to the wrong request fields without any compile error when
     * their types match.
     */
    public void addCardPay(CardPay cardPay){

        Call<ResultadoResponse> call = HelperWs.getPay().create(MethodPayWs.class).cardAddPay(
                cardPay.getTokenid(),
                cardPay.getIdsuscriptor(),
                cardPay.getNumero(),
                cardPay.getMarca(),
                cardPay.getMesexpiracion(),
                cardPay.getAnoexpiracion(),
                cardPay.getStatus(),
                cardPay.getNombretitular(),
                cardPay.getApellidotitular(),
                cardPay.getEmailtitular(),
                cardPay.getNumeromoviltitular(),
                cardPay.getIdapp(),
                cardPay.getIdusuariocreacion()
        );

        call.enqueue(new Callback<ResultadoResponse>() {
            @Override
            public void onResponse(Call<ResultadoResponse> call, Response<ResultadoResponse> response) {

                if ( response.body() != null ) {

                    // Success carries no data, so the view has to call getCardsPay again to see
                    // the new card.
                    if ( response.body().getSuccess() > 0 ){

                        view.successAddCardPay();

                    }else {

                        String msg =  Functions.getMessageServicePayment(activity, response.body().getCod(), response.body().getMessage());
                        view.failedAddCardPay(msg);

                    }

                }else {

                    if ( response.code() != 404 && response.errorBody() != null ) {
                        // Aqui viene el error del servidor
                        HttpResponse m = Functions.parseErrorBody(response);
                        if (m != null) {
                            String msg =  Functions.getMessageServicePayment(activity, m.getCod(), m.getMessage());
                            view.failedAddCardPay(msg);
                        } else {
                            view.failedAddCardPay(activity.getResources().getString(R.string.common_4));
                        }
                    }else {
                        view.failedAddCardPay(activity.getResources().getString(R.string.common_4));
                    }

                }

            }

            @Override
            public void onFailure(Call<ResultadoResponse> call, Throwable t) {

                // Network-level failure with no HTTP response yields common_3.
                view.failedAddCardPay(activity.getResources().getString(R.string.common_3));
            }
        });

    }

}
