package bindings

/** The premium pages' bindings under the names CallbackDispatcher's insets kinds use. */
typealias PremiumBuyBinding = databinding.PremiumBuyBinding
typealias PremiumFor4kBinding = c8.PremiumFor4kBinding
typealias PremiumSimpleBinding = c8.PremiumSimpleBinding
