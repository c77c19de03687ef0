/*
 * Declares the payment backend's HTTP endpoints for Retrofit: each method only builds a Call, and
 * nothing is sent until the caller runs execute or enqueue on it. The endpoints cover cards,
 * subscribers, subscriptions, companies and vouchers, products, transactions and coupons. Several
 * operations have an Old variant keyed by idusuariosistema beside one keyed by idsuscriptor, so
 * callers choose by which id they hold. Every path starts with "/", which Retrofit resolves
 * against the host root of the base URL, dropping any path the base URL carries.
 */
package seldetro.com.ihagroy.networks;

import seldetro.com.ihagroy.entities.payment.TransactionPay;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.payment.CardPayResponse;
import seldetro.com.ihagroy.responses.payment.CompanyResponse;
import seldetro.com.ihagroy.responses.payment.CouponResponse;
import seldetro.com.ihagroy.responses.payment.ServiceProductPayResponse;
import seldetro.com.ihagroy.responses.payment.SubscriberResponse;
import seldetro.com.ihagroy.responses.payment.SubscriptionAllPayResponse;
import seldetro.com.ihagroy.responses.payment.SubscriptionResponse;
import seldetro.com.ihagroy.responses.payment.TransactionResponse;
import seldetro.com.ihagroy.responses.payment.VoucherResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface MethodPayWs {

    @FormUrlEncoded
    @POST("/card/register/v2")
    Call<ResultadoResponse> cardAddPay(@Field("tokenid") String tokenid,
                                       @Field("idsuscriptor") int idsuscriptor,
                                       @Field("numero") String numero,
                                       @Field("marca") String marca,
                                       @Field("mesexpiracion") String mesexpiracion,
                                       @Field("anoexpiracion") String anoexpiracion,
                                       @Field("status") String status,
                                       @Field("nombretitular") String nombre,
                                       @Field("apellidotitular") String apellido,
                                       @Field("emailtitular") String correo,
                                       @Field("numeromoviltitular") String numero_movil,
                                       @Field("idapp") int idapp,
                                       @Field("idusuariocreacion") int idusuario);

    /**
     * Takes the same form fields as cardAddPay, except the owner goes as idusuariosistema and the
     * path has no /v2 segment.
     */
    @FormUrlEncoded
    @POST("/card/register")
    Call<ResultadoResponse> cardAddPayOld(@Field("tokenid") String tokenid,
                                  @Field("idusuariosistema") int idusuariosistema,
                                  @Field("numero") String numero,
                                  @Field("marca") String marca,
                                  @Field("mesexpiracion") String mesexpiracion,
                                  @Field("anoexpiracion") String anoexpiracion,
                                  @Field("status") String status,
                                  @Field("nombretitular") String nombre,
                                  @Field("apellidotitular") String apellido,
                                  @Field("emailtitular") String correo,
                                  @Field("numeromoviltitular") String numero_movil,
                                  @Field("idapp") int idapp,
                                  @Field("idusuariocreacion") int idusuario);

    /**
     * A single int field, so an id of 0 is still sent, as "0", rather than being omitted.
     */
    @FormUrlEncoded
    @POST("/card/delete")
    Call<ResultadoResponse> deleteCardPay(@Field("idtarjetapago") int idtarjetapago);

    /**
     * Both ints fill path segments, e.g. idsuscriptor 12 and idapp 3 request /card/get/v2/12/3.
     */
    @GET("/card/get/v2/{idsuscriptor}/{idapp}")
    Call<CardPayResponse> getCardsPay(@Path("idsuscriptor") int idsuscriptor,
                                      @Path("idapp") int idapp);

    /**
     * Old counterpart of getCardsPay. The missing v2 segment keeps the two URLs distinct even for
     * equal numbers.
     */
    @GET("/card/get/{idusuariosistema}/{idapp}")
    Call<CardPayResponse> getCardsPayOld(@Path("idusuariosistema") int idusuariosistema,
                                      @Path("idapp") int idapp);

    /**
     * Fifteen form fields, with idusuariosistema and idapp always present. latitud and longitud
     * travel as strings, so callers format the coordinates themselves.
     */
    @FormUrlEncoded
    @POST("/subscriber/register")
    Call<ResultadoResponse> registerSubscriber(@Field("idusuariosistema") int idusuariosistema,
                                      @Field("nombre") String nombre,
                                      @Field("apepaterno") String apepaterno,
                                      @Field("apematerno") String apematerno,
                                      @Field("nrodocumento") String nrodocumento,
                                      @Field("correo") String correo,
                                      @Field("nromovil") String nromovil,
                                      @Field("nrotelefono") String nrotelefono,
                                      @Field("pais") String pais,
                                      @Field("direccion") String direccion,
                                      @Field("latitud") String latitud,
                                      @Field("longitud") String longitud,
                                      @Field("codigopostal") String codigopostal,
                                      @Field("estadocivil") String estadocivil,
                                      @Field("idapp") int idapp);

    /**
     * Mirrors registerSubscriber but adds idsuscriptor first and sends no idapp.
     */
    @FormUrlEncoded
    @POST("/subscriber/update")
    Call<ResultadoResponse> updateSubscriber(@Field("idsuscriptor") int idsuscriptor,
                                             @Field("idusuariosistema") int idusuariosistema,
                                             @Field("nombre") String nombre,
                                             @Field("apepaterno") String apepaterno,
                                             @Field("apematerno") String apematerno,
                                             @Field("nrodocumento") String nrodocumento,
                                             @Field("correo") String correo,
                                             @Field("nromovil") String nromovil,
                                             @Field("nrotelefono") String nrotelefono,
                                             @Field("pais") String pais,
                                             @Field("direccion") String direccion,
                                             @Field("latitud") String latitud,
                                             @Field("longitud") String longitud,
                                             @Field("codigopostal") String codigopostal,
                                             @Field("estadocivil") String estadocivil);

    /**
     * GET with both ids in the path. Retrofit URL-encodes path values, and being ints they can
     * never be null here.
     */
    @GET("/subscriber/get/{idsuscriptor}/{idapp}")
    Call<SubscriberResponse> getSubscriber(@Path("idsuscriptor") int idsuscriptor,
                                           @Path("idapp") int idapp);

    /**
     * Has the same idusuariosistema/idapp path shape as the Old endpoints, but the answer decodes
     * into the generic ResultadoResponse.
     */
    @GET("/subscriber/get/usuariosistema/{idusuariosistema}/{idapp}")
    Call<ResultadoResponse> getIdSubscriber(@Path("idusuariosistema") int idusuariosistema,
                                            @Path("idapp") int idapp);

    /**
     * A single path id. The answer decodes into CompanyResponse.
     */
    @GET("/company/get/{idsuscripcionpersona}")
    Call<CompanyResponse> getCompany(@Path("idsuscripcionpersona") int idsuscripcionpersona);

    /**
     * Form POST carrying idsuscripcionpersona, codigocamara, idhikvision and idapp. A null
     * codigocamara or idhikvision is left out of the body, not sent empty.
     */
    @FormUrlEncoded
    @POST("/subscription/register/camera")
    Call<ResultadoResponse> registerCameraSubscription(@Field("idsuscripcionpersona") int idsuscripcionpersona,
                                             @Field("codigocamara") String codigocamara,
                                             @Field("idhikvision") String idhikvision,
                                             @Field("idapp") int idapp);

    /**
     * An empty alias is sent as an empty value, while a null alias drops the field entirely.
     */
    @FormUrlEncoded
    @POST("/subscription/edit/alias")
    Call<ResultadoResponse> updateAlias(@Field("idsuscripcionpersona") int idsuscripcionpersona,
                                        @Field("alias") String alias);

    /**
     * Form POST to /voucher/edit with sixteen fields. The three int ids are always present, while
     * null strings are omitted.
     */
    @FormUrlEncoded
    @POST("/voucher/edit")
    Call<ResultadoResponse> updateCompany(@Field("idsuscripcionpersona") int idsuscripcionpersona,
                                          @Field("idcomprobante") int idcomprobante,
                                          @Field("idempresa") int idempresa,
                                          @Field("empresa") String empresa,
                                          @Field("ruc") String ruc,
                                          @Field("correo") String correo,
                                          @Field("nrotelefono") String nrotelefono,
                                          @Field("nromovil") String nromovil,
                                          @Field("pais") String pais,
                                          @Field("departamento") String departamento,
                                          @Field("provincia") String provincia,
                                          @Field("distrito") String distrito,
                                          @Field("direccion") String direccion,
                                          @Field("codigopostal") String codigopostal,
                                          @Field("latitud") String latitud,
                                          @Field("longitud") String longitud);

    /**
     * Both product lookups decode into ServiceProductPayResponse. This one selects by idcategoria,
     * the next by idservicioproductopago.
     */
    @GET("/serviceproduct/get/category/id/{idcategoria}/{idapp}")
    Call<ServiceProductPayResponse> getServiceProductIdCategory(@Path("idcategoria") int idcategoria,
                                                                @Path("idapp") int idapp);

    /**
     * For example, idservicioproductopago 5 with idapp 1 requests /serviceproduct/get/id/5/1.
     */
    @GET("/serviceproduct/get/id/{idservicioproductopago}/{idapp}")
    Call<ServiceProductPayResponse> getServiceProductId(@Path("idservicioproductopago") int idservicioproductopago,
                                                        @Path("idapp") int idapp);

    /**
     * Sends only idsuscripcionpersona. cancelSubscriptionCamera posts to a separate path and adds
     * codigocamara and idapp.
     */
    @FormUrlEncoded
    @POST("/subscription/cancel")
    Call<ResultadoResponse> cancelSubscription(@Field("idsuscripcionpersona") int idsuscripcionpersona);

    @FormUrlEncoded
    @POST("/subscription/cancel/camera")
    Call<ResultadoResponse> cancelSubscriptionCamera(@Field("idsuscripcionpersona") int idsuscripcionpersona,
                                               @Field("codigocamara") String codigocamara,
                                               @Field("idapp") int idapp);

    /**
     * Three int path ids in the order idusuariosistema, idcategoria, idapp. Swapped arguments
     * still compile but build a different URL.
     */
    @GET("/subscription/get/category/{idusuariosistema}/{idcategoria}/{idapp}")
    Call<SubscriptionAllPayResponse> getSubscriptionCategory(@Path("idusuariosistema") int idusuariosistema,
                                                             @Path("idcategoria") int idcategoria,
                                                             @Path("idapp") int idapp);

    /**
     * Same response type as getSubscriptionCamera. The two differ only by the /camera segment.
     */
    @GET("/subscription/get/{idsuscripcionpersona}/{idapp}")
    Call<SubscriptionResponse> getSubscriptionByid(@Path("idsuscripcionpersona") int idsuscripcionpersona,
                                                   @Path("idapp") int idapp);
    @GET("/subscription/get/camera/{idsuscripcionpersona}/{idapp}")
    Call<SubscriptionResponse> getSubscriptionCamera(@Path("idsuscripcionpersona") int idsuscripcionpersona,
                                                     @Path("idapp") int idapp);

    /**
     * The v2 history is keyed by idsuscriptor. Both variants decode into TransactionResponse.
     */
    @GET("/transaction/get/person/v2/{idsuscriptor}/{idapp}")
    Call<TransactionResponse> getTransactionAll(@Path("idsuscriptor") int idsuscriptor,
                                                   @Path("idapp") int idapp);

    /**
     * Old form, keyed by idusuariosistema on a path without v2.
     */
    @GET("/transaction/get/person/{idusuariosistema}/{idapp}")
    Call<TransactionResponse> getTransactionAllOld(@Path("idusuariosistema") int idusuariosistema,
                                                @Path("idapp") int idapp);

    /**
     * Takes no parameters, so the same URL is requested every time.
     */
    @GET("/transaction/get/voucher")
    Call<VoucherResponse> geVouchers();

    /**
     * The coupon text goes into a path segment, so Retrofit percent-encodes characters such as
     * spaces or slashes. A null cupon makes building the request fail.
     */
    @GET("/coupon/get/state/{cupon}/{idservicioproductopago}/{idsuscripcionpersona}")
    Call<CouponResponse> validateCoupon(@Path("cupon") String cupon,
                                        @Path("idservicioproductopago") int idservicioproductopago,
                                        @Path("idsuscripcionpersona") int idsuscripcionpersona);

    /**
     * Both default-card updates post to the same /card/update/default path. They differ only in
     * sending idusuariosistema instead of idsuscriptor.
     */
    @FormUrlEncoded
    @POST("/card/update/default")
    Call<ResultadoResponse> updateCardPayDefaultOld(@Field("idtarjetapago") int idtarjetapago,
                                                 @Field("idusuariosistema") int idusuariosistema,
                                                 @Field("idapp") int idapp);

    /**
     * Variant keyed by idsuscriptor.
     */
    @FormUrlEncoded
    @POST("/card/update/default")
    Call<ResultadoResponse> updateCardPayDefault(@Field("idtarjetapago") int idtarjetapago,
                                                    @Field("idsuscriptor") int idsuscriptor,
                                                    @Field("idapp") int idapp);

    /**
     * v2 listing keyed by idsuscriptor. It shares SubscriptionAllPayResponse with the Old form
     * below and with getSubscriptionCategory.
     */
    @GET("/subscription/get/all/v2/{idsuscriptor}/{idapp}")
    Call<SubscriptionAllPayResponse> geSubscriptionAll(@Path("idsuscriptor") int idsuscriptor,
                                                       @Path("idapp") int idapp);

    @GET("/subscription/get/all/{idusuariosistema}/{idapp}")
    Call<SubscriptionAllPayResponse> geSubscriptionAllOld(@Path("idusuariosistema") int idusuariosistema,
                                                       @Path("idapp") int idapp);

    @POST("/subscription/register")
    Call<ResultadoResponse> registerSubscription(@Body TransactionPay transactionPay);
}
