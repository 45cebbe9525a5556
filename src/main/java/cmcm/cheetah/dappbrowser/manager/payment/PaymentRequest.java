package cmcm.cheetah.dappbrowser.manager.payment;

/** Passed through ManagerFacade; the payment flow gives it its fields. */
public class PaymentRequest {
}
