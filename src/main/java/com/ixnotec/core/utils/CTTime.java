/*
 * Stores a calendar date and time of day as six small fields: years from 1970, with month and day
 * counted from 0. It packs them into one 32-bit int, unpacks them, and converts to and from
 * seconds since the Unix epoch. Values come in through the constructors, the setters, a React
 * Native ReadableMap, put of a packed int, or gmtime from the system clock. They go out through
 * get, the 1-based getters, or mkGmtTime. Shift moves the fields by a signed number of seconds
 * with carries and borrows up to years, and comparisons use the packed int, a weighted long key or
 * field-by-field order.
 */
package com.ixnotec.core.utils;

import com.facebook.react.bridge.ReadableMap;

import java.util.TimeZone;

public class CTTime {

    /**
     * Days per month in a non-leap year, indexed from 0 for January. The leap day is added
     * separately wherever February matters.
     */
    public static int[] nMonthLens = {31,28,31,30, 31,30,31,31, 30,31,30,31};

    /**
     * The mutable fields that the instance methods read and write; each constructor creates one.
     */
    public TTime ttime;

    /**
     * Inner class, so each instance belongs to an enclosing CTTime. The fields hold offsets from
     * the FIRST constants, and the bit widths in put bound what survives packing.
     */
    public class TTime {
        public byte hour;
        public byte minute;
        public byte second;
        public byte year; // 0 = 01jan1970
        public byte month; // 0 = jan
        public byte mday; // 0 = 1st
        public boolean valid; // false after put(-1)

        /**
         * Starts at 1970-01-01 00:00:00, marked valid.
         */
        public TTime() {
            this.hour = this.minute = this.second = 0;
            this.year = this.month = this.mday = 0;
            this.valid = true;
        }

        /**
         * The map must already hold the stored form: year counted from 1970, month and mday from
         * 0. Values are narrowed to byte without range checks, and the time becomes valid again.
         */
        public void set(ReadableMap ttime) {
            this.second = (byte)ttime.getInt("second");
            this.minute = (byte)ttime.getInt("minute");
            this.hour = (byte)ttime.getInt("hour");
            this.mday = (byte)ttime.getInt("mday");
            this.month = (byte)ttime.getInt("month");
            this.year = (byte)ttime.getInt("year");
            this.valid = true;
        }

        /**
         * Returns -1 for an invalid time. Example: 1971-02-03 04:05:06 is stored as 1,1,2,4,5,6
         * and packs to 6 + 5*64 + 4*4096 + 2*131072 + 1*4194304 + 1*67108864 = 71582022.
         */
        public int get(  ) {
            if (!valid) {
                return -1; // (0ffffffff)
            }
            // Fields are added, not ORed, so a value wider than its slot spills into the next one.
            // Years from 32 up set the top bit and give a negative int, which put still decodes
            // because it masks after shifting.
            return (int) ((long) second
                + (minute << 0x06)
                + (hour << 0x0c)
                + (mday << 0x11)
                + (month << 0x16)
                + (year << 0x1a));
        }

        /**
         * Inverse of get. -1 only clears valid and leaves the fields as they were; any other value
         * is shifted and masked, so bits beyond each field's width are dropped.
         */
        public void put(int t_) {
            if (t_ == -1) {
                valid = false;
                return;
            }
            second = (byte) ( t_ & 0x3f); // bits  0-5  (6bits) (0 - 63) 
            minute = (byte) ((t_>>0x06) & 0x3f); // bits  6-11 (6bits) (0 - 63)
            hour   = (byte) ((t_>>0x0c) & 0x1f); // bits  12-16 (5bits) (0 - 31)
            mday   = (byte) ((t_>>0x11) & 0x1f); // bits  17-21 (5bits) (0 - 31)
            month  = (byte) ((t_>>0x16) & 0xf); // bits  22-25 (4bits) (0 - 15)
            year   = (byte) ((t_>>0x1a) & 0x3f); // bits  26-31 (6bits) (0 - 63)
            valid = true;
        }
	
