/*
 * PortraitHostConfig variant that carries a LutRecipe as its summary.
 */
package app.entitlement2

data class Ready(val summary: LutRecipe) : PortraitHostConfig
