// Stand-in for a class of the Play Billing library (not the real library). The app only names the
// type (ViewUtils.throwIfNonNull); it has no members.
package billing;

public class BillingErrors {
}
