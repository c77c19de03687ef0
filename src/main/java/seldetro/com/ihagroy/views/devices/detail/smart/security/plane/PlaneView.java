/*
 * Paired result callbacks for six operations on Plano records, each with a success method and a
 * failed method that takes a String message. The two fetches hand back a List of Plano, and the
 * register and remove successes carry no data.
 */
package seldetro.com.ihagroy.views.devices.detail.smart.security.plane;

import seldetro.com.ihagroy.entities.Plano;

import java.util.List;

public interface PlaneView {

    void successGetPlaneDetail(List<Plano> planos);

    void failedGetPlaneDetail(String message);

    void successGetPlaneSensors(List<Plano> planos);

    void failedGetPlaneSensors(String message);

    void successRegisterPlaneDetail();

    void failedRegisterPlaneDetail(String message);

    void successRegisterPlane();

    void failedRegisterPlane(String message);

    void successRemoveSensor();

    void failedRemoveSensor(String message);

    void successRemovePlane();

    void failedRemovePlane(String message);
}
