/*
 * Declares the HTTP endpoints the app calls as a Retrofit service interface: Retrofit builds an
 * implementation at run time, and each method turns its arguments into form fields, URL path
 * segments, query parameters or a serialized body. Every method returns an unexecuted Call, so no
 * request leaves until the caller runs execute() or enqueue(). The JSON reply is mapped into the
 * declared response type by whatever converter the Retrofit instance was built with. The interface
 * keeps no state; the base URL lives on the Retrofit instance. Paths starting with "/" resolve
 * against the base URL's host, while the others resolve against the base URL's path.
 */
package seldetro.com.ihagroy.networks;

import seldetro.com.ihagroy.entities.ItemSensor;
import seldetro.com.ihagroy.entities.Plano;
import seldetro.com.ihagroy.responses.AbonadoCamaraPredeterminadoReponse;
import seldetro.com.ihagroy.responses.AbonadoGrupoZonasResponse;
import seldetro.com.ihagroy.responses.AbonadoPersonaResponse;
import seldetro.com.ihagroy.responses.AbonadoSalidasResponse;
import seldetro.com.ihagroy.responses.AbonadoVersionResponse;
import seldetro.com.ihagroy.responses.AccionSalidaResponse;
import seldetro.com.ihagroy.responses.ActivateZonaResponse;
import seldetro.com.ihagroy.responses.AddTeamResponse;
import seldetro.com.ihagroy.responses.AdvancedConfigurationResponse;
import seldetro.com.ihagroy.responses.AuthenticateResponse;
import seldetro.com.ihagroy.responses.CamaraPredeterminadaResponse;
import seldetro.com.ihagroy.responses.CameraActionResponse;
import seldetro.com.ihagroy.responses.CamerasReponse;
import seldetro.com.ihagroy.responses.CodeProduccionResponse;
import seldetro.com.ihagroy.responses.DatosPersonaResponse;
import seldetro.com.ihagroy.responses.DetalleGrupoZonaRespone;
import seldetro.com.ihagroy.responses.DeviceUsersResponse;
import seldetro.com.ihagroy.responses.DomoticsAllResponse;
import seldetro.com.ihagroy.responses.EliminarCamaraResponse;
import seldetro.com.ihagroy.responses.EliminarValidarCorreoResponse;
import seldetro.com.ihagroy.responses.GeneratePasswordResponse;
import seldetro.com.ihagroy.responses.InsertDetalleAlertResponse;
import seldetro.com.ihagroy.responses.MarketingResponse;
import seldetro.com.ihagroy.responses.NotificacionAbonadoResponse;
import seldetro.com.ihagroy.responses.NotificationDetailResponse;
import seldetro.com.ihagroy.responses.ParametroCorreoResponse;
import seldetro.com.ihagroy.responses.PlanoResponse;
import seldetro.com.ihagroy.responses.ProveedorCamaraResponse;
import seldetro.com.ihagroy.responses.RegisterCamaraResponse;
import seldetro.com.ihagroy.responses.RegisterEmailResponse;
import seldetro.com.ihagroy.responses.RegisterSuggestionsResponse;
import seldetro.com.ihagroy.responses.RegisterUserResponse;
import seldetro.com.ihagroy.responses.ReinicioAbonadoResponse;
import seldetro.com.ihagroy.responses.ResetClaveResponse;
import seldetro.com.ihagroy.responses.ResultadoP2PResponse;
import seldetro.com.ihagroy.responses.ResultadoResponse;
import seldetro.com.ihagroy.responses.SendAlarmResponse;
import seldetro.com.ihagroy.responses.SensorDetailResponse;
import seldetro.com.ihagroy.responses.TeamAbonadoResponse;
import seldetro.com.ihagroy.responses.TokenUsuarioResponse;
import seldetro.com.ihagroy.responses.UpdateAbonadoResponse;
import seldetro.com.ihagroy.responses.UpdateEmailResponse;
import seldetro.com.ihagroy.responses.UpdateProfileResponse;
import seldetro.com.ihagroy.responses.UpdateZoneActionResponse;
import seldetro.com.ihagroy.responses.UserActionResponse;
import seldetro.com.ihagroy.responses.UserPermisoResponse;
import seldetro.com.ihagroy.responses.ValidarAccionResponse;
import seldetro.com.ihagroy.responses.ValidarCodigoResponse;
import seldetro.com.ihagroy.responses.ValidarCorreoResponse;
import seldetro.com.ihagroy.responses.ValidarUsurioSistemaResponse;
import seldetro.com.ihagroy.responses.ZonaHorariaResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MethodWs {

    @FormUrlEncoded
    @POST("/aliapp/registrar_camara")
    Call<RegisterCamaraResponse> registrarCamara(@Field("idusuariosistema") String idusuariosistema,
                                                 @Field("email") String email,
                                                 @Field("usuario") String usuario,
                                                 @Field("clave") String clave,
                                                 @Field("codigo_camara") String codigo_camara,
                                                 @Field("nombrecamara") String nombrecamara,
                                                 @Field("descripcion") String descripcion,
                                                 @Field("idabonado") String idabonado,
                                                 @Field("devicetype") String devicetype,
                                                 @Field("channel") int channel,
                                                 @Field("proveedor") int proveedor);

    /**
     * Field list, order and response type are the same as registrarCamara; only the path differs,
     * so the same arguments can go to either endpoint.
     */
    @FormUrlEncoded
    @POST("/ihagroy/abonado/camara/registrar")
    Call<RegisterCamaraResponse> addCameraTeam(@Field("idusuariosistema") String idusuariosistema,
                                                 @Field("email") String email,
                                                 @Field("usuario") String usuario,
                                                 @Field("clave") String clave,
                                                 @Field("codigo_camara") String codigo_camara,
                                                 @Field("nombrecamara") String nombrecamara,
                                                 @Field("descripcion") String descripcion,
                                                 @Field("idabonado") String idabonado,
                                                 @Field("devicetype") String devicetype,
                                                 @Field("channel") int channel,
                                                 @Field("proveedor") int proveedor);

    /**
     * Takes just two fields, and the code goes under the key "codigo" rather than "codigo_camara"
     * as in the two methods above.
     */
    @FormUrlEncoded
    @POST("/ihagroy/camara/registrar")
    Call<RegisterCamaraResponse> registerCameraNotExist(@Field("codigo") String codigo,
                                                 @Field("proveedor") int proveedor);

    /**
     * Names the camera by the owner's idusuariosistema plus its code string, both sent as text.
     */
    @FormUrlEncoded
    @POST("/aliapp/eliminar_camara")
    Call<EliminarCamaraResponse> eliminarCamara(@Field("idusuariosistema") String idusuariosistema,
                                              @Field("codigo_camara") String codigo_camara);

    /**
     * Unlike eliminarCamara, the camera is named by the numeric idcamaraip plus its code, and the
     * reply maps to the same EliminarCamaraResponse.
     */
    @FormUrlEncoded
    @POST("/ihagroy/eliminar/camara")
    Call<EliminarCamaraResponse> deleteCameraTeam(@Field("idcamaraip") int idcamaraip,
                                              @Field("codigo_camara") String codigo_camara);

    /**
     * idpersona is placed into the URL segment. Being a primitive int it can never be null, so
     * this path variable can't trigger Retrofit's null-path error.
     */
    @GET("/obtenerdata/persona/v2/{idpersona}")
    Call<DatosPersonaResponse> obtenerdatospersona(@Path("idpersona") int idpersona);

    /**
     * The path literal must stay exactly as written, because the server routes by the literal
     * text.
     */
    @FormUrlEncoded
    @POST("/registar/validarcorreo")
    Call<RegisterEmailResponse> registrarEmailRegistro(@Field("usuario") String usuario);

    /**
     * Identifies the record only by its numeric id. As with the other path literals, the text must
     * match the server route character for character.
     */
    @FormUrlEncoded
    @POST("/actulaizar/validarcorreo")
    Call<UpdateEmailResponse> actualizarEmailRegistro(@Field("id") int id);

    /**
     * Same single id field as actualizarEmailRegistro, sent to the delete route.
     */
    @FormUrlEncoded
    @POST("/eliminar/validarcorreo")
    Call<EliminarValidarCorreoResponse> eliminarEmailRegistro(@Field("id") int id);

    /**
     * Sends the user name and clave as form fields. The reply type is shared with the two
     * pin-security checks below.
     */
    @FormUrlEncoded
    @POST("/aliapp/validar/accion")
    Call<ValidarAccionResponse> validarAccion(@Field("usuariosistema") String usuariosistema
            , @Field("clave") String clave);

    /**
     * This variant carries the pin as a String, so any leading zeros typed by the user are kept as
     * entered.
     */
    @FormUrlEncoded
    @POST("/aliapp/validar/accion/pinsecurity")
    Call<ValidarAccionResponse> validarAccionPinSecurity(@Field("usuariosistema") String usuariosistema
            , @Field("pinsecurity") String pinSecurity);

    /**
     * The Java parameter is named codigo_camara, but its int value goes out under the field key
     * "usuariosistema"; only the annotation decides the key.
     */
    @FormUrlEncoded
    @POST("/aliapp/validarexists/accion/pinsecurity")
    Call<ValidarAccionResponse> validarPinSecurityExists(@Field("usuariosistema") int codigo_camara);

    /**
     * A PUT with a form body. The Java parameter idcamaraip is sent as "idusuariosistema", and
     * numerozona plus anulable choose the zone and the value applied to it.
     */
    @FormUrlEncoded
    @PUT("/app/zona/bypass")
    Call<ActivateZonaResponse> activateStateZone(@Field("idabonado") int idabonado, @Field("idpersona") int idpersona
            , @Field("idusuariosistema") int idcamaraip, @Field("usuario") String usuario
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp
            , @Field("numerozona") int numerozona, @Field("anulable") int anulable);

    /**
     * Names the device by macabonado as well as idabonado and sends five fields to a different
     * route than activateStateZone. Both decode into ActivateZonaResponse.
     */
    @FormUrlEncoded
    @PUT("/zona/parametro")
    Call<ActivateZonaResponse> activateStateZone_old(@Field("macabonado") String macabonado, @Field("idabonado") int idabonado, @Field("idpersona") int idpersona
            , @Field("numerozona") int numerozona, @Field("anulable") int anulable);


    /**
     * Both values are ints written as plain decimal text, e.g. 4821 becomes "4821". A pin with
     * leading zeros parsed to int loses them before sending, unlike the String pin in
     * validarAccionPinSecurity.
     */
    @FormUrlEncoded
    @POST("/aliapp/update/pinsecurity")
    Call<ValidarAccionResponse> updatePinSecurity(@Field("usuariosistema") int codigo_camara
            , @Field("pinsecurity") int pinSecurity);

    /**
     * Boxed Integer parameters: when one is null Retrofit leaves that key out of the form, whereas
     * a primitive int always sends a value.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/update/accion/salida")
    Call<AccionSalidaResponse> ihagroy_actualizar_accion_salida(@Field("idpersona") Integer idpersona
            , @Field("macabonado") String macabonado, @Field("idabonadosalida") Integer idabonadosalida
            , @Field("estadosalida") Integer estadosalida);

    /**
     * Four int fields naming device, user, action and creating user, posted to the user-action
     * update route.
     */
    @FormUrlEncoded
    @POST("/ihagroy/usuario/accion/actualizar")
    Call<UserActionResponse> updateActionUser(@Field("idabonado") int idabonado
            , @Field("idusuariosistema") int idusuariosistema, @Field("idaccion") int idaccion
            , @Field("idusuariocreacion") int idusuariocreacion);

    /**
     * Same shape as updateActionUser but keyed by idcamaraip, and it reuses UserActionResponse for
     * the reply.
     */
    @FormUrlEncoded
    @POST("/ihagroy/usuario/camara/permisos/actualizar")
    Call<UserActionResponse> updateActionCamera(@Field("idcamaraip") int idcamaraip
            , @Field("idusuariosistema") int idusuariosistema, @Field("idabonado") int idabonado
            , @Field("idusuariocreacion") int idusuariocreacion);

    /**
     * dispositivo is an int alongside the push token string. ihagroy_registrarToken posts a larger
     * set of device fields to a different route.
     */
    @FormUrlEncoded
    @POST("/persona/updatetoken")
    Call<TokenUsuarioResponse> updateTokenUsuario(@Field("idpersona") int idpersona
            , @Field("token") String token, @Field("dispositivo") int dispositivo);

    /**
     * Mixes locations: idabonado is substituted into the URL, while versionfirmware and
     * compilacion travel in the form body of the PUT.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/firmware/{idabonado}")
    Call<TeamAbonadoResponse> updateFirmwareAbonado(@Path("idabonado") int idabonado
            , @Field("versionfirmware") String versionfirmware
            , @Field("compilacion") String compilacion);


    /**
     * Absolute route with no "/ihagroy" prefix; renames a zone group owned by the given idabonado.
     */
    @FormUrlEncoded
    @POST("/actualizarNombreGrupoZona")
    Call<UpdateAbonadoResponse> updateNombreGrupoZona(
            @Field("idgrupozona") int idgrupozona
            , @Field("idabonado") int idabonado, @Field("nombre") String nombre);

    /**
     * Overloaded name: a call with three arguments binds here and hits
     * /ihagroy/update/nombresalida.
     */
    @FormUrlEncoded
    @POST("/ihagroy/update/nombresalida")
    Call<UpdateAbonadoResponse> updateNombreSalida(
            @Field("idabonadosalida") int idabonadosalida
            , @Field("idabonado") int idabonado
            , @Field("nombre") String nombre);

    /**
     * A call that also passes icono binds to this overload and goes to the nombreiconosalida_v2
     * route instead, so the argument count chooses the endpoint.
     */
    @FormUrlEncoded
    @POST("/ihagroy/update/nombreiconosalida_v2")
    Call<UpdateAbonadoResponse> updateNombreSalida(
            @Field("idabonadosalida") int idabonadosalida
            , @Field("idabonado") int idabonado
            , @Field("nombre") String nombre
            , @Field("icono") int icono);

    /**
     * Keyed by idabonadozona only, with no idabonado, and sends name plus numeric icon.
     */
    @FormUrlEncoded
    @POST("/actualizarNombreIconoZona_v2")
    Call<UpdateAbonadoResponse> updateNombreZona(
            @Field("idabonadozona") int idabonadozona
            , @Field("nombre") String nombre, @Field("icono") int icono);

    /**
     * Sends the new password as a form field along with device ids, coordinates and
     * tipoaplicacion. The reply is the common ResultadoP2PResponse.
     */
    @FormUrlEncoded
    @POST("/ihagroy/abonadoconfiguration/changepassword")
    Call<ResultadoP2PResponse> updatePasswordTeamWizard(
            @Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion
            , @Field("newpassword") String newpassword);


    @POST("/ihagroy/detalleplano/crear")
    Call<PlanoResponse> registrarDetallePlano(@Body Plano body);

    /**
     * A PUT carrying only the iddetalleplano field, replying with the same PlanoResponse as plan
     * creation.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/detalleplano/eliminar")
    Call<PlanoResponse> ihagroy_delete_sensor_plano(
            @Field("iddetalleplano") int iddetalleplano);

    /**
     * Deleting a plan needs three ids together: plan, device and zone group.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/plano/eliminar")
    Call<PlanoResponse> ihagroy_delete_plano(
            @Field("idplano") int idplano, @Field("idabonado") int idabonado, @Field("idgrupozona") int idgrupozona);

    /**
     * Stores the given url text against the zone, and the reply is decoded as a zone-group detail.
     */
    @FormUrlEncoded
    @POST("/zona/update/imagen")
    Call<DetalleGrupoZonaRespone> ihagroy_update_imagenzona(
            @Field("idabonadozona") int idabonadozona, @Field("url") String url);


    /**
     * salidaalambrica is a boolean, so it reaches the server as "true" or "false". The other
     * eleven fields carry the output's identity, definition, model and time.
     */
    @FormUrlEncoded
    @POST("/salida/sincro/add")
    Call<ResultadoP2PResponse> ihagroy_sincronizarSalida(@Field("idabonado") int idabonado, @Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("nombre") String nombre, @Field("idabonadosalida") int idabonadosalida
            , @Field("definicion") int definicion, @Field("modelo") int modelo, @Field("tiempo") int tiempo
            , @Field("salidaalambrica") boolean salidaalambrica);

    /**
     * Parameter order here is longitud before latitud. Both are Strings, so passing them in the
     * other order compiles and silently swaps the coordinates; ihagroy_sincronizarSensor_update
     * takes latitud first.
     */
    @FormUrlEncoded
    @POST("/zona/add")
    Call<ResultadoP2PResponse> ihagroy_sincronizarSensor(@Field("idabonado") int idabonado, @Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona, @Field("longitud") String longitud, @Field("latitud") String latitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("nombrezona") String nombrezona
            , @Field("definicionzona") int definicionzona, @Field("particionzona") int particionzona
            , @Field("addresszona") String addresszona, @Field("idgrupozona") int idgrupozona);

    /**
     * Same twelve-field signature as updateAutoArm; only the route differs. hora and minuto go as
     * separate ints, e.g. 7 and 30 are sent as "7" and "30" with no zero padding.
     */
    @FormUrlEncoded
    @PUT("/api/v1/configurador/avanzada/autodesarmado")
    Call<ResultadoP2PResponse> updateAutoDisarm(@Field("idabonado") int idabonado, @Field("macabonado") String macabonado
            , @Field("usuario") String usuario, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp, @Field("idusuariosistema") int idusuariosistema
            , @Field("particion") int particion, @Field("check") int check, @Field("hora") int hora, @Field("minuto") int minuto);

    /**
     * Arming counterpart of updateAutoDisarm. particion and check are plain ints passed through
     * unchanged.
     */
    @FormUrlEncoded
    @PUT("/api/v1/configurador/avanzada/autoarmado")
    Call<ResultadoP2PResponse> updateAutoArm(@Field("idabonado") int idabonado, @Field("macabonado") String macabonado
            , @Field("usuario") String usuario, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp, @Field("idusuariosistema") int idusuariosistema
            , @Field("particion") int particion, @Field("check") int check, @Field("hora") int hora, @Field("minuto") int minuto);

    /**
     * Shares the common eight identity fields of the configurator routes and adds a single int,
     * reporte.
     */
    @FormUrlEncoded
    @PUT("/api/v1/configurador/avanzada/reporteparalelo")
    Call<ResultadoP2PResponse> updateReportParallel(@Field("idabonado") int idabonado, @Field("macabonado") String macabonado
            , @Field("usuario") String usuario, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp, @Field("idusuariosistema") int idusuariosistema
            , @Field("reporte") int reporte);

    /**
     * After the eight shared identity fields come time and typesetting, then entry and exit times
     * for two sets. The four timing ints must be passed in the declared order entrada1, salida1,
     * entrada2, salida2.
     */
    @FormUrlEncoded
    @PUT("/api/v1/configurador/avanzada/particiones")
    Call<ResultadoP2PResponse> updatePartition(@Field("idabonado") int idabonado, @Field("macabonado") String macabonado
            , @Field("usuario") String usuario, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp, @Field("idusuariosistema") int idusuariosistema
            , @Field("time") int time, @Field("typesetting") int typesetting, @Field("tiempoentrada1") int tiempoentrada1
            , @Field("tiemposalida1") int tiemposalida1, @Field("tiempoentrada2") int tiempoentrada2, @Field("tiemposalida2") int tiemposalida2);

    /**
     * Adds four int settings after the shared identity fields; each is sent as decimal text.
     */
    @FormUrlEncoded
    @PUT("/api/v1/configurador/avanzada/notificaciones")
    Call<ResultadoP2PResponse> updateNotification(@Field("idabonado") int idabonado, @Field("macabonado") String macabonado
            , @Field("usuario") String usuario, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp, @Field("idusuariosistema") int idusuariosistema
            , @Field("reportesirena") int reportesirena, @Field("reporteacbat") int reporteacbat, @Field("reintentossms") int reintentossms
            , @Field("reintentosethernet") int reintentosethernet);

    /**
     * Adds the single int biparmdes to the shared identity fields of the configurator routes.
     */
    @FormUrlEncoded
    @PUT("/api/v1/configurador/avanzada/biparmdes")
    Call<ResultadoP2PResponse> updateBipArmDisarm(@Field("idabonado") int idabonado, @Field("macabonado") String macabonado
            , @Field("usuario") String usuario, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp, @Field("idusuariosistema") int idusuariosistema
            , @Field("biparmdes") int biparmdes);

    /**
     * Same nine-field signature as updateTimeFallEarth; the two differ only in route.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/config/arctoground")
    Call<ResultadoP2PResponse> updateTimeArcEarth(@Field("idabonado") int idabonado
            , @Field("idpersona") int idpersona, @Field("idusuariosistema") int idusuariosistema
            , @Field("usuario") String usuario, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp
            , @Field("tiempo") int tiempo);

    /**
     * Only the route separates this from updateTimeArcEarth, so a caller choosing the wrong method
     * sends the same tiempo to the other setting.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/config/groundfalltime")
    Call<ResultadoP2PResponse> updateTimeFallEarth(@Field("idabonado") int idabonado
            , @Field("idpersona") int idpersona, @Field("idusuariosistema") int idusuariosistema
            , @Field("usuario") String usuario, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp
            , @Field("tiempo") int tiempo);


    /**
     * Twenty-one fields. On and off times go as separate hour and minute ints, and the seven day
     * flags run domingo through sabado, each sent as "true" or "false". Positional booleans are
     * easy to shift at the call site, since any order compiles.
     */
    @FormUrlEncoded
    @POST("/salida/sincro/update")
    Call<ResultadoP2PResponse> ihagroy_actualizarSalida(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion
            , @Field("nombre") String nombre, @Field("idabonadosalida") int idabonadosalida
            , @Field("modo") int modo, @Field("horaon") int horaon, @Field("minutoon") int minutoon
            , @Field("horaoff") int horaoff, @Field("minutooff") int minutooff
            , @Field("domingo") boolean domingo, @Field("lunes") boolean lunes, @Field("martes") boolean martes
            , @Field("miercoles") boolean miercoles, @Field("jueves") boolean jueves, @Field("viernes") boolean viernes
            , @Field("sabado") boolean sabado, @Field("relacion") int relacion, @Field("icono") int icono);


    /**
     * accion is free text here, whereas the grupozona action routes further down take an int
     * accion.
     */
    @FormUrlEncoded
    @PUT("/grupozonasv2/accion")
    Call<UpdateZoneActionResponse> updateZoneAction(@Field("idpersona") int idpersona
            , @Field("beneficiario") String beneficiario, @Field("idgrupozona") int idgrupozona
            , @Field("macabonado") String macabonado, @Field("idabonado") int idabonado,
                                                                          @Field("nusec") int nusec, @Field("accion") String accion);

    /**
     * Same route as updateZoneActionWizard_john but without latitud, longitud and tipoaplicacion,
     * so those keys are absent from this request.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/wizard/accion")
    Call<UpdateZoneActionResponse> updateZoneActionWizard(@Field("idpersona") int idpersona
            , @Field("beneficiario") String beneficiario, @Field("idgrupozona") int idgrupozona
            , @Field("macabonado") String macabonado, @Field("idabonado") int idabonado,
                                        @Field("nusec") int nusec, @Field("modo") int modo,
                                        @Field("alarmagrupozona") boolean alarmagrupozona, @Field("accion") String accion);

    /**
     * Hits the same /ihagroy/wizard/accion route as updateZoneActionWizard and appends latitud,
     * longitud and tipoaplicacion to the form.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/wizard/accion")
    Call<UpdateZoneActionResponse> updateZoneActionWizard_john(@Field("idpersona") int idpersona
            , @Field("beneficiario") String beneficiario, @Field("idgrupozona") int idgrupozona
            , @Field("macabonado") String macabonado, @Field("idabonado") int idabonado,
                                        @Field("nusec") int nusec, @Field("modo") int modo,
                                        @Field("alarmagrupozona") boolean alarmagrupozona, @Field("accion") String accion
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion);

    /**
     * idabonadopersona is a String here, while sendAlarm and deleteTeam send it as an int.
     */
    @FormUrlEncoded
    @POST("/ihagroy/update/ubicacionabonado")
    Call<UpdateAbonadoResponse> updateUbicacionAbonado(@Field("idabonadopersona") String idabonadopersona
            , @Field("latitud") String latitud, @Field("longitud") String longitud);

    /**
     * Identifies the device only by macabonado, with no idabonado, and passes idmodo as an int.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/wizard/modo")
    Call<ResultadoP2PResponse> petitionModeWizard(@Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona
            , @Field("idmodo") int idmodo
            , @Field("tipoaplicacion") String tipoaplicacion
            , @Field("latitud") String latitud
            , @Field("longitud") String longitud);

    /**
     * Sends four supervision booleans after modo; each becomes "true" or "false".
     */
    @FormUrlEncoded
    @PUT("/ihagroy/wizard/supervision")
    Call<ResultadoP2PResponse> petitionSupervitionWizard(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona
            , @Field("latitud") String latitud
            , @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion
            , @Field("modo") int modo,  @Field("supervisiona") boolean supervisiona
            , @Field("supervisionb") boolean supervisionb
            , @Field("supervisionsirena") boolean supervisionsirena
            , @Field("supervisionzona") boolean supervisionzona);

    /**
     * estadosalida is a boolean, unlike the Integer in ihagroy_actualizar_accion_salida. A null
     * idabonadosalida leaves that key out of the form.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/salida/estado")
    Call<AccionSalidaResponse> updateStateOutput(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion
            , @Field("idabonadosalida") Integer idabonadosalida, @Field("estadosalida") boolean estadosalida);

    /**
     * numerosalida and definicion are the only fields specific to this route; the rest are the
     * shared identity fields.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/wizard/salida/modoactivacion")
    Call<ResultadoP2PResponse> updateModeActivation(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion
            , @Field("numerosalida") int numerosalida, @Field("definicion") int definicion);

    /**
     * A PUT that changes only the mobile number and decodes the reply as full person data.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/actualizar/movilpersona")
    Call<DatosPersonaResponse> updateMovilUser(@Field("idpersona") int idpersona, @Field("movil") String movil);

    /**
     * No leading slash: the path is appended to the base URL's path instead of replacing it.
     * macabonado is percent-encoded into its segment.
     */
    @GET("verificar/v3/{macabonado}/{idpersona}")
    Call<CodeProduccionResponse> validateCodeProduccion(@Path("macabonado") String macabonado, @Path("idpersona") int idpersona);

    /**
     * email and code become path segments and are percent-encoded, so characters such as "@" or
     * "?" don't break the URL structure.
     */
    @GET("/app/user/recover/password/{email}/{code}")
    Call<ResultadoResponse> validateCodeRecover(@Path("email") String email, @Path("code") String code);

    /**
     * Sends alias and numerosimcard for the given idabonadopersona; all three are Strings.
     */
    @FormUrlEncoded
    @POST("/aliapp/updateabonado")
    Call<UpdateAbonadoResponse> updateAbonado(@Field("idabonadopersona") String idabonadopersona
            , @Field("alias") String alias, @Field("numerosimcard") String numerosimcard);

    /**
     * A relative path, resolved against the base URL's path. Fifteen fields are sent, with every
     * value except idpersona as a String.
     */
    @FormUrlEncoded
    @POST("persona/update2")
    Call<UpdateProfileResponse> updateProfile(@Field("idpersona") int idpersona, @Field("nombre") String nombre
            , @Field("apepaterno") String apepaterno, @Field("apematerno") String apematerno
            , @Field("numerodocumento") String numerodocumento
            , @Field("fechanacimiento") String fechanacimiento, @Field("movil") String movil
            , @Field("direccion") String direccion, @Field("sexo") String sexo, @Field("idzonahoraria") String idzonahoraria
            , @Field("idubigeo") String idubigeo, @Field("nrotelefono") String nrotelefono, @Field("latitud") String latitud
            , @Field("longitud") String longitud, @Field("referencia") String referencia);

    /**
     * Same fields as updateProfile plus pais, posted to the relative route person/update.
     */
    @FormUrlEncoded
    @POST("person/update")
    Call<UpdateProfileResponse> updatePerson(@Field("idpersona") int idpersona, @Field("nombre") String nombre
            , @Field("apepaterno") String apepaterno, @Field("apematerno") String apematerno
            , @Field("numerodocumento") String numerodocumento
            , @Field("fechanacimiento") String fechanacimiento, @Field("movil") String movil
            , @Field("direccion") String direccion, @Field("sexo") String sexo, @Field("idzonahoraria") String idzonahoraria
            , @Field("idubigeo") String idubigeo, @Field("nrotelefono") String nrotelefono, @Field("latitud") String latitud
            , @Field("longitud") String longitud, @Field("referencia") String referencia, @Field("pais") String pais);

    /**
     * Current and new passwords are placed in URL path segments of a GET. Each is percent-encoded,
     * and a null value makes Retrofit throw before the request is sent.
     */
    @GET("/aliapp/changepassword/{email}/{clave}/{clavenueva}")
    Call<ResetClaveResponse> changePassword(@Path("email") String email, @Path("clave") String clave
            , @Path("clavenueva") String clavenueva);

    /**
     * origen is the second path segment, after email.
     */
    @GET("/aliapp/resetpassword/{email}/{origen}")
    Call<ResetClaveResponse> sendResetPassword(@Path("email") String email, @Path("origen") String origen);

    /**
     * Four path segments in the fixed order email, origen, codigoreset, clave. A null value throws
     * when the call is built.
     */
    @GET("/aliapp/restorepassword/{email}/{origen}/{codigoreset}/{clave}")
    Call<GeneratePasswordResponse> restorePassword(@Path("email") String email
            , @Path("origen") String origen, @Path("codigoreset") String codigoreset
            , @Path("clave") String clave);

    /**
     * Same four segments and reply type as restorePassword, but it targets restorepassword_v3.
     */
    @GET("/aliapp/restorepassword_v3/{email}/{origen}/{codigoreset}/{clave}")
    Call<GeneratePasswordResponse> updatePasswordUser(@Path("email") String email
            , @Path("origen") String origen, @Path("codigoreset") String codigoreset
            , @Path("clave") String clave);

    /**
     * A single path value, replying with ValidarCorreoResponse.
     */
    @GET("/validarcorreo/{usuario}")
    Call<ValidarCorreoResponse> validarcorreo(@Path("usuario") String usuario);

    /**
     * Both the user and the code travel in the path, in that order.
     */
    @GET("/validarcodigo/email/{usuario}/{codigo}")
    Call<ValidarCodigoResponse> validarcodigoemail(@Path("usuario") String usuario, @Path("codigo") String codigo);

    /**
     * Reuses RegisterEmailResponse, the reply type of registrarEmailRegistro.
     */
    @GET("/validarcorreov2/{email}")
    Call<RegisterEmailResponse> sendCodeCorreo(@Path("email") String email);

    /**
     * Same URL as validarusuarosistema; the body is decoded as ValidarCorreoResponse here and as
     * ValidarUsurioSistemaResponse there.
     */
    @GET("/validarcodigo/usuariosistema/{usuario}")
    Call<ValidarCorreoResponse> validateEmail(@Path("usuario") String usuario);

    /**
     * Shares its route with validateEmail, so the only difference between the two is the type the
     * reply is mapped into.
     */
    @GET("/validarcodigo/usuariosistema/{usuario}")
    Call<ValidarUsurioSistemaResponse> validarusuarosistema(@Path("usuario") String usuario);

    /**
     * A GET with no parameters, returning the time zone list.
     */
    @GET("/getzonahoraria")
    Call<ZonaHorariaResponse> getTimeZone();

    /**
     * email and clave are both path segments.
     */
    @GET("/aliapp/validpassword/{email}/{clave}")
    Call<ResetClaveResponse> validPassword(@Path("email") String email, @Path("clave") String clave);

    /**
     * The Java parameter user is sent under the key "usuario", with origencreacion alongside.
     */
    @FormUrlEncoded
    @POST("/login2")
    Call<AuthenticateResponse> authenticate(@Field("usuario") String user, @Field("clave") String clave
            , @Field("origencreacion") String origencreacion);

    /**
     * Eighteen fields, where idorigen, idubigeo, idzonahoraria, pinsecurity and idapp are ints.
     * clave comes before email here, while activateAccount takes email first; both are Strings, so
     * a swapped call still compiles.
     */
    @FormUrlEncoded
    @POST("/app/user/register")
    Call<RegisterUserResponse> registerUser(@Field("nombre") String nombre, @Field("apepaterno") String apepaterno
            , @Field("apematerno") String apematerno, @Field("nrodocumento") String nrodocumento
            , @Field("clave") String clave, @Field("email") String email
            , @Field("nromovil") String nromovil, @Field("nrotelefono") String nrotelefono
            , @Field("direccion") String direccion, @Field("referencia") String referencia
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("idorigen") int idorigen, @Field("token") String token
            , @Field("idubigeo") int idubigeo, @Field("idzonahoraria") int idzonahoraria
            , @Field("pinsecurity") int pinsecurity, @Field("idapp") int idapp);

    /**
     * Close to registerUser but without token, and with email before clave and a different field
     * order overall. The arguments must follow this method's own order.
     */
    @FormUrlEncoded
    @POST("/ihagroy/account/activate/v2")
    Call<ResultadoResponse> activateAccount(@Field("nombre") String nombre, @Field("apepaterno") String apepaterno
            , @Field("apematerno") String apematerno, @Field("email") String email, @Field("clave") String clave
            , @Field("nrodocumento") String nrodocumento, @Field("nrotelefono") String nrotelefono
            , @Field("nromovil") String nromovil, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("direccion") String direccion, @Field("referencia") String referencia
            , @Field("idorigen") int idorigen, @Field("idubigeo") int idubigeo
            , @Field("idzonahoraria") int idzonahoraria, @Field("pinsecurity") int pinsecurity
            , @Field("idapp") int idapp);

    /**
     * state is sent as a String.
     */
    @FormUrlEncoded
    @POST("/ihagroy/account/delete")
    Call<ResultadoResponse> deleteAccount(@Field("email") String email, @Field("state") String state);

    /**
     * Reuses AuthenticateResponse for the reply, the same type as the login calls.
     */
    @FormUrlEncoded
    @POST("/ihagroy/account/get/state")
    Call<AuthenticateResponse> getAccountState(@Field("email") String email, @Field("idapp") int idapp);

    /**
     * valoracion is sent as an int.
     */
    @FormUrlEncoded
    @POST("/register/suggestions")
    Call<RegisterSuggestionsResponse> registerSuggestions(@Field("idusuariosistema") int idusuariosistema
            , @Field("usuario") String usuario
            , @Field("movil") String movil, @Field("mensaje") String mensaje
            , @Field("valoracion") int valoracion);

    /**
     * Relative path. picmd and the two ids are ints, while both coordinates are Strings.
     */
    @FormUrlEncoded
    @POST("registrar/alarmasindetalle")
    Call<SendAlarmResponse> sendAlarm(@Field("tema") String tema, @Field("nombre") String nombre
            , @Field("apellido") String apellido, @Field("body") String body, @Field("picmd") int picmd
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("idabonado") int idabonado, @Field("idabonadopersona") int idabonadopersona);

    /**
     * idabonadomensaje links the four media strings to an existing message record.
     */
    @FormUrlEncoded
    @POST("/registrar/detallealarma")
    Call<InsertDetalleAlertResponse> insertDetalleAlerta(@Field("idabonadomensaje") int idabonadomensaje
            , @Field("movil_mensaje") String movil_mensaje, @Field("movil_foto") String movil_foto
            , @Field("movil_audio") String movil_audio, @Field("movil_video") String movil_video);

    /**
     * Query values follow the trailing slash in declaration order, e.g. 1, 42 and 20 produce
     * /alerta/mensajes/?idstatus=1&idpersona=42&limit=20.
     */
    @GET("/alerta/mensajes/")
    Call<NotificacionAbonadoResponse> getNotificacionAbonado(@Query("idstatus") int idstatus,
                                                             @Query("idpersona") int idpersona,
                                                             @Query("limit") int limit);

    /**
     * Relative path with three int segments; the same shape as getActions except for the "accion"
     * segment.
     */
    @GET("ihagroy/usuario/accion/{idabonado}/{idusuariosistema}/{idmodelo}")
    Call<UserActionResponse> getActionUser(@Path("idabonado") int idabonado,
                                       @Path("idusuariosistema") int idusuariosistema, @Path("idmodelo") int idmodelo);

    /**
     * The segment order here is user first, then device, which is the reverse of getCameraTeam.
     */
    @GET("ihagroy/usuario/camara/permisos/obtener/{idusuariosistema}/{idabonado}")
    Call<CameraActionResponse> getCameraAction(@Path("idusuariosistema") int idusuariosistema,
                                           @Path("idabonado") int idabonado);

    /**
     * Returns the raw ResponseBody without conversion. The caller must read it and close it to
     * release the connection.
     */
    @GET("/ihagroy/obtener/camara/totaluser/{codigocamara}")
    Call<ResponseBody> getCameraTotalUser(@Path("codigocamara") String codigocamara);



    @GET("ihagroy/usuario/permisos/{idabonado}/{idusuariosistema}/{idmodelo}")
    Call<UserActionResponse> getActions(@Path("idabonado") int idabonado,
                                       @Path("idusuariosistema") int idusuariosistema, @Path("idmodelo") int idmodelo);

    /**
     * Two int query parameters appended in declaration order.
     */
    @GET("/ihagroy/event/detail")
    Call<NotificationDetailResponse> getEventDetail(@Query("idabonadomensaje") int idabonadomensaje,
                                                    @Query("idpersona") int idpersona
    );

    /**
     * One path segment; obtenerCamarasAbonado adds idabonado as a second segment under the same
     * prefix.
     */
    @GET("/aliapp/obtener_camara/{idusuariosistema}")
    Call<CamerasReponse> obtenerCamaras(@Path("idusuariosistema") int idusuariosistema);

    /**
     * Narrows obtenerCamaras to one device by adding the idabonado segment.
     */
    @GET("/aliapp/obtener_camara/{idusuariosistema}/{idabonado}")
    Call<CamerasReponse> obtenerCamarasAbonado(@Path("idusuariosistema") int idusuariosistema, @Path("idabonado") int idabonado);


    /**
     * The device id comes first in this path, then the user.
     */
    @GET("/ihagroy/abonado/camaras/{idabonado}/{idusuariosistema}")
    Call<CamerasReponse> getCameraTeam(@Path("idabonado") int idabonado, @Path("idusuariosistema") int idusuariosistema);

    /**
     * Lists cameras for a person and idapp. The reply type is the same CamerasReponse as the other
     * camera lists.
     */
    @GET("/ihagroy/usuario/camaras/{idpersona}/{idapp}")
    Call<CamerasReponse> getAllCameras(@Path("idpersona") int idpersona, @Path("idapp") int idapp);


    /**
     * Three path segments in the fixed order idcamaraip, idusuariosistema, idabonado.
     */
    @GET("/aliapp/obtenercamara/predeterminado/{idcamaraip}/{idusuariosistema}/{idabonado}")
    Call<CamaraPredeterminadaResponse> obtenerCamarasAbonadoPredeterminada(@Path("idcamaraip") int idcamaraip
            , @Path("idusuariosistema") int idusuariosistema, @Path("idabonado") int idabonado);

    /**
     * Has no camera id segment and decodes into a different reply type than
     * obtenerCamarasAbonadoPredeterminada.
     */
    @GET("/aliapp/obtenercamara/predeterminado_home/{idusuariosistema}/{idabonado}")
    Call<AbonadoCamaraPredeterminadoReponse> obtenerCamarasAbonadoPredeterminado(@Path("idusuariosistema") int idusuariosistema, @Path("idabonado") int idabonado);

    /**
     * Changes the preferred camera through a GET, with both ids in the path.
     */
    @GET("/ihagroy/camara/actualizar/predeterminado/{idcamaraip}/{idusuariosistema}")
    Call<CamaraPredeterminadaResponse> updateCameraPredeterminate(@Path("idcamaraip") int idcamaraip
            , @Path("idusuariosistema") int idusuariosistema);


    /**
     * A PUT with a form body that changes only the name and description.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/editar/camara")
    Call<CamerasReponse> updateCamera(@Field("idcamaraip") int idcamaraip
            , @Field("nombre") String nombre
            , @Field("descripcion") String descripcion);


    /**
     * Sends usuario and clave for the camera in a PUT form body.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/editar/credencial/camara")
    Call<CamerasReponse> updateCredentialsCamera(@Field("idcamaraip") int idcamaraip
            , @Field("usuario") String usuario
            , @Field("clave") String clave);

    /**
     * Serialized JSON body again, but it takes an ItemSensor while registrarDetallePlano takes a
     * Plano. A null argument is rejected when the call is built.
     */
    @POST("/ihagroy/plano/crear")
    Call<PlanoResponse> registrarPlano(@Body ItemSensor itemSensor);

    /**
     * Links a device by macabonado. useradmin, password and token are sent as plain form fields.
     */
    @FormUrlEncoded
    @POST("/ihagroy/sincrouser/v1")
    Call<AddTeamResponse> addTeam(@Field("macabonado") String macabonado, @Field("idusuariosistema") int idusuariosistema
            , @Field("idpersona") int idpersona, @Field("latitud") String latitud
            , @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion
            , @Field("useradmin") String useradmin, @Field("password") String password
            , @Field("idapp") int idapp, @Field("token") String token);

    /**
     * The keys here are index, name, address and reference, unlike the Spanish keys used
     * elsewhere.
     */
    @FormUrlEncoded
    @POST("/ihagroy/update/timezone")
    Call<ResultadoP2PResponse> updateTimeZoneTeam(@Field("macabonado") String macabonado, @Field("index") int index
            , @Field("name") String name, @Field("latitud") String latitud
            , @Field("longitud") String longitud, @Field("address") String address
            , @Field("reference") String reference);

    /**
     * accion is an int here, sent with the zone group id, nusec and name.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/restartfire")
    Call<ResultadoP2PResponse> restartProtecFire8V2(@Field("idabonado") int idabonado, @Field("idpersona") int idpersona
            , @Field("idusuariosistema") int idusuariosistema, @Field("usuario") String usuario
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp
            , @Field("idgrupozona") int idgrupozona, @Field("nusecgrupozona") int nusecgrupozona
            , @Field("nombregrupozona") String nombregrupozona, @Field("accion") int accion);

    /**
     * Same leading fields as restartProtecFire8V2, but it drops nombregrupozona and adds
     * tipogrupozona after accion.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/grupozona/accion")
    Call<ResultadoP2PResponse> updateActionSiegeYanex(@Field("idabonado") int idabonado, @Field("idpersona") int idpersona
            , @Field("idusuariosistema") int idusuariosistema, @Field("usuario") String usuario
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("idapp") int idapp
            , @Field("idgrupozona") int idgrupozona, @Field("nusecgrupozona") int nusecgrupozona
            , @Field("accion") int accion, @Field("tipogrupozona") int tipogrupozona);

    /**
     * idsistemaoperativo is a boxed Integer, so null leaves it out of the form while idapp is
     * always sent.
     */
    @FormUrlEncoded
    @POST("/ihagroy/login")
    Call<AuthenticateResponse> ihagroy_login(@Field("usuario") String user, @Field("clave") String clave
            , @Field("idsistemaoperativo") Integer idsistemaoperativo, @Field("token")String token
            , @Field("manufacturer")String manufacturer, @Field("model")String model
            , @Field("idapp")int idapp);

    /**
     * All three ids are boxed, so any that are null are omitted from the request.
     */
    @FormUrlEncoded
    @POST("/ihagroy/registar/sesion")
    Call<AuthenticateResponse> ihagroy_registrar_sesion(@Field("idusuariosistema") Integer idusuariosistema
            , @Field("idpersona") Integer idpersona, @Field("idsistemaoperativo")Integer idsistemaoperativo
            , @Field("token")String token
            , @Field("manufacturer")String manufacturer, @Field("model")String model);

    /**
     * Both ids are boxed Integers, and a null one is left out of the PUT body.
     */
    @FormUrlEncoded
    @PUT("/ihagroy/cerrar/sesion/activa")
    Call<ResultadoResponse> ihagroy_cerrar_sesionactiva(@Field("idusuariosistema") Integer idusuariosistema
            , @Field("idusuariomovil") Integer idusuariomovil);

    /**
     * Shares its query shape and reply type with the three feeds that follow; only the route
     * chooses which list comes back.
     */
    @GET("/ihagroy/alert/send_v1/")
    Call<NotificacionAbonadoResponse> getEventSend(@Query("idpersona") int idpersona,
                                                   @Query("limit") int limit, @Query("idapp") int idapp
    );

    /**
     * Same idpersona, limit and idapp queries as getEventSend, on the received route.
     */
    @GET("/ihagroy/alert/received_v1/")
    Call<NotificacionAbonadoResponse> getEventReceived(@Query("idpersona") int idpersona,
                                                       @Query("limit") int limit, @Query("idapp") int idapp
    );

    /**
     * Same query parameters and NotificacionAbonadoResponse reply as the other feeds.
     */
    @GET("/ihagroy/report/team_v1/")
    Call<NotificacionAbonadoResponse> getReportTeam(@Query("idpersona") int idpersona,
                                                    @Query("limit") int limit, @Query("idapp") int idapp
    );

    /**
     * Last of the four feeds, using identical query parameters.
     */
    @GET("/ihagroy/report/zone_v1/")
    Call<NotificacionAbonadoResponse> getReportZone(@Query("idpersona") int idpersona,
                                                    @Query("limit") int limit, @Query("idapp") int idapp
    );

    /**
     * Relative path with one int segment.
     */
    @GET("ihagroy/abonado/obtener/users/{idabonado}")
    Call<DeviceUsersResponse> getDeviceUsers(@Path("idabonado") int idabonado);

    /**
     * solicitar is a boolean sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("/ihagroy/abonado/actualizar/solicitudregistro")
    Call<ResultadoP2PResponse> updateRequestRegisterTeam(@Field("idabonado") int idabonado
            , @Field("solicitar") boolean solicitar);

    /**
     * Mirrors updateRequestRegisterTeam with the boolean restringir.
     */
    @FormUrlEncoded
    @POST("/ihagroy/abonado/actualizar/restringirregistro")
    Call<ResultadoP2PResponse> updateRestrictRegisterTeam(@Field("idabonado") int idabonado
            , @Field("restringir") boolean restringir);

    /**
     * A read that goes out as a form-encoded POST instead of a GET.
     */
    @FormUrlEncoded
    @POST("/api/v1/marketing/listar/activados")
    Call<MarketingResponse> getEventsEnable(@Field("idzonahoraria") int idzonahoraria,
                                            @Field("idpersona") int idpersona,
                                            @Field("idapp") int idapp
    );

    /**
     * The four list reads below each post only idabonado and all decode into
     * AdvancedConfigurationResponse.
     */
    @FormUrlEncoded
    @POST("/api/v1/configurador/avanzada/particiones/list")
    Call<AdvancedConfigurationResponse> getPartitions(@Field("idabonado") int idabonado);

    /**
     * Notification settings list, posted with only idabonado.
     */
    @FormUrlEncoded
    @POST("/api/v1/configurador/avanzada/notificaciones/list")
    Call<AdvancedConfigurationResponse> getNotifications(@Field("idabonado") int idabonado);

    /**
     * Auto-arm settings list for the given device.
     */
    @FormUrlEncoded
    @POST("/api/v1/configurador/avanzada/autoarmado/list")
    Call<AdvancedConfigurationResponse> getAutoArm(@Field("idabonado") int idabonado);

    /**
     * Auto-disarm settings list for the given device.
     */
    @FormUrlEncoded
    @POST("/api/v1/configurador/avanzada/autodesarmado/list")
    Call<AdvancedConfigurationResponse> getAutoDisarm(@Field("idabonado") int idabonado);

    /**
     * Relative path, resolved under the base URL's path.
     */
    @GET("wizard/listardomotica/{idpersona}")
    Call<DomoticsAllResponse> getDomoticsAll(@Path("idpersona") int idpersona);

    /**
     * The route here is grupozona/v2, while getDetalleGrupoZona_v2 uses grupozona_v2; the two
     * strings are separate routes.
     */
    @GET("/listardetalle/grupozona/v2/{idabonado}/{idgrupozona}")
    Call<DetalleGrupoZonaRespone> getDetalleGrupoZona(@Path("idabonado") int idabonado, @Path("idgrupozona") int idgrupozona);

    /**
     * Returns the zone groups for a single device id.
     */
    @GET("/grupozonas/listar/{idabonado}")
    Call<AbonadoGrupoZonasResponse> getGrupoZonasByAbonado(@Path("idabonado") int idabonado);

    /**
     * getCategoriaSalidaByAbonadoAndGrupo_v2 takes the same single id and reply type but calls the
     * abonados_v2 route.
     */
    @GET("/salida/abonados/{idabonado}")
    Call<AbonadoSalidasResponse> getCategoriaSalidaByAbonadoAndGrupo(@Path("idabonado") int idabonado);

    /**
     * Same parameter and reply type as the version above, on the abonados_v2 route.
     */
    @GET("/salida/abonados_v2/{idabonado}")
    Call<AbonadoSalidasResponse> getCategoriaSalidaByAbonadoAndGrupo_v2(@Path("idabonado") int idabonado);

    /**
     * Same three fields and reply type as addCameraSensor; only the route decides whether the link
     * is removed or added.
     */
    @FormUrlEncoded
    @POST("ihagroy/teamsensor/deletecamera")
    Call<AbonadoGrupoZonasResponse> deleteCameraSensor(@Field("idabonadozona") int idabonadozona
            , @Field("idcamaraip") int idcamaraip, @Field("idabonado") int idabonado);

    /**
     * Adds the link between a zone and a camera, and replies with the zone groups of the device.
     */
    @FormUrlEncoded
    @POST("ihagroy/teamsensor/addcamera")
    Call<AbonadoGrupoZonasResponse> addCameraSensor(@Field("idabonadozona") int idabonadozona
            , @Field("idcamaraip") int idcamaraip, @Field("idabonado") int idabonado);

    /**
     * Relative path with idpersona then idapp.
     */
    @GET("ihagroy/lista/abonado/{idpersona}/{idapp}")
    Call<TeamAbonadoResponse> getListTeams(@Path("idpersona") int idpersona, @Path("idapp") int idapp);

    /**
     * Relative path that returns the same TeamAbonadoResponse as getListTeams but takes no idapp.
     */
    @GET("obtener/listaabonado/v2/{idpersona}")
    Call<TeamAbonadoResponse> teamsAbonado(@Path("idpersona") int idpersona);

    /**
     * Absolute path with two int segments in the order person, device.
     */
    @GET("/aliapp/obtenerabonado/{idpersona}/{idabonado}")
    Call<AbonadoPersonaResponse> getAbonadoPersona(@Path("idpersona") int idpersona, @Path("idabonado") int idabonado);

    /**
     * Decodes the body straight into the nested TeamAbonadoResponse.Data, not the outer wrapper,
     * so the reply must have the shape of that inner type.
     */
    @GET("ihagroy/obtener/abonado/{macabonado}")
    Call<TeamAbonadoResponse.Data> getDataAbonado(@Path("macabonado") String macabonado);

    /**
     * Eleven fields. encoded = false on idabonado is already Retrofit's default, so it is encoded
     * like every other field. online is sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("ihagroy/removeuser")
    Call<ResultadoP2PResponse> deleteTeam(@Field(value = "idabonado", encoded = false) int idabonado,
                                                  @Field(value = "idusuariosistema") int idusuariosistema,
                                                  @Field(value = "idpersona") int idpersona,
                                                  @Field(value = "token") String token,
                                                  @Field(value = "idabonadopersona") int idabonadopersona,
                                                  @Field(value = "nusec") int nusec,
                                                  @Field(value = "latitud") String latitud,
                                                  @Field(value = "longitud") String longitud,
                                                  @Field(value = "tipoaplicacion") String tipoaplicacion
                                                , @Field("online") boolean online
                                                , @Field("idapp") int idapp
                                                  );

    /**
     * Stores rutafoto as text, using a PUT form body.
     */
    @FormUrlEncoded
    @PUT("ihagroy/persona/actualizar/fotoperfil")
    Call<UpdateProfileResponse> updatePhotoProfile(@Field("idpersona") int idpersona, @Field("rutafoto") String rutafoto);

    /**
     * serialnumber is percent-encoded into the final path segment.
     */
    @GET("/aliapp/obtenercamarav2/{serialnumber}")
    Call<ProveedorCamaraResponse> getproveedorcamra(@Path("serialnumber") String serialnumber);

    /**
     * A relative GET with no parameters.
     */
    @GET("aliapp/getpametrocorreo")
    Call<ParametroCorreoResponse> getparametroCorreo();

    /**
     * accion is a boolean here, unlike the int or String accion used in other routes.
     */
    @FormUrlEncoded
    @POST("/transmisor/sincro")
    Call<ResultadoP2PResponse> ihagroy_sincronizarPulsador(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado, @Field("idpersona") int idpersona
            , @Field("accion") boolean accion, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion);

    /**
     * Only four fields; unlike the button sync above, no coordinates or tipoaplicacion are sent.
     */
    @FormUrlEncoded
    @POST("/sirena/sincro")
    Call<ResultadoP2PResponse> ihagroy_sincronizarSirena(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado, @Field("idpersona") int idpersona
            , @Field("accion") boolean accion);

    /**
     * wizard is sent as "true" or "false" along with the admin credentials and idapp.
     */
    @FormUrlEncoded
    @POST("/ihagroy/sincronizarUsuario")
    Call<ResultadoP2PResponse> ihagroy_sincronizarUsuario(@Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion
            , @Field("useradmin") String useradmin, @Field("password") String password
            , @Field("idapp") int idapp, @Field("wizard") boolean wizard);

    /**
     * Carries only the shared device and location identity fields.
     */
    @FormUrlEncoded
    @POST("/alerta/desactivar")
    Call<ResultadoP2PResponse> ihagroy_desactivar_alerta(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado, @Field("idpersona") int idpersona
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion);

    /**
     * tiempo is an int sent as decimal text.
     */
    @FormUrlEncoded
    @POST("/sirena/tiempo")
    Call<ResultadoP2PResponse> ihagroy_definirTiempoSirena(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado, @Field("idpersona") int idpersona
            , @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion, @Field("tiempo") int tiempo);

    /**
     * The boolean accion comes before tipoaplicacion, and no coordinates are sent.
     */
    @FormUrlEncoded
    @POST("/zona/sensor")
    Call<ResultadoP2PResponse> ihagroy_peticion_obtenercodigosensor(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado, @Field("idpersona") int idpersona
            , @Field("accion") boolean accion, @Field("tipoaplicacion") String tipoaplicacion);

    /**
     * Targets an existing zone by idabonadozona where ihagroy_sincronizarSensor uses idgrupozona,
     * and takes latitud before longitud, which is the opposite order to that method.
     */
    @FormUrlEncoded
    @POST("/zona/update")
    Call<ResultadoP2PResponse> ihagroy_sincronizarSensor_update(@Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado
            , @Field("idpersona") int idpersona, @Field("latitud") String latitud, @Field("longitud") String longitud
            , @Field("tipoaplicacion") String tipoaplicacion
            , @Field("nombrezona") String nombrezona
            , @Field("definicionzona") int definicionzona, @Field("particionzona") int particionzona
            , @Field("addresszona") String addresszona, @Field("idabonadozona") int idabonadozona);

    /**
     * A PUT with five fields in which idtipozona carries the new zone definition.
     */
    @FormUrlEncoded
    @PUT("/zona/definicion")
    Call<ActivateZonaResponse> ihagroy_actualizarDefinicionZona(@Field("macabonado") String macabonado
            , @Field("idabonado") int idabonado, @Field("idpersona") int idpersona
            , @Field("numerozona") int numerozona, @Field("idtipozona") int idtipozona);

    /**
     * dispositivo is an int, while the device details and origencreacion are Strings.
     */
    @FormUrlEncoded
    @POST("/ihagroy/token/registrar")
    Call<TokenUsuarioResponse> ihagroy_registrarToken(@Field("idpersona") int idpersona
            , @Field("dispositivo") int dispositivo, @Field("token") String token
            , @Field("phonenumber") String phonenumber, @Field("imei") String imei
            , @Field("manufacturer") String manufacturer, @Field("model") String model
            , @Field("origencreacion") String origencreacion);

    /**
     * accion is a String here and is sent with macabonado and both ids.
     */
    @FormUrlEncoded
    @POST("/reiniciar/equipo")
    Call<ReinicioAbonadoResponse> reiniciarEquipo(@Field("macabonado") String macabonado
            , @Field("idabonado") int idabonado, @Field("idpersona") int idpersona
            , @Field("accion") String accion);

    /**
     * macabonado is percent-encoded into the last path segment.
     */
    @GET("/ihagroy/obtener/versionabonado/{macabonado}")
    Call<AbonadoVersionResponse> ihagroy_obtener_versionabonado(@Path("macabonado") String macabonado);

    /**
     * getSensorsPlane takes the same path shape and reply type but uses the sensores route.
     */
    @GET("/ihagroy/plano/obtener/{idabonado}/{idgrupozona}")
    Call<PlanoResponse> getDetallePlano(@Path("idabonado") int idabonado, @Path("idgrupozona") int idgrupozona);

    /**
     * Same two int segments as getDetallePlano, under a different prefix.
     */
    @GET("/ihagroy/sensores/obtener/{idabonado}/{idgrupozona}")
    Call<PlanoResponse> getSensorsPlane(@Path("idabonado") int idabonado, @Path("idgrupozona") int idgrupozona);

    /**
     * One int segment and a dedicated reply type.
     */
    @GET("/ihagroy/sensor/detail/{idabonadozona}")
    Call<SensorDetailResponse> getSensorDetail(@Path("idabonadozona") int idabonadozona);

    /**
     * Differs from getDetalleGrupoZona only in the route text grupozona_v2.
     */
    @GET("/listardetalle/grupozona_v2/{idabonado}/{idgrupozona}")
    Call<DetalleGrupoZonaRespone> getDetalleGrupoZona_v2(@Path("idabonado") int idabonado, @Path("idgrupozona") int idgrupozona);

    /**
     * Relative path. perfil is an int sent with the user, device and mac.
     */
    @FormUrlEncoded
    @POST("ihagroy/usuarioadmin/crear")
    Call<UserPermisoResponse> createUserAdmin(@Field("idusuariosistema") int idusuariosistema
            , @Field("idabonado") int idabonado
            , @Field("macabonado") String macabonado
            , @Field("perfil") int perfil);

    /**
     * Two int fields posted to the relative delete route.
     */
    @FormUrlEncoded
    @POST("ihagroy/usuarioadmin/eliminar")
    Call<UserPermisoResponse> deleteUserAdmin(@Field("idusuariosistema") int idusuariosistema, @Field("idabonado") int idabonado);

    /**
     * eliminar is an int flag sent after the two ids.
     */
    @FormUrlEncoded
    @POST("ihagroy/usuario/eliminarpermisos")
    Call<UserPermisoResponse> deletePermitsUser(@Field("idabonado") int idabonado
            , @Field("idusuariosistema") int idusuariosistema, @Field("eliminar") int eliminar);

    /**
     * Relative path with device id first, then user id.
     */
    @GET("ihagroy/obtener/usuario/administrador/{idabonado}/{idusuariosistema}")
    Call<UserPermisoResponse> getUserAdmin(@Path("idabonado") int idabonado, @Path("idusuariosistema") int idusuariosistema);

}
