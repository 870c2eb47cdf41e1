package account

/** The account environment under the names the store client and app config use. */
typealias Environment = app.entitlement2.Environment2

typealias AppEnvironment = app.entitlement2.Environment2
