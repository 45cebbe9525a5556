/*
 * Holds main and minor order/order-by string pairs, all mutable and Serializable as one object.
 */
package cmcm.cheetah.dappbrowser.manager.payment

import java.io.Serializable

class SortOrder(
        var mainOrder: String = "",
        var mainOrderBy: String = "",
        var minorOrder: String = "",
        var minorOrderBy: String = ""
) : Serializable
