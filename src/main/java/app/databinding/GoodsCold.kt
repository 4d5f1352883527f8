package app.databinding

/** The goods row binding under the cold page's package. */
typealias GoodsColdBinding = databinding.GoodsColdBinding
