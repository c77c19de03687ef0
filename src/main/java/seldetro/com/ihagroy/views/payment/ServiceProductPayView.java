/*
 * Delivers ServiceProductPay entries fetched by category id, or a message when the fetch fails.
 */
package seldetro.com.ihagroy.views.payment;

import seldetro.com.ihagroy.entities.payment.ServiceProductPay;

import java.util.List;

public interface ServiceProductPayView {

    void successGetServiceProductIdCategory(List<ServiceProductPay> serviceProductPays);

    void faieldGetServiceProductIdCategory(String message);

}
