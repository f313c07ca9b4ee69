package com.ixnotec.core.stockChart.enums;

/**
 * Whether x labels show hours (intraday) or dates.
 */
public enum TimeType {
    TIME_HOUR,
    TIME_DATE
}
