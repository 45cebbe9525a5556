package cmcm.cheetah.dappbrowser.manager.payment;

import cmcm.cheetah.dappbrowser.model.network.UnsignedTransaction;

/** A payment ready to sign: the server's transaction skeleton. The payment flow extends it. */
public class PaymentTask {
	private final UnsignedTransaction unsignedTransaction;

	public PaymentTask(UnsignedTransaction unsignedTransaction) {
		this.unsignedTransaction = unsignedTransaction;
	}

	public UnsignedTransaction getUnsignedTransaction() {
		return unsignedTransaction;
	}
}
