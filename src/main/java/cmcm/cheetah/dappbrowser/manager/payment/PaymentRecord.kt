package cmcm.cheetah.dappbrowser.manager.payment

import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment

/** A payment the server accepted, under its transaction hash. */
class PaymentRecord(val txHash: String, val payment: Payment)
