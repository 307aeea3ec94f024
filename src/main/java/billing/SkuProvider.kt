package billing

import com.teltenor.up.utils.billing.PremiumProduct

/** The products the premium screen offers, in the order it lists them. */
class SkuProvider {
    val skus: List<PremiumProduct> = PremiumProduct.values().toList()
}
