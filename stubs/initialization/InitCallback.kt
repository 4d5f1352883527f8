// Stand-in for the Vungle (Liftoff) SDK's init callback: told once the SDK is initialized.
package initialization

interface InitCallback {
    fun onSuccess()
}
