package cmcm.cheetah.dappbrowser.util.paymenttask;

import cmcm.cheetah.dappbrowser.manager.payment.PaymentRequest;
import cmcm.cheetah.dappbrowser.manager.payment.PaymentTask;
import cmcm.cheetah.dappbrowser.manager.payment.PreparedTransaction;
import cmcm.cheetah.dappbrowser.model.local.UnsignedW3Transaction;

import rx.Single;

/** Builds payment tasks from the server's skeletons; written out by the payment flow. */
public class PaymentTaskService {

	public Single<PreparedTransaction> createTransaction(String address, String data, String value, boolean isTransfer) {
		return Single.error(new UnsupportedOperationException("payment flow"));
	}

	public Single<PaymentRequest> createTransfer(String from, String to, String symbol, String value, String decimals, int type) {
		return Single.error(new UnsupportedOperationException("payment flow"));
	}

	public Single<PaymentTask> createSignTask(String password, UnsignedW3Transaction transaction) {
		return Single.error(new UnsupportedOperationException("payment flow"));
	}
}
