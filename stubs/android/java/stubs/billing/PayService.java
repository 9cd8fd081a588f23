package stubs.billing;

/**
 * Stand-in for the payment service, which cannot be had here: it takes no payment, so every
 * order stays unpaid. Only a test's own call may make it answer paid.
 */
public class PayService {

    private static boolean paid;

    public static boolean pay(String billNum, long price) {
        return paid;
    }

    public static void setPaidForTest(boolean answer) {
        paid = answer;
    }
}
