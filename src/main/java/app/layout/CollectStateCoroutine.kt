/*
 * Runs resolveState for owner inside A.h0_2.g on the given scope.
 */
package app.layout

import L.k0_2

internal suspend fun d7.x_2.collectState(scope: app.scope.A_2, owner: k0_2) {
    A.h0_2.g(scope) { resolveState(owner) }
}
