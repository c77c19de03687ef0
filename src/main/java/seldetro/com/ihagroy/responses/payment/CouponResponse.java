/*
 * Read-only coupon reply: status ints, a message and a nested Data object. Neither class assigns
 * its fields, so they stay 0, 0.0 or null unless filled from outside.
 */
package seldetro.com.ihagroy.responses.payment;

/**
 * Reply to a coupon check; Data holds the coupon id and its discount.
 */
public class CouponResponse {

    private int success;
    private int cod;
    private String message;
    /**
     * Null when the reply carried no data, so check it before reading the coupon.
     */
    private Data data;

    public int getSuccess() {
        return success;
    }

    public int getCod() {
        return cod;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * The coupon id (cod) and the discount it gives.
     */
    public static class Data {

        private int cod;
        private double discount;

        public int getCod() {
            return cod;
        }

        public double getDiscount() {
            return discount;
        }
    }
}
