package cmcm.cheetah.dappbrowser.model.local;

/** Passed through ManagerFacade; the payment flow gives it its fields. */
public class UnsignedW3Transaction {
}
