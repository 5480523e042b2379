/*
 * Fixed integer indices for the five main tabs, numbered 0 through 4.
 */
package tech.brarerix.tekliname.feature.main

internal object MainTabs {
  const val HOME = 0
  const val FEED = 1
  const val TEMPLATES = 2
  const val SERVICES = 3
  const val PROFILE = 4
}
