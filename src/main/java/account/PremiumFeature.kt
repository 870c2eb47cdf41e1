package account

/** The gated-feature enum under the name CaptureAction uses. */
typealias PremiumFeature = app.entitlement2.AdbControlType
