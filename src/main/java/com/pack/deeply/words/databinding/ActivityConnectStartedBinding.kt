package com.pack.deeply.words.databinding

/** The connected page's binding under the name ConnectStartedActivity imports. */
typealias ActivityConnectStartedBinding = app.binding.ConnectStartedBinding
