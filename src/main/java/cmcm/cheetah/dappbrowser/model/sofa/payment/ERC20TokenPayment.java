package cmcm.cheetah.dappbrowser.model.sofa.payment;

/** Passed through ManagerFacade; the payment flow gives it its fields. */
public class ERC20TokenPayment {
}
