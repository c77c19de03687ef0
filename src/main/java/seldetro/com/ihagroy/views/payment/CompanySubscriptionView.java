/*
 * Fetches a Company or updates it; the update success returns only the company id.
 */
package seldetro.com.ihagroy.views.payment;

import seldetro.com.ihagroy.entities.payment.Company;

public interface CompanySubscriptionView {

    void successGetCompany(Company company);

    void failedGetCompany(String message);

    void successUpdateCompany(int companyId);

    void failedUpdateCompany(String message);
}
