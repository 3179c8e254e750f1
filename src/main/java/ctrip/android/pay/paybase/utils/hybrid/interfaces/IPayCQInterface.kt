package ctrip.android.pay.paybase.utils.hybrid.interfaces

/**
 * Marker of a callback that can be registered by name in PayCQIManager.
 */
interface IPayCQInterface
