/*
 * Passes A.X_2.e a SizeChangeLambda, both ActionLambda kinds and a C0.a_2, all bound to owner.
 */
package app.layout

import L.k0_2

internal suspend fun d7.x_2.observeBindings(scope: app.scope.A_2, owner: k0_2) {
    A.X_2.e(
        scope,
        SizeChangeLambda(owner, 0),
        ActionLambda(owner, 0),
        ActionLambda(owner, 1),
        C0.a_2(owner, 7),
    )
}
