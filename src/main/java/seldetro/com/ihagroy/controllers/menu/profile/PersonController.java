/*
 * Loads and saves a user's profile through Retrofit web services and reports each outcome to a
 * PersonView. getPerson reads profile data from one service and maps it field by field into a
 * Person. updatePerson sends a Person's fields to another service and, on success, caches the
 * three name fields in shared preferences. updatePhoto sends a photo string for a user id. All
 * three calls are asynchronous and succeed only when a body is present and its success value is
 * above zero, with one message for server-side failures and another for transport failures.
 */
package seldetro.com.ihagroy.controllers.menu.profile;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.entities.Person;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.DatosPersonaResponse;
import seldetro.com.ihagroy.responses.UpdateProfileResponse;
import seldetro.com.ihagroy.views.menu.profile.PersonView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonController {

    private PersonView view;
    /**
     * Supplies resource strings and, in updatePerson, the SharedPreferences store.
     */
    private Activity activity;

    public PersonController(PersonView v, Activity a){
        view = v;
        activity = a;
    }

    public void getPerson(int idusuario){
        HelperWs.getAutenticarUsuario().create(MethodWs.class).obtenerdatospersona(idusuario).enqueue(new Callback<DatosPersonaResponse>() {
            @Override
            public void onResponse(Call<DatosPersonaResponse> call, Response<DatosPersonaResponse> response) {

                // Only body() is checked here. Because Retrofit returns a null body for non-2xx
                // statuses, HTTP errors still land in the else branch.
                if(response.body() != null){

                    // getSuccess() is numeric, and zero or any negative value counts as failure.
                    if(response.body().getSuccess() > 0){
                        DatosPersonaResponse.Data data = response.body().getData();

                        // pais is not filled here, yet updatePerson sends getPais(). Callers that
                        // edit a fetched Person must set it themselves if a value should be sent.
                        Person person = new Person();
                        person.setNombre(data.getC_nombre());
                        person.setApepaterno(data.getC_apepaterno());
                        person.setApematerno(data.getC_apematerno());
                        person.setNrodocumento(data.getC_numerodocumento());
                        person.setFechanac(data.getC_fechanacimiento());
                        person.setSexo(data.getC_sexo());
                        person.setCorreo(data.getC_email());
                        person.setNrotelefono(data.getC_nrotelefono());
                        person.setNromovil(data.getC_movil());
                        person.setIdzonahoraria(data.getC_idzonahoraria());
                        person.setIdubigeo(data.getC_idubigeo());
                        person.setLatitud(data.getC_latitud());
                        person.setLongitud(data.getC_longitud());
                        person.setDireccion(data.getC_direccion());
                        person.setReferencia(data.getC_referencia());

                        view.successGetPerson(person);
                    } else {
                        view.failedGetPerson(activity.getResources().getString(R.string.common_4));
                    }

                } else {
                    view.failedGetPerson(activity.getResources().getString(R.string.common_4));
                }

            }
            @Override
            public void onFailure(Call<DatosPersonaResponse> call, Throwable t) {
                view.failedGetPerson(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    /**
     * person is final because the callback below reads its name fields after the request
     * completes. id identifies the user on the server.
     */
    public void updatePerson(final Person person, int id){
        // Parameters are positional, so this argument order must match the updatePerson
        // declaration in MethodWs exactly. The time zone and ubigeo ids go through String.valueOf,
        // so 5 is sent as "5".
        HelperWs.getRegistrarUsuario().create(MethodWs.class)
                .updatePerson(
                        id,
                        person.getNombre(),
                        person.getApepaterno(),
                        person.getApematerno(),
                        person.getNrodocumento(),
                        person.getFechanac(),
                        person.getNromovil(),
                        person.getDireccion(),
                        person.getSexo(),
                        String.valueOf(person.getIdzonahoraria()),
                        String.valueOf(person.getIdubigeo()),
                        person.getNrotelefono(),
                        person.getLatitud(),
                        person.getLongitud(),
                        person.getReferencia(),
                        person.getPais()).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if(response.body() != null){
                    if(response.body().getSuccess() > 0){

                        // The name fields are written to the IHAGROY preferences only after the
                        // server accepts the update, so the cached name never runs ahead of the
                        // server. No other profile field is cached.
                        SharedPreferences preferences = activity.getSharedPreferences("IHAGROY", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();

                        editor.putString("nombre", person.getNombre().toString());
                        editor.putString("apepaterno", person.getApepaterno().toString());
                        editor.putString("apematerno", person.getApematerno().toString());
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so later reads see the new name immediately.
                        editor.apply();

                        // The success message is resolved from resources only after the
                        // preferences are written.
                        view.successUpdatePerson(activity.getResources().getString(R.string.common_35));
                    } else {
                        view.failedUpdatePerson(activity.getResources().getString(R.string.common_4));
                    }
                } else{
                    view.failedUpdatePerson(activity.getResources().getString(R.string.common_4));
                }

            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                view.failedUpdatePerson(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void updatePhoto(int idus, String photo){
        // On success the view gets back the same photo string that was sent, not anything read
        // from the response.
        HelperWs.getRegistrarUsuario().create(MethodWs.class).updatePhotoProfile(idus, photo).enqueue(new Callback<UpdateProfileResponse>() {
            @Override
            public void onResponse(Call<UpdateProfileResponse> call, Response<UpdateProfileResponse> response) {
                if(response.body() != null){
                    if(response.body().getSuccess() > 0) {
                        view.successUpdatePhoto(photo);
                    } else {
                        view.failedUpdatePhoto(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedUpdatePhoto(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<UpdateProfileResponse> call, Throwable t) {
                // Same transport-failure string as the other two requests.
                view.failedUpdatePhoto(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
