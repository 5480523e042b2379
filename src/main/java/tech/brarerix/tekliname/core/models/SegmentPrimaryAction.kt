/*
 * Closed set of three constants, with no values or behavior attached.
 */
package tech.brarerix.tekliname.core.models

enum class SegmentPrimaryAction { PAY_DEPOSIT, BOOK, OPEN_ORDER }
