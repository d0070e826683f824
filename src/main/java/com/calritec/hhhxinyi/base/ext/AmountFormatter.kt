package com.calritec.hhhxinyi.base.ext

import java.util.Locale

/**
 * Locale.US keeps the separator a dot on every device, e.g. 150 gives "1.50", never "1,50".
 */
object AmountFormatter {

    /**
     * The invite reward arrives as a whole number of fen (cents), as money from the server does
     * when it is an Int; the income amounts, by contrast, come as yuan text. Shows yuan with two
     * decimals: 150 -> "1.50", 0 -> "0.00".
     */
    fun formatInviteAmount(amount: Int): String = String.format(Locale.US, "%.2f", amount / 100.0)
}
