package cmcm.cheetah.dappbrowser.util.paymenttask;

import cmcm.cheetah.dappbrowser.amount.AmountValidator;
import cmcm.cheetah.dappbrowser.manager.network.WalletApiManager;
import cmcm.cheetah.dappbrowser.manager.payment.PaymentRequest;
import cmcm.cheetah.dappbrowser.manager.payment.PaymentTask;
import cmcm.cheetah.dappbrowser.manager.payment.PreparedTransaction;
import cmcm.cheetah.dappbrowser.model.local.EthAndFiat;
import cmcm.cheetah.dappbrowser.model.local.GasAmountCollection;
import cmcm.cheetah.dappbrowser.model.local.TotalAmountCollection;
import cmcm.cheetah.dappbrowser.model.local.UnsignedW3Transaction;
import cmcm.cheetah.dappbrowser.model.network.TransactionRequest;
import cmcm.cheetah.dappbrowser.model.network.UnsignedTransaction;
import cmcm.cheetah.dappbrowser.model.sofa.payment.ERC20TokenPayment;
import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment;
import cmcm.cheetah.dappbrowser.util.EthUtils;
import cmcm.cheetah.dappbrowser.util.WeiUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

import rx.Single;

/** Builds payment tasks from the server's transaction skeletons (POST /v1/tx/skel). */
public class PaymentTaskService {

	/** The type SendTokenActivity passes for an ERC20 transfer; anything else is ETH. */
	public static final int TYPE_ERC20 = 2;

	private final TransactionRequestFactory requestFactory = new TransactionRequestFactory();

	public Single<PreparedTransaction> createTransaction(String address, String data, String value, boolean isTransfer) {
		return Single.error(new UnsupportedOperationException("dapp transactions: the browser's payment path"));
	}

	/**
	 * value is the typed amount, in ETH or in token units; tokenAddress is the token's contract (null for ETH).
	 * The skeleton comes back with the gas and the three gas price tiers, from which the fees are worked out.
	 */
	public Single<PaymentRequest> createTransfer(String from, String to, String tokenAddress, String value, String decimals, int type) {
		boolean token = type == TYPE_ERC20;
		BigDecimal amount = AmountValidator.parseDecimal(value);
		BigInteger units = WeiUtils.parseToUnits(amount.toPlainString(), token ? Integer.parseInt(decimals) : 18);
		Payment payment = token ? new ERC20TokenPayment().setContractAddress(tokenAddress) : new Payment();
		payment.setValue(EthUtils.toHexString(units)).setFromAddress(from).setToAddress(to);
		TransactionRequest request = token
				? requestFactory.fromErc20Payment((ERC20TokenPayment) payment)
				: requestFactory.fromPayment(payment);
		return WalletApiManager.getApi().createUnsignedTransaction(request)
				.map(tx -> toPaymentRequest(tx, payment, token ? BigDecimal.ZERO : amount, amount, token ? null : "ETH"));
	}

	public Single<PaymentTask> createSignTask(String password, UnsignedW3Transaction transaction) {
		return Single.error(new UnsupportedOperationException("dapp transactions: the browser's payment path"));
	}

	private PaymentRequest toPaymentRequest(UnsignedTransaction tx, Payment payment, BigDecimal ethAmount,
			BigDecimal tokenAmount, String symbol) {
		BigInteger gas = EthUtils.hexToBigInteger(tx.getGas());
		EthAndFiat fee = fee(gas, tx.getGasPrice());
		GasAmountCollection fees = new GasAmountCollection(fee(gas, tx.getGasPriceLower()),
				fee(gas, tx.getGasPriceMedium()), fee(gas, tx.getGasPriceHigh()));
		TotalAmountCollection totals = new TotalAmountCollection(plus(ethAmount, fees.getGasAmountLower()),
				plus(ethAmount, fees.getGasAmountMedium()), plus(ethAmount, fees.getGasAmountHigh()));
		return new PaymentRequest(new EthAndFiat(ethAmount, null), fee, plus(ethAmount, fee), payment, tx, totals, fees,
				new EthAndFiat(tokenAmount, null), symbol);
	}

	private static EthAndFiat fee(BigInteger gas, String gasPriceHex) {
		return new EthAndFiat(WeiUtils.weiToEther(gas.multiply(EthUtils.hexToBigInteger(gasPriceHex))), null);
	}

	private static EthAndFiat plus(BigDecimal amount, EthAndFiat fee) {
		return new EthAndFiat(amount.add(fee.getEthAmount()), null);
	}
}
