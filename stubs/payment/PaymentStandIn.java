// Stand-in for the payment services (WeChat Pay, Alipay): no money moves here. A payment answers
// unpaid unless a test sets the next answer with setPaid(true).
package payment;

public final class PaymentStandIn {
    private static boolean paid;

    private PaymentStandIn() {
    }

    /** Sets whether the next payment counts as paid. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    /** Pays the order through the channel ("weixin" or "alipay"); true when paid. */
    public static synchronized boolean pay(String channel, Object order) {
        boolean result = paid;
        paid = false;
        return result;
    }
}
