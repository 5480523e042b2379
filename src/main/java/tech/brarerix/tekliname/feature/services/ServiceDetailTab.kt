/*
 * Lists the three service detail tabs; declaration order fixes their ordinals.
 */
package tech.brarerix.tekliname.feature.services

internal enum class ServiceDetailTab { INTRO, FEATURES, REVIEWS }
