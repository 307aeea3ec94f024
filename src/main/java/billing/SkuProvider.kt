package billing

import com.teltenor.up.utils.billing.PremiumProduct
import model.PlanOffer

/** The plans the premium screen offers, in the order it lists them. */
class SkuProvider {
    /**
     * One offer per PremiumProduct, in the enum's declaration order.
     */
    val skus: List<PlanOffer> = PremiumProduct.values().map { PlanOffer(it) }
}
