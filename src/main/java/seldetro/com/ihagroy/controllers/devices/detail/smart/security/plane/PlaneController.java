/*
 * Loads and edits the floor plans of a security zone and the sensors placed on them. Each public
 * method starts one Retrofit call through MethodWs from HelperWs.getAbonadoZona() and reports to
 * exactly one PlaneView callback. A result counts as successful only if the body is present and
 * getSuccess() is above zero. getPlaneSensors and getPlaneDetail copy response rows into Plano
 * objects. The register and remove methods report only success or a message. Each method's
 * onFailure reports common_3, and the Activity serves only string lookups.
 */
package seldetro.com.ihagroy.controllers.devices.detail.smart.security.plane;

import android.app.Activity;

import com.google.gson.Gson;

import seldetro.com.ihagroy.R;
import seldetro.com.ihagroy.common.Functions;
import seldetro.com.ihagroy.entities.HttpResponse;
import seldetro.com.ihagroy.entities.ItemSensor;
import seldetro.com.ihagroy.entities.Plano;
import seldetro.com.ihagroy.networks.HelperWs;
import seldetro.com.ihagroy.networks.MethodWs;
import seldetro.com.ihagroy.responses.PlanoResponse;
import seldetro.com.ihagroy.views.devices.detail.smart.security.plane.PlaneView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlaneController {

    /**
     * Gets every outcome; each request ends in exactly one of its success or failure methods.
     */
    private PlaneView view;
    /**
     * Used only to resolve R.string ids into messages.
     */
    private Activity activity;

    public PlaneController(PlaneView view, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    public void getPlaneSensors(int idAbonadoZona, int idTipoZona) {
        // Copies just five fields per row: alias, function, abonadozona id, zone-type id and
        // sensor name. Plan geometry is left unset.
        HelperWs.getAbonadoZona().create(MethodWs.class).getSensorsPlane(idAbonadoZona, idTipoZona).enqueue(new Callback<PlanoResponse>() {
            @Override
            public void onResponse(Call<PlanoResponse> call, Response<PlanoResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        List<Plano> planosList = new ArrayList<>();
                        if (response.body().getData().size() > 0) {
                            for (PlanoResponse.Data buscar : response.body().getData()) {
                                Plano p = new Plano();
                                p.setC_aliassensor(buscar.getC_aliassensor());
                                p.setC_funcionsensor(buscar.getC_funcionsensor());
                                p.setC_idabonadozona(buscar.getC_idabonadozona());
                                p.setC_idtipozona(buscar.getC_idtipozona());
                                p.setC_nombresensor(buscar.getC_nombresensor());
                                planosList.add(p);
                            }
                        }
                        // Called on any successful body, including one with no rows, which gives
                        // an empty list.
                        view.successGetPlaneSensors(planosList);
                    } else {
                        view.failedGetPlaneSensors(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetPlaneSensors(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<PlanoResponse> call, Throwable t) {
                view.failedGetPlaneSensors(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void registerPlane(ItemSensor obj) {
        // Sends the ItemSensor object exactly as the caller built it.
        HelperWs.getAbonadoZona().create(MethodWs.class).registrarPlano(obj).enqueue(new Callback<PlanoResponse>() {
            @Override
            public void onResponse(Call<PlanoResponse> call, Response<PlanoResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        view.successRegisterPlane();
                    } else {
                        // Of this class's methods, only this one turns the body's own code and
                        // text into the failure message.
                        view.failedRegisterPlane(Functions.getMessageService(activity, response.body().getCod(), response.body().getMessage()));
                    }
                } else {
                    // The generic text is set first so that it remains if reading the error body
                    // fails.
                    String message = activity.getResources().getString(R.string.common_4);
                    try {
                        Gson gson = new Gson();
                        // A missing error body or malformed JSON throws a RuntimeException
                        // subtype, which leaves message at common_4.
                        HttpResponse httpResponse = gson.fromJson(response.errorBody().charStream(), HttpResponse.class);
                        message = Functions.getMessageService(activity, httpResponse.getCod(), httpResponse.getMessage());
                    } catch (RuntimeException e) {
                        // No readable error body: the generic message is shown.
                    }
                    view.failedRegisterPlane(message);
                }
            }

            @Override
            public void onFailure(Call<PlanoResponse> call, Throwable t) {
                view.failedRegisterPlane(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void getPlaneDetail(int idAbonadoZona, int idPlano) {
        // Copies the full placement of each sensor on the plan, including image URL, size, x/y
        // position, zone number and icon.
        HelperWs.getAbonadoZona().create(MethodWs.class).getDetallePlano(idAbonadoZona, idPlano).enqueue(new Callback<PlanoResponse>() {
            @Override
            public void onResponse(Call<PlanoResponse> call, Response<PlanoResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        List<Plano> planoList = new ArrayList<>();
                        if (response.body().getData().size() > 0) {
                            for (PlanoResponse.Data buscar : response.body().getData()) {
                                Plano p = new Plano();
                                p.setC_idplano(buscar.getC_idplano());
                                p.setC_idabonado(buscar.getC_idabonado());
                                p.setC_idgrupozona(buscar.getC_idgrupozona());
                                p.setC_iddetalleplano(buscar.getC_iddetalleplano());
                                p.setC_idabonadozona(buscar.getC_idabonadozona());
                                p.setC_macabonado(buscar.getC_macabonado());
                                p.setC_url(buscar.getC_url());
                                p.setC_alto(buscar.getC_alto());
                                p.setC_ancho(buscar.getC_ancho());
                                p.setC_posicionx(buscar.getC_posicionx());
                                p.setC_posiciony(buscar.getC_posiciony());
                                p.setC_nusec(buscar.getC_nusec());
                                p.setC_numerozona(buscar.getC_numerozona());
                                p.setC_particion(buscar.getC_particion());
                                p.setC_nombrezona(buscar.getC_nombrezona());
                                p.setC_funcionsensor(buscar.getC_funcionsensor());
                                p.setC_nombrealias(buscar.getC_nombrealias());
                                p.setC_icono(buscar.getC_icono());
                                // The sensor name and alias are filled from the zone name and
                                // alias, so these entries carry the same fields that
                                // getPlaneSensors fills.
                                p.setC_nombresensor(buscar.getC_nombrezona());
                                p.setC_aliassensor(buscar.getC_nombrealias());
                                planoList.add(p);
                            }
                        }

                        // Reached on any successful body, so an empty plan gives an empty list.
                        view.successGetPlaneDetail(planoList);
                    } else {
                        view.failedGetPlaneDetail(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedGetPlaneDetail(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<PlanoResponse> call, Throwable t) {
                view.failedGetPlaneDetail(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void registerPlaneDetail(Plano obj) {
        // Posts the Plano object as given. Failures are reported only with fixed strings.
        HelperWs.getAbonadoZona().create(MethodWs.class).registrarDetallePlano(obj).enqueue(new Callback<PlanoResponse>() {
            @Override
            public void onResponse(Call<PlanoResponse> call, Response<PlanoResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        view.successRegisterPlaneDetail();
                    } else {
                        // A body that reports failure and a missing body both give common_4.
                        view.failedRegisterPlaneDetail(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedRegisterPlaneDetail(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<PlanoResponse> call, Throwable t) {
                view.failedRegisterPlaneDetail(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void removeSensor(int idPlanoDetalle) {
        // Removes one placement, identified by its detail id.
        HelperWs.getAbonadoZona().create(MethodWs.class).ihagroy_delete_sensor_plano(idPlanoDetalle).enqueue(new Callback<PlanoResponse>() {
            @Override
            public void onResponse(Call<PlanoResponse> call, Response<PlanoResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        view.successRemoveSensor();
                    } else {
                        // A body that reports failure here gives common_3, the same text onFailure
                        // uses, while a missing body gives common_4.
                        view.failedRemoveSensor(activity.getResources().getString(R.string.common_3));
                    }
                } else {
                    view.failedRemoveSensor(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<PlanoResponse> call, Throwable t) {
                view.failedRemoveSensor(activity.getResources().getString(R.string.common_3));
            }
        });
    }

    public void removePlane(int idAbonadoZona, int idTipoZona, int idPlano) {
        // The service takes idPlano first, then idAbonadoZona and idTipoZona, so the arguments are
        // reordered from this method's parameters.
        HelperWs.getAbonadoZona().create(MethodWs.class).ihagroy_delete_plano(idPlano, idAbonadoZona, idTipoZona).enqueue(new Callback<PlanoResponse>() {
            @Override
            public void onResponse(Call<PlanoResponse> call, Response<PlanoResponse> response) {
                if (response.body() != null) {
                    if (response.body().getSuccess() > 0) {
                        // Success carries no data, so the caller has to reload plans or sensors
                        // itself if it needs them.
                        view.successRemovePlane();
                    } else {
                        view.failedRemovePlane(activity.getResources().getString(R.string.common_4));
                    }
                } else {
                    view.failedRemovePlane(activity.getResources().getString(R.string.common_4));
                }
            }

            @Override
            public void onFailure(Call<PlanoResponse> call, Throwable t) {
                view.failedRemovePlane(activity.getResources().getString(R.string.common_3));
            }
        });
    }

}
