package ctrip.android.pay.verify

/**
 * One way of verifying the user before a payment (password, fingerprint, face, 3DS); callback runs
 * when the verification has passed.
 */
interface IPayVerify {

    fun verify(callback: () -> Unit)
}
