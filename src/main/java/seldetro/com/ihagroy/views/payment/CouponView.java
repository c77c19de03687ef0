/*
 * A successful coupon validation returns the coupon id and its discount as a double.
 */
package seldetro.com.ihagroy.views.payment;

public interface CouponView {

    void successValidateCoupon(int couponId, double discount);

    void failedValidateCoupon(String message);

}