        /**
         * Zero changes nothing, and validity is neither checked nor changed.
         */
        public void Shift_(int diff) {
            if (diff > 0) {
                ShiftUp_(diff);
            } else if (diff < 0) {
                ShiftDn_(-diff);
            }
        }
	
        /**
         * Expects up >= 0. Seconds and minutes carry modulo 60 and hours modulo 24. If the day
         * carry stays inside the current month, only mday changes; otherwise the target is rebuilt
         * from the zero-based day of the year.
         */
        public void ShiftUp_(int up) {
            // let's start by seconds
            int sec_up = second + up;
            if (sec_up < 60) {
                second = (byte) sec_up;
            } else {
                second = (byte)(sec_up % 60);
                int min_up = sec_up / 60;
                int m_up = minute + min_up;
                if (m_up < 60) {
                    minute = (byte) m_up;
                } else {
                    minute = (byte)(m_up % 60);
                    int h_up = m_up / 60;
                    int hr_up = hour + h_up;
                    if (hr_up < 24) {
                        hour = (byte) hr_up;
                    } else {
                        hour = (byte)(hr_up % 24);
                        int dd_up = hr_up / 24;
                        int mday_up = mday + dd_up;

                        // month is zero-based while GetMonthSize takes 1 to 12, hence month+1.
                        if (mday_up < CTTime.GetMonthSize(year+TTIME_YEAR_FIRST,month+1)) {
                            mday = (byte) mday_up;
                        } else {

                            // Example: 1999-12-31 23:59:50 shifted by 15 carries one day. Here
                            // zday_up = 364 + 1 = 365, which is not below 1999's 365 days, so year
                            // becomes 2000 with zday_up 0, giving 2000-01-01 00:00:05.
                            int zday_up = GetYearDayZ() + dd_up;

                            while (true) {
                                int year_days = GetYearSize(year+TTIME_YEAR_FIRST);
                                if (zday_up < year_days) {
                                    mday_up = zday_up;
                                    // This branch only runs with zday_up below the year's size,
                                    // which equals the sum of its month sizes, so the loop always
                                    // finds a month.
                                    int month_idx = TTIME_MONTH_MAX;
                                    int cur_year = year+TTIME_YEAR_FIRST;
                                    // ix is incremented before use, so GetMonthSize sees months 1
                                    // to 12, and ix-1 turns the match back into a zero-based
                                    // month.
                                    for (int ix = 0;ix < TTIME_MONTH_MAX;) {
                                        int month_days = GetMonthSize(cur_year,++ix);
                                        if (mday_up < month_days) {
                                            month_idx = ix-1;
                                            break;
                                        } else {
                                            mday_up -= month_days;
                                        }
                                    }
                                    month = (byte)month_idx;
                                    mday = (byte)mday_up;
                                    break;
                                } else {
                                    year++;
                                    zday_up -= year_days;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Expects dn >= 0; Shift_ passes the negated difference. Each field takes the remainder
         * modulo its base and borrows one from the next field when that remainder is larger. The
         * method returns once nothing is left to carry.
         */
        public void ShiftDn_(int dn) {

            if (dn == 0) {
                return;
            }

            int sec   = this.second;
            // Fast path: the whole amount fits inside the seconds field.
            if (dn <= sec) { // don't move next registers.
                this.second =  (byte)(sec - dn);
                return;
            }

            // Example: second 10 and dn 75 give sec_dn 15 and min_dn 1. Since 15 > 10, second
            // becomes 70 - 15 = 55 and min_dn rises to 2.
            int sec_dn = dn % 60;
            int min_dn = dn / 60;

            if (sec_dn < sec) this.second = (byte)(sec - sec_dn);
            else if (sec_dn == sec) this.second = 0;
            else {
                sec+=60;
                this.second = (byte)(sec - sec_dn);
                min_dn++;
            }

            // The same pattern repeats for minutes (base 60) and hours (base 24).
            if (min_dn == 0) return;

            int min   = this.minute;
            if (min_dn <= min) {
                this.minute = (byte)(min - min_dn);
                return;
            }

            int min_dn_dn = min_dn % 60;
            int h_dn = min_dn / 60;

            if (min_dn_dn < min) {
                this.minute = (byte)(min - min_dn_dn);
            } else if (min_dn_dn == min) {
                this.minute = 0;
            } else {
                min+=60;
                this.minute = (byte)(min - min_dn_dn);
                h_dn++;
                // go move hours
            }

            if (h_dn == 0) return;

            int hr = this.hour;
            if (h_dn <= hr) { 
                this.hour = (byte)(hr - h_dn);
                return;
            }

            int h_dn_dn = h_dn % 24;
            int d_dn = h_dn / 24;
            if (h_dn_dn < hr) {
                this.hour = (byte)(hr - h_dn_dn);
            } else if (h_dn_dn == hr) {
                this.hour = 0;
            } else {
                hr+=24;
                this.hour = (byte)(hr - h_dn_dn);
                d_dn++;
                // go move days
            }

            // d_dn may be zero here, which returns with mday unchanged.
            int md = this.mday;
            if (d_dn <= md) {
                this.mday = (byte)(md - d_dn);
                return;
            } else {

                // the days to decrease exceed the current mday, so the month has to change
                int d_dn_left = d_dn;

                // To cross month and year bounds, the position is re-expressed as days counted
                // back from December 31 of the current year: the days after today plus the days to
                // subtract.
                int dim = GetYearSize(year+TTIME_YEAR_FIRST);
                // Example: 2001-03-01 00:00:00 moved down by 86400 gives d_dn 1, dim 365 and
                // GetYearDayZ 59, so d_dn_left = 1 + 365 - 59 - 1 = 306.
                d_dn_left += (dim - GetYearDayZ())-1;

                // Each whole year removed moves year back by one and uses that earlier year's size
                // for the next test.
                while(d_dn_left >= dim) {
                    d_dn_left-=dim;
                    dim = GetYearSize(--year+TTIME_YEAR_FIRST);
                }

                int month_idx = 0;
                int cur_year = year+TTIME_YEAR_FIRST;
                // Walks from December toward February, removing whole months; January is never
                // tested and is the result if no month matches. For 306 in 2001, December through
                // March sum to exactly 306, leaving 0 at February, so month_idx is 1.
                for (int ix = TTIME_MONTH_MAX; ix > 0;ix--) {
                    int month_days = GetMonthSize(cur_year,ix+1);
                    if (d_dn_left < month_days) {
                        month_idx = ix;
                        break;
                    }
                    d_dn_left-=month_days;
                }

                month = (byte)month_idx;
                // Counts back from the month's last day: 28 - 0 - 1 = 27, the stored form of
                // February 28.
                this.mday = (byte)(GetMonthSize(cur_year,month_idx+1) - d_dn_left-1);
            }
        }
	
        /**
         * Breaks seconds since the epoch into fields with no zone adjustment. Negative input
         * returns with the fields unchanged, and valid is never touched.
         */
        public void gmtime(int atime) {
            if (atime < 0) {
                return;
            }

            int years, rem, day;
            int leapyear;

            // Day counts before each month minus one, so that after the search day becomes a
            // 1-based day of the month.
            int[] monthLeap = 
                {
                    -1, 30, 59, 90,
                    120, 151, 181, 212,
                    243, 273, 304, 334, 
                    365
                };

            int[] monthNoL = 
                {
                    -1, 30, 58, 89,
                    119, 150, 180, 211,
                    242, 272, 303, 333, 
                    364
                };

            int[] monthTab;

            // Counts whole blocks of 1461 days (126230400 seconds). Each block starts at year 70 +
            // 4k, counted from 1900, and its third year has 366 days.
            years = (atime/(86400*365*4+86400));
            rem = atime-(86400*365*4+86400)*years;
            years*=4;
            years+=70;
            leapyear = 0;

            // Steps through the block as 365, 365 and 366 days; a remainder still inside the third
            // year marks a leap year.
            if (rem >= 86400*365) {
                ++years;
                rem-=86400*365;
                if (rem >= 86400*365) {
                    ++years;
                    rem -=86400*365;
                    if (rem >= 86400*365+86400) {
                        ++years;
                        rem-=86400*365+86400;
                    } else {
                        leapyear=1;
                    }
                }
            }

            day = rem / 86400;
            rem %= 86400;

            monthTab = leapyear!=0?monthLeap:monthNoL;

            // Example: day 31 in a non-leap year passes entry 30 and stops at 58. Stepping back
            // gives imonth 1 (February), and day becomes 31 - 30 = 1.
            int imonth = 1;
            while (monthTab[imonth] < day) {
                ++imonth;
            }
            --imonth;
            day -= monthTab[imonth];

            int hours = rem / 3600;

            int second = rem - hours*3600;
            int minutes = second / 60;
            years+=1900;

            // Years from 1900 become an offset from 1970, imonth is already zero-based, and the
            // 1-based day drops by one.
            this.year = (byte)(years - TTIME_YEAR_FIRST);
            this.month = (byte)(imonth + 1 - TTIME_MONTH_FIRST);  
	    this.mday = (byte)(day - TTIME_MDAY_FIRST); // mday is stored 0-based
	    this.hour = (byte)hours;
            this.minute = (byte)minutes;
            this.second = (byte)(second-minutes*60);

        }
        /**
         * Returns the stored zero-based day, unlike the outer GetMDay, which adds one.
         */
        public byte GetMDay() { return mday; }
	
        /**
         * Example: 2000-03-01 gives 31 + 28 + 1 leap day + 0 = 60.
         */
        public int GetYearDayZ() {
            short days = 0;
            for (short ix  = 0; ix < month; ix++) {
                days += nMonthLens[ix];
            }
            return days + (((month > 1) && IsYearLeap(year+TTIME_YEAR_FIRST))?1:0)
                + mday;
        }

    };

    /**
     * For each field, MIN and MAX bound the stored value and FIRST is added for the public value.
     * Only month and mday have FIRST 1.
     */
    public final static short TTIME_SECOND_MIN = 0;
    public final static short TTIME_SECOND_FIRST = 0;
    public final static short TTIME_SECOND_MAX = 59;
    public final static short TTIME_MINUTE_MIN = 0;
    public final static short TTIME_MINUTE_FIRST = 0;
    public final static short TTIME_MINUTE_MAX = 59;
    public final static short TTIME_HOUR_MIN = 0;
    public final static short TTIME_HOUR_FIRST = 0;
    public final static short TTIME_HOUR_MAX = 23;
    public final static short TTIME_MDAY_MIN = 0;
    public final static short TTIME_MDAY_FIRST = 1;
    public final static short TTIME_MDAY_MAX = 30;
    public final static short TTIME_MONTH_MIN = 0;
    public final static short TTIME_MONTH_FIRST = 1;
    public final static short TTIME_MONTH_MAX = 11;
    public final static short TTIME_YEAR_MIN = 0;
    /**
     * Six bits give stored years 0 to 63, so TTIME_YEAR_LAST is 2033 and TTIME_YEARS_COUNT is 64.
     */
    public final static short TTIME_YEAR_FIRST = 1970;
    public final static short TTIME_YEAR_MAX = TTIME_YEAR_MIN + 63;
    public final static short TTIME_YEAR_LAST = TTIME_YEAR_FIRST + TTIME_YEAR_MAX;
    public final static short TTIME_YEARS_COUNT = (TTIME_YEAR_MAX - TTIME_YEAR_MIN + 1);

    public CTTime() {
        ttime = new TTime();
    }

    public void set(ReadableMap ttime) {
        this.ttime.set(ttime);
    }

    
    /**
     * Current epoch seconds minus the stored fields read as UTC. Example: fields holding a wall
     * time three hours ahead of UTC give about -10800. Years that mkGmtTime rejects count as 0, so
     * the result becomes the whole current time.
     */
    public int GetLocalOffset() {
        int local_atime = (int)(System.currentTimeMillis()/1000);
        return local_atime - mkGmtTime(GetYear(),GetMonth(),GetMDay(),GetHour(), GetMinute(), GetSecond());
    }
    

    /**
     * Takes a packed value from get; -1 gives an invalid time.
     */
    public CTTime(int a_time_via_gmt) {
        ttime = new TTime();
        this.put(a_time_via_gmt);
    }

    // year is the full year, month and mday begin from 1
    public CTTime(int year,int month,int mday, int hour, int minute, int second) {
        // Values are narrowed to byte without range checks.
        ttime = new TTime();
        ttime.year = (byte)(year - TTIME_YEAR_FIRST);
        ttime.month = (byte)(month - TTIME_MONTH_FIRST);
        ttime.mday = (byte)(mday - TTIME_MDAY_FIRST);
        ttime.hour = (byte)(hour - TTIME_HOUR_FIRST);
        ttime.minute = (byte)(minute - TTIME_MINUTE_FIRST);
        ttime.second = (byte)(second - TTIME_SECOND_FIRST);
    } 

    public CTTime(int year, int month, int mday) { // time of the day is set to 00:00:00
        ttime = new TTime();
        ttime.year = (byte)(year - TTIME_YEAR_FIRST);
        ttime.month = (byte)(month - TTIME_MONTH_FIRST);
        ttime.mday = (byte)(mday - TTIME_MDAY_FIRST);
        ttime.hour = (TTIME_HOUR_FIRST);
        ttime.minute = (TTIME_MINUTE_FIRST);
        ttime.second = (TTIME_SECOND_FIRST);
    } 
	
    /**
     * Copies through the packed form, so an invalid source yields an invalid copy.
     */
    public CTTime(CTTime time) {
        ttime = new TTime();
        int a_time_via_gmt = time.get();
        this.put(a_time_via_gmt);
    }

    /**
     * The setters mark the result valid even when dateOnly was invalid.
     */
    public CTTime(CTTime dateOnly, boolean is_min) { // takes the date and sets the start or the end of the day
        ttime = new TTime();
        int a_time_via_gmt = dateOnly.get();
        this.put(a_time_via_gmt);
        // and now just fix the hours etc
        SetHour(is_min?TTIME_HOUR_MIN:TTIME_HOUR_MAX);
        SetMinute(is_min?TTIME_MINUTE_MIN:TTIME_MINUTE_MAX);
        SetSecond(is_min?TTIME_SECOND_MIN:TTIME_SECOND_MAX);
    }
	
    public int get() {
        return ttime.get();
    }

    public void put(int a_time_via_gmt) {
        ttime.put(a_time_via_gmt);
    }

    public boolean valid() {
        return ttime.valid;
    }
	
    /**
     * Fields become the UTC breakdown of the clock minus offsetByMSK seconds.
     */
    public void GetCurTTime(int offsetByMSK) {
        int cur_atime = (int)(System.currentTimeMillis()/1000);
        ttime.gmtime(cur_atime - offsetByMSK);
    }

  public void GetLocalTTime() {
      long millis = System.currentTimeMillis();
      TimeZone timeZone = TimeZone.getDefault();
      // TimeZone.getOffset includes daylight saving at that instant, so gmtime then yields local
      // wall-clock fields.
      millis = millis + timeZone.getOffset(millis);
      int cur_atime = (int)(millis/1000);
      ttime.gmtime(cur_atime);
  }

    public static final int GetCurTime() {
        return (int)(System.currentTimeMillis()/1000);
    }
	
    /**
     * Each getter adds its FIRST constant, so month and day come back 1-based and the year in
     * full.
     */
    public int GetYear() { return ttime.year + TTIME_YEAR_FIRST; }
    public int GetMonth() { return ttime.month + TTIME_MONTH_FIRST; }
    public int GetMDay() { return ttime.mday + TTIME_MDAY_FIRST; }
    public int GetHour() { return ttime.hour + TTIME_HOUR_FIRST; }
    public int GetMinute() { return ttime.minute + TTIME_MINUTE_FIRST; }
    public int GetSecond() { return ttime.second + TTIME_SECOND_FIRST; }
	
    /**
     * Each setter converts to the stored form and marks the time valid. The time-of-day setters
     * store their argument unchanged because those FIRST values are 0.
     */
    public void SetYear(int year) {
        ttime.year = (byte) (year - TTIME_YEAR_FIRST);
        ttime.valid = true;
    }


    public void SetMonth(int month) {
        ttime.month = (byte) (month - TTIME_MONTH_FIRST);
        ttime.valid = true;
    }

    public void SetMDay(int mday) {
        ttime.mday = (byte) (mday - TTIME_MDAY_FIRST);
        ttime.valid = true;
    }

    public void SetHour(int hour) {
        ttime.hour = (byte) (hour );
        ttime.valid = true;
    }

    public void SetMinute(int minutes) {
        ttime.minute= (byte) (minutes );
        ttime.valid = true;
    }

    public void SetSecond(int second) {
        ttime.second = (byte) (second );
        ttime.valid = true;
    }

    public void SetStartTime() {
        SetHour(TTIME_HOUR_MIN);
        SetMinute(TTIME_MINUTE_MIN);
        SetSecond(TTIME_SECOND_MIN);
    }


    public void SetEndTime() {
        SetHour(TTIME_HOUR_MAX);
        SetMinute(TTIME_MINUTE_MAX);
        SetSecond(TTIME_SECOND_MAX);
    }

    /**
     * Marks the time invalid; the fields keep their old values.
     */
    public void Set_NL() {
        this.put(-1);
    }

	
    /**
     * Compares packed ints, so two invalid times are equal.
     */
    public Boolean isEqual(CTTime b) { 
        return (this.get() == b.get());
    }

    public Boolean isEqualOrMore(CTTime b) { 
        return makeLong(this) >= makeLong(b);
    }

    /**
     * Key for ordering only, not real seconds: each month weighs 31 days and each year 12 such
     * months. Each field's largest value stays below the next weight: year 0, month 11, day 30,
     * 23:59:59 gives 32140799, while year 1 starts at 32140800.
     */
    public static long makeLong(CTTime a_test) { // s+m*60+h*60*60+d*60*60*24+m*60*60*24*31+y*60*60*24*31*12
        long y_result = a_test.ttime.year * 60 * 60 * 24 * 31 * 12 & 0xffffffffffffL;
        long m_result = a_test.ttime.month * 60 * 60 * 24 * 31 & 0xffffffffffffL;
        long d_result = a_test.ttime.mday * 60 * 60 * 24 & 0xffffffffffffL;
        long h_result = a_test.ttime.hour * 60 * 60 & 0xffffffffffffL;
        long min_result = a_test.ttime.minute * 60 & 0xffffffffffffL;
        long sec_result = a_test.ttime.second & 0xffffffffffffL;
        //final 64 bit
        return ((long) 0)+sec_result+min_result+h_result+d_result+m_result+y_result;
    }

    public Boolean isMore(CTTime b) { 
        return makeLong(this) > makeLong(b);
    }

    public Boolean isLess(CTTime b) { 
        return makeLong(this) < makeLong(b);
    }

    public Boolean isLessOrEqual(CTTime b) { 
        return makeLong(this) <= makeLong(b);
    }
	
    /**
     * Returns 0 on equal packed values; otherwise compares year through second and returns -1 or
     * +1.
     */
    public int compareTo(CTTime tenor) {
        if (isEqual(tenor)) return 0;
	
        if (this.GetYear() != tenor.GetYear()) return (this.GetYear() < tenor.GetYear()) ? -1 : +1;
        else if (this.GetMonth() != tenor.GetMonth()) return (this.GetMonth() < tenor.GetMonth()) ? -1 : +1;
        else if (this.GetMDay() != tenor.GetMDay()) return (this.GetMDay() < tenor.GetMDay()) ? -1 : +1;
        else if (this.GetHour() != tenor.GetHour()) return (this.GetHour() < tenor.GetHour()) ? -1 : +1;
        else if (this.GetMinute() != tenor.GetMinute()) return (this.GetMinute() < tenor.GetMinute()) ? -1 : +1;
        else if (this.GetSecond() < tenor.GetSecond()) return -1;
        // Reached when year through minute match and this second is not smaller; equal valid times
        // were already caught above.
        return +1; // because we have equality above
    }

	
    /**
     * Difference tA - tB in seconds, computed by two full mkGmtTime conversions.
     */
    public static final int GetDiff_Slow(CTTime tA, CTTime tB) {
        return mkGmtTime(tA.GetYear(),tA.GetMonth(),tA.GetMDay(),tA.GetHour(), tA.GetMinute(), tA.GetSecond()) 
            - mkGmtTime(tB.GetYear(),tB.GetMonth(),tB.GetMDay(),tB.GetHour(), tB.GetMinute(), tB.GetSecond());
    }


    /**
     * Gregorian rule: divisible by 4 and not by 100, or divisible by 400.
     */
    public static boolean IsYearLeap(int year_) {
        return ((((year_ % 4) == 0) && ((year_ % 100) != 0)) || 
                ((year_ % 400) == 0));
    }

    // 366 or 365 days
    public static int GetYearSize( int year_) {
        return IsYearLeap(year_)?366:365;
    }

    /**
     * month_ must be 1 to 12; other values index outside nMonthLens and throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int GetMonthSize(int year_, int month_)
    {
        int res = nMonthLens[month_-1];
        if (( month_ == 2) && 
            IsYearLeap(year_)) ++res; 
        return res;
    }

    /**
     * A positive diff moves forward and a negative one backward, in seconds.
     */
    public void Shift(int diff) {
        ttime.Shift_(diff);
    }

    /**
     * Takes a full year, month from 1 and day from 1. It returns 0 for a year outside 1970 to 2038
     * or a month outside 1 to 12, so 0 also stands for rejected input.
     */
    public static int mkGmtTime(int year,int month,int mday, int hour, int minute, int second) {
        int t;
        int i;

        if (year < TTIME_YEAR_FIRST || year > 2038
            || month < 1 || month > 12) {
            return 0;
        }
        // Counts every year as 365 days and months as non-leap first; leap days are added after.
        t = (year - TTIME_YEAR_FIRST) * 365 * 60 * 60 * 24;
        for (i = 0; i < month - TTIME_MONTH_FIRST; ++i) {
            t += 60 * 60 * 24 * nMonthLens[i];
        }
        t += 60 * 60 * 24 * (mday - TTIME_MDAY_FIRST);
        t += (hour - TTIME_HOUR_MIN) * 3600;
        t += (minute - TTIME_MINUTE_MIN) * 60;
        t += (second - TTIME_SECOND_MIN);

        // One day for each leap year before year, testing 1972, 1976 and so on. Example:
        // 1973-03-01 gives 3*365 + 59 + 1 = 1155 days, or 99792000 seconds.
        for (i = TTIME_YEAR_FIRST+2; i < year; i+=4) {
            if (IsYearLeap(i)) t +=  60*60*24;
        }
        // The current year's leap day counts only after February.
        if (IsYearLeap(year) && month > 2) t +=  60*60*24;

        return t;
    }

};
