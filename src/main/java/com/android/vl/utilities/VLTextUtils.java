/*
 * Formats a BigDecimal amount as a US-dollar currency string; the value passes through doubleValue
 * first, so it is rounded to double precision.
 */
package com.android.vl.utilities;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class VLTextUtils
{
    public static String MoneyDollarsToText(BigDecimal value)
    {
        Double currency = new Double(value.doubleValue());
        
        Locale currentLocale = Locale.US;
        
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(currentLocale);
        
        String result = currencyFormatter.format(currency);
        
        return result;
    }

}
