package com.ixnotec.core.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class Common {

    public static final byte PRX_TEST_PACKET_REQ_RTT = 1;

    /**
     * Connection modes: direct, through a SOCKS5 proxy or through an HTTP proxy; these are plain
     * codes, not bit flags.
     */
    public static final int mConnNormal = 0;
    public static final int mConnSOCKS5 = 1;
    public static final int mConnHTTP   = 2;

    /**
     * Sentinel markers meaning "no value". _BAR_NULL_ sets only the low 16 bits, _SHORT_NULL_ and
     * _BYTE_NULL_ cast to -1, and the int and long markers here are all -1, which is exactly what
     * Is_NL(int) and Is_NL(long) test for.
     */
    public static final int _BAR_NULL_                 = 0x0000ffff;
    public static final short _SHORT_NULL_             = (short) 0xffff;
    public static final int _LONG_NULL_                = 0xffffffff;
    public static final long _INT64_NULL_               = 0xffffffffffffffffl;
    public static final long _TLSTEVTID_NULL_           = 0xffffffffffffffffl;
    public static final long _TBIGGESTID_NULL_          = 0xffffffffffffffffl;
    public static final long _TORDERID_NULL_            = 0xffffffffffffffffl;
    public static final long _TDEALID_NULL_             = 0xffffffffffffffffl;
    /**
     * The float and double markers are not tested by equality: Is_NL(float) and Is_NL(double)
     * treat anything above _FLOAT_NULL_EDGE_ or _DOUBLE_NULL_EDGE_ as null, and these markers lie
     * above those edges (3.06e38 > 1.70e38, 1.62e308 > 8.99e307), so small rounding of a marker
     * still reads as null.
     */
    public static final float _TRATE_NULL_               = 3.062541e38f;
    public static final double _TVOLUME_NULL_             = 1.6179238213760842e308;
    public static final float _FLOAT_NULL_EDGE_    = 1.7014117e38f;
    public static final double _DOUBLE_NULL_EDGE_  = 8988465674311579e292;
    public static final byte _BYTE_NULL_               = (byte) 0xff;
    public static final int _TTIME_UNDEF_              = 0xffffffff;

    public static final byte efntMr                    = 0;
    public static final byte efntMrs                   = 1;
    public static final byte efntMs                    = 2;

    public static final byte msNULL                    = (byte) 0xff;
    public static final byte msMarried                 = 1;
    public static final byte msSingle                  = 2;

    public static final byte genFemale                 = 2;
    public static final byte genMale                   = 1;
    public static final byte genNULL                   = (byte) 0xff;

    public static final byte wdMon                     = 0;
    public static final byte wdTue                     = 1;
    public static final byte wdWed                     = 2;
    public static final byte wdThu                     = 3;
    public static final byte wdFri                     = 4;
    public static final byte wdSat                     = 5;
    public static final byte wdSun                     = 6;

    public static final int NX_ACCTYPE_ID_NONE           = 0;

    public static final byte odDaily                   = 1;
    public static final byte odGTC                     = 2;
    /**
     * (byte) 0xff and (byte) 0xffff both keep only the low eight bits, so each _mask_ALL_ byte in
     * this block is -1 with every bit set and matches any combination of the flags it covers.
     */
    public static final byte od_mask_ALL_              = (byte) 0xff;

    /**
     * Order types are single bits from 1 to 16, so a set of types can be OR-ed into one byte and
     * tested against ot_mask_ALL_.
     */
    public static final byte otMarket                  = 1;
    public static final byte otPending                 = 2;
    public static final byte otOCO                     = 4;
    public static final byte otActivation              = 8;
    public static final byte otPosition                = 16;
    public static final byte ot_mask_ALL_              = (byte) 0xffff;

    public static final byte osbtFirst                 = 1;
    public static final byte osbtSecond                = 2;
    public static final byte osbt_mask_ALL_            = (byte) 0xffff;

    /**
     * Order status bits fill all eight bits of the byte; osDeleted_byVol is (byte) 0xff80, whose
     * low byte is 0x80, the eighth bit, stored as -128.
     */
    public static final byte osWait                    = 1;
    public static final byte osCompleted               = 2;
    public static final byte osCancelled               = 4;
    public static final byte osDeleted_byUser          = 8;
    public static final byte osDeleted_byTimeout       = 16;
    public static final byte osChanged                 = 32;
    public static final byte osDeleted_byMargin        = 64;
    public static final byte osDeleted_byVol           = (byte) 0xff80;
    public static final byte os_mask_ALL_              = (byte) 0xffff;

    public static final double VOLUME_MAX                 = 9999999999999.99;
    public static final float RATE_MAX                   = 999999.00f;

    public static final byte TradingExpir_NULL         = (byte) 0xff;
    public static final byte TradingExpir_None         = 1;
    public static final byte TradingExpir_1            = 2;
    public static final byte TradingExpir_3            = 3;
    public static final byte TradingExpir_5            = 4;
    public static final byte TradingExpir_10           = 5;
    public static final byte TradingExpir_gt10         = 6;

    /**
     * Command codes sent as 16-bit values. Each value in this block is distinct, but they are not
     * listed in numeric order, so check the whole block before picking a new code.
     */
    public static final short cmdGetOrders                      = 0x0002;
    public static final short cmdWMRefreshOperState             = 0x0005;
    public static final short cmdBreakLoading                   = 0x0004;
    public static final short cmdGetAccountSettings             = 0x0006;
    public static final short cmdChangePwd                      = 0x0007;
    public static final short cmdChangePhonePwd                 = 0x0008;
    public static final short cmdTradeSessionOpen               = 0x0009;
    public static final short cmdTradeSessionClose              = 0x000a;
    public static final short cmdTradeTime                      = 0x000b;
    public static final short cmdCloseOpenPosition              = 0x000e;
    public static final short cmdCancelMoneyBackReq             = 0x000f;
    public static final short cmdSysMsgBox                      = 0x0010;
    public static final short cmdGetLastTTVersion               = 0x0011;
    public static final short cmdAcceptBrokerPrice              = 0x0014;
    public static final short cmdRejectBrokerPrice              = 0x0015;
    public static final short cmdGetAccountPaymentInfo          = 0x0016;
    public static final short cmdUnsubscrQuotes                 = 0x0017;
    public static final short cmdCurTradeState                  = 0x0018;
    public static final short cmdCurDeleted                     = 0x0019;
    public static final short cmdNewsAccessibility              = 0x001a;
    public static final short cmdConfirmPayNews                 = 0x001b;
    public static final short cmdCloseNewsStream                = 0x001c;
    public static final short cmdGetNewsBody                    = 0x001d;
    public static final short cmdConnectErrorStop               = 0x001e;
    public static final short cmdGetSomeLastPrices              = 0x001f;
    public static final short cmdGetSomeLastPricesAndVols       = 0x0020;
    public static final short cmdGetSomeLastPricesMid           = 0x0021;
    public static final short cmdPciRename                      = 0x0022;
    public static final short cmdPciDel                         = 0x0023;
    public static final short cmdPciPositionBreakdown           = 0x0024;
    public static final short cmdSubscrManyQuotes               = 0x0025;
    public static final short cmdUnsubscrManyQuotes             = 0x0026;
    public static final short cmdRequestStopped                 = 0x0027;
    public static final short cmdGetAccountSettings3            = 0x0028;
    public static final short cmdIpRename                       = 0x0029;
    public static final short cmdIpDel                          = 0x002a;
    public static final short cmdGetInstrInfo                   = 0x002b;
    public static final short cmdCloseAllOPsOfInstrDirection    = 0x002c;

    /**
     * Subscription states are bit values with eUnSubscribed as zero, so a state word with no bits
     * set means unsubscribed; bit 1 is marked, 2 pre-subscribe, 4 subscribed, 8 pre-unsubscribe.
     */
    public static final int ePreSubscribe                     = 0x0002;
    public static final int ePreUnSubscribe                   = 0x0008;
    public static final int eMarked4Subscribe                 = 0x0001;
    public static final int eSubscribed                       = 0x0004;
    public static final int eUnSubscribed                     = 0x0000;

    /**
     * Status bits for money-back requests; mbrs_mask_ALL is -1 as a short, covering all 16 bits.
     */
    public static final short mbrsActive                      = 0x0001;
    public static final short mbrsPerfomed                    = 0x0002;
    public static final short mbrsCancelledByUser             = 0x0004;
    public static final short mbrsRejectedByManager           = 0x0008;
    public static final short mbrsProcessing                  = 0x0010;
    public static final short mbrs_mask_ALL                   = (short) 0xffff;

    public static final byte piTT_PCWindows                   = 0;
    public static final byte piTT_PocketPC                    = 1;
    public static final byte piTT_WebGate                     = 2;
    public static final byte piTT_Android                     = 4;
    public static final byte piTT_iOS                         = 8;

    public static final int SUBSCR_STREAM_HANDLE_NONE           = 0x00000000;
    public static final int MAX_DEFAULT_SUBSCRIPTION            = 20;
    public static final long MaxPingPeriod                      = 20L;
    /**
     * Operation ids range from 1 to 0xfffffffe, with 0 meaning none. They are held in long so that
     * ids above Integer.MAX_VALUE stay positive.
     */
    public static final long OPERATION_ID_MIN                   = 0x00000001;
    public static final long OPERATION_ID_MAX                   = 0xfffffffeL;
    public static final long OPERATION_ID_NONE                  = 0x00000000;

    /**
     * Record type codes are plain numbers, not bit flags: rtGraphBarInit 5 equals rtGraphBar 4 OR
     * rtAccHist 1, so they cannot be combined. The list is out of numeric order, and each value in
     * it is distinct, so check the full block before adding one.
     */
    public static final int rtNONE                            = 0x00000000;
    public static final int rtAccHist                         = 0x00000001;
    public static final int rtOrdHist                         = 0x00000002;
    public static final int rtGraphBar                        = 0x00000004;
    public static final int rtGraphBarInit                    = 0x00000005;
    public static final int rtTTDealRes                       = 0x00000006;
    public static final int rtTTBalOper2                      = 0x00000007;
    public static final int rtAccHist3                        = 0x00000008;
    public static final int rtTTBalOper                       = 0x0000000c;
    public static final int rtAccHist2                        = 0x0000000d;
    public static final int rtClosePosition2                  = 0x0000000f;
    public static final int rtOrdHist2                        = 0x0000000e;
    public static final int rtClosePosition3                  = 0x00000010;
    public static final int rtOpenPosition3                   = 0x00000011;
    public static final int rtOpenPosition_SL3                = 0x00000012;
    public static final int rtOpenPosition_TP3                = 0x00000013;
    public static final int rtOpenPosition_SL_TP3             = 0x00000014;
    public static final int rtOpenPosition_SL4                = 0x00000019;
    public static final int rtOpenPosition_SL_TP4             = 0x0000001a;
    public static final int rtOrdHist3                        = 0x0000001b;
    public static final int rtPMSValue                        = 0x00000018;
    public static final int rtPositionSwap                    = 0x00000017;
    public static final int rtTTBalOperRes                    = 0x00000016;
    public static final int rtTTMoneyBackReq                  = 0x00000015;
    public static final int rtWMOper                          = 0x00000003;
    public static final int rtSumOPData                       = 0x0000001f;
    public static final int rtValDict                         = 0x0000001c;
    public static final int rtCurrentOP                       = 0x0000001e;
    public static final int rtCurDict                         = 0x0000001d;
    public static final int rtNewsSrcsDict                    = 0x00000020;
    public static final int rtNewsLangDict                    = 0x00000021;
    public static final int rtNewsHeadline                    = 0x00000023;
    public static final int rtTTMoneyBackReq2                 = 0x00000024;
    public static final int rtCurDict_ex                      = 0x00000025;
    public static final int rtBidAsk2                         = 0x00000026;
    public static final int rtBidAskVol                       = 0x00000027;
    public static final int rtMid                             = 0x00000028;
    public static final int rtValDict2                        = 0x00000029;
    public static final int rtCurDict2                        = 0x0000002a;
    public static final int rtAccHist4                        = 0x00000036;
    public static final int rtOrdHist4                        = 0x00000037;
    public static final int rtClosePosition5                  = 0x00000034;
    public static final int rtOpenPosition5                   = 0x00000030;
    public static final int rtOpenPosition_SL5                = 0x00000031;
    public static final int rtOpenPosition_TP5                = 0x00000032;
    public static final int rtOpenPosition_SL_TP5             = 0x00000033;
    public static final int rtTTBalOper3                      = 0x00000035;
    public static final int rtCurrentOP2                      = 0x0000002f;
    public static final int rtAccHist5                        = 0x0000003f;
    public static final int rtPciHdr                          = 0x00000038;
    public static final int rtPciAssetBase                    = 0x00000039;
    public static final int rtPciAssetQuote                   = 0x0000003a;
    public static final int rtPciDict                         = 0x0000003b;
    public static final int rtCatAssetDict                    = 0x0000002b;
    public static final int rtCatAssetLink                    = 0x0000002c;
    public static final int rtCatInstrDict                    = 0x0000002d;
    public static final int rtCatInstrLink                    = 0x0000002e;
    public static final int rtDataVer                         = 0x0000003c;
    public static final int rtInt64                           = 0x0000003d;
    public static final int rtTTDealRes2                      = 0x0000003e;
    public static final int rtTTSubscrInit                    = 0x00000040;
    public static final int rtCmd32                           = 0x00000041;
    public static final int rtLong                            = 0x00000042;
    public static final int rtDWORD                           = 0x00000043;

    /**
     * Bits for received data sets; eRS_Full 0x3f is the OR of the six bits above it, so a value
     * equals eRS_Full only once all six are set.
     */
    public static final int eRS_None                          = 0x00000000;
    public static final int eRS_ValDict                       = 0x00000001;
    public static final int eRS_CurDict                       = 0x00000002;
    public static final int eRS_PosList                       = 0x00000004;
    public static final int eRS_SumPosList                    = 0x00000008;
    public static final int eRS_CatInstrDict                  = 0x00000010;
    public static final int eRS_CatInstrLinks                 = 0x00000020;
    public static final int eRS_Full                          = 0x0000003f;

    /**
     * Result codes numbered 0 to 10 in sequence; they are not flags.
     */
    public static final int rptNONE                           = 0x00000000;
    public static final int rptDealRes                        = 0x00000001;
    public static final int rptSwapRes                        = 0x00000002;
    public static final int rptBalOperRes                     = 0x00000003;
    public static final int rptPciDictFull                    = 0x00000004;
    public static final int rptPciAdd                         = 0x00000005;
    public static final int rptPciChange                      = 0x00000006;
    public static final int rptPciDel                         = 0x00000007;
    public static final int rptPciDealRes                     = 0x00000008;
    public static final int rptSubscrManyQuotesRes            = 0x00000009;
    public static final int rptUnsubscrManyQuotesRes          = 0x0000000a;

    /**
     * Packs two ints into one long. bid1 goes in the low 32 bits, masked with 0xffffffffL so its
     * sign does not fill the high half, and bid2 goes in the high 32 bits. Example: bid1 = -1,
     * bid2 = 1 gives 0x00000001ffffffff.
     */
    public static final long ComposeBigID(int bid1, int bid2) { return (((long)bid1) & 0xffffffffL)|(((long)bid2)<<32);}
    public static final void ParseBigID(long id, int pi1, int pi2) {}
    /**
     * Reverses ComposeBigID. The int cast keeps the low 32 bits, and ParseBigID2 first shifts the
     * high half down. For any ints a and b, ParseBigID1(ComposeBigID(a, b)) == a and
     * ParseBigID2(ComposeBigID(a, b)) == b.
     */
    public static final int ParseBigID1(long id) { return (int)id;}
    public static final int ParseBigID2(long id) { return (int)(id >> 32);}
    /**
     * LOWORD keeps bits 0-15 and HIWORD keeps bits 16-31, each as a signed short; for 0x12345678
     * they give 0x5678 and 0x1234.
     */
    public static final short LOWORD(int ival) { return ((short)ival);}
    public static final short HIWORD(int ival) { return (short)(((long)ival >> 16) & 0x0000ffff); }
    /**
     * Inverse of LOWORD and HIWORD. w1 is masked to 16 bits so a negative w1 cannot set the high
     * half, and shifting w2 left by 16 drops its sign extension. MAKELPARAM((short) 0x5678,
     * (short) 0x1234) is 0x12345678.
     */
    public static final int MAKELPARAM(short w1, short w2) { return ((w1 & 0xffff) | w2 << 16); }

    public static final String TT_RESULTS               = "res.txt";
    public static final String TT_COMPANY_UNKNOWN       = "0";
    public static final String CURRENCY_DICT            = "CurrenciesDict2.dat";
    public static final String VALUTA_DICT              = "ValutaDict.dat";
    public static final String ACCOUNH_HISTORY_TYPES    = "AHTypesDict.dat";
    public static final String ORDERS_HISTORY_TYPES     = "OHTypesDict.dat";
    public static final String CATINSTR_DICT            = "CatInstrDict.dat";
    public static final String CATINSTR_LINKS           = "CatInstrLinks.dat";

    /**
     * Bit flags whose NULL is -1. Because -1 has every bit set, test for NULL before testing any
     * single bit, or the NULL value reads as every flag on.
     */
    public static final int icmt_NULL = 0xffffffff;
    public static final int icmtPercentPerDeal = 0x0001; // % за сделку
    public static final int icmtPercents2      = 0x0002; // %/%
    public static final int icmtMoney2         = 0x0004; // $/$
    public static final int icmtPoints2        = 0x0008; // Пункты/Пункты

    public static final int if_NULL = 0xffffffff;
    public static final int ifFixedRollover = 0x0001;
    public static final int ifMajor         = 0x0002;

    public static final int ic_NULL = 0xffffffff;
    public static final int icFOREX = 0x0001;
    public static final int icCFD   = 0x0002;

    /**
     * Instrument trading state bits read by isTradeStarted, isTradeEnabled and isCloseOnly; in
     * those methods itsNoTrades overrides all the other bits.
     */
    public static final int its_NULL = 0xffffffff;
    public static final int itsNoTrades = 0x0001; // запрещено торговать
    public static final int itsNoBars = 0x0002; // нет баровых графиков
    public static final int itsQuotesBlocked = 0x0004; // бит блокировки потока котировок
    public static final int itsTradeSessionStarted = 0x0008; // торговая сессия открыта
    public static final int itsCloseOnly = 0x0010;

    public static final int itdf_NULL = 0xffffffff;
    public static final int itdfUseExternalSpread = 0x0001;
    public static final int itdfFloatingSpread = 0x0002; // плавающий спред

    public static final int DIG_VOLUME       = 0x0002;
    public static final int DIG_PRICE        = 0x0005;
    public static final int DIG_LONGPRICE    = 0x0008;

    /**
     * Global instrument id types live in the top bits of the id. isInstrumentType_Usual needs the
     * whole top byte clear, while the PCI test looks at bit 30 and the UserLocal test at bit 28.
     */
    public static final int INSTR_ID_GLOBAL_TYPE_USUAL = 0x00000000;
    public static final int INSTR_ID_GLOBAL_TYPE_PCI = 0x40000000;
    public static final int INSTR_ID_GLOBAL_TYPE_USERLOCAL = 0x10000000;

    public static final int CURRENCY_FILE_VERSION_2 = 2;
    public static final int CURRENCY_FILE_VERSION_4 = 4;
    public static final int CURRENCY_FILE_VERSION_5 = 5;
    public static final int CURRENCY_FILE_VERSION = 6;

    /**
     * FLT_MAX and FLT_MIN equal Float.MAX_VALUE and Float.MIN_NORMAL, the smallest normal float,
     * not Float.MIN_VALUE; the DBL pair likewise matches Double.MAX_VALUE and Double.MIN_NORMAL.
     */
    public static final float FLT_MAX = (float)3.40282346638528860e+38;
    public static final float FLT_MIN = (float)1.17549435082228751e-38;

    public static final double DBL_MAX = 1.7976931348623157e+308;
    public static final double DBL_MIN = 2.2250738585072014e-308;

    /**
     * Volume tolerance of half a hundredth: a volume that rounds to 0.00 at two decimals counts as
     * zero in isVolZero, and two volumes that close count as equal in isVolSameABS.
     */
    public static final double _VOL_ABS_MIN_ = 0.005;

    /** Пропускает только символы ASCII. */
    public static class EnglishFilter implements InputFilter {
            /**
             * Rejects the whole inserted chunk if any char in source[start, end) is above 127.
             * Returning "" drops the entire insertion, not just the offending char, so a paste of
             * three letters with one accented letter inserts nothing. Returning source keeps the
             * text as typed, and an empty insertion passes through.
             */
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                int i = start;

                while (i < end) {
                    if (source.charAt(i) > 127) {
                        return "";
                    }
                    i++;
                }
                return source;
            }

        }
    public static final int max_exponent = 1024;
    /**
     * Chart intervals in minute units: H4 = 4 * 60 = 240, D1 = 24 * 60 = 1440, W1 = 7 * 1440 =
     * 10080. FixedGraphInterval_COUNT matches the eight values listed, and toCrossTimeLabel
     * chooses its label format from them.
     */
    public static final int FixedGraphInterval_M1   = 1;
    public static final int FixedGraphInterval_M5   = 5;
    public static final int FixedGraphInterval_M15  = 15;
    public static final int FixedGraphInterval_M30  = 30;
    public static final int FixedGraphInterval_H1   = 60;
    public static final int FixedGraphInterval_H4   = 240;
    public static final int FixedGraphInterval_D1   = 1440;
    public static final int FixedGraphInterval_W1   = 10080;
    public static final int FixedGraphInterval_COUNT = 8;

    /**
     * Quote change bits, with an up bit and a down bit for each of BID, ASK, HIGH and LOW, so one
     * update word can report several fields at once; QM_EMPTY means nothing changed.
     */
    public static final int QM_EMPTY              = 0x0000;
    public static final int QM_BID_UP             = 0x0001; // цена BID повысилась
    public static final int QM_BID_DN             = 0x0002; // цена BID понизилась
    public static final int QM_ASK_UP             = 0x0004; // цена ASK повысилась
    public static final int QM_ASK_DN             = 0x0008; // цена ASK понизилась
    public static final int QM_HIGH_UP            = 0x0010; // цена HIGH повысилась
    public static final int QM_HIGH_DN            = 0x0020; // цена HIGH понизилась
    public static final int QM_LOW_UP             = 0x0040; // цена LOW повысилась
    public static final int QM_LOW_DN             = 0x0080; // цена LOW понизилась
    public static final int QM_VOLUME             = 0x0100; // объём обновился
    public static final int QM_TIME               = 0x0200; // время обновилось

    public static final int ahaDeal               = 0x00000001; // начисление прибыли по сделке
    public static final int ahaBalOper            = 0x00000002; // операции по лицевому счёту
    public static final int ahaShortMargin        = 0x00000004; // коммиссия за шорт маржу

    /**
     * Connection error codes, with 0 meaning success; plain values, not flags.
     */
    public static final int CONNECT_NO_ERR          = 0;
    public static final int CONNECT_ERR_HOST_NOT_FOUND   = 1;
    public static final int CONNECT_ERR_CLOSED           = 2;
    public static final int CONNECT_ERR_CONNECT          = 3;
    public static final int CONNECT_ERR_DISCONNECT       = 4;
    public static final int CONNECT_ERR_INVALID_CRC      = 5;

    public static final int aatDemo     = 0;
    public static final int aatReal     = 1;

    /**
     * Mutable globals read by every formatter and parser here. cDecimal replaces ',' in formatted
     * numbers and marks the fraction in rendering_number_fld and toSwapPrice. cDigit (code 160,
     * the no-break space) is the group separator that rendering_number_fld inserts and trimAll
     * removes. Changing them at runtime changes all later output and parsing.
     */
    public static char cDecimal     = '.';
    public static byte cDecimalExp  = '.';
    public static char cSeparator   = ';';
    public static char cReplacement = '_';
    public static char cDigit       = 160; // dec value = 160

    public static Locale locale = Locale.ENGLISH; // тип локализации

    public static    final int LANG_CZECH = 0x0405;
    public static    final int LANG_ENGLISH = 0x0409;
    public static    final int LANG_CHINESE_TRADITIONAL = 0x0404;
    public static    final int LANG_CHINESE_SIMPLIFIED = 0x0804;
    public static    final int LANG_ARABIC = 0x0401;
    public static    final int LANG_FRENCH = 0x040C;
    public static    final int LANG_GERMAN = 0x0407;
    public static    final int LANG_HINDI = 0x0439;
    public static    final int LANG_INDONESIAN = 0x0421;
    public static    final int LANG_JAPANESE = 0x0411;
    public static    final int LANG_POLISH = 0x0415;
    public static    final int LANG_PORTUGUESE = 0x0416;
    public static    final int LANG_RUSSIAN = 0x0419;
    public static    final int LANG_SPANISH = 0x0C0A;
    public static    final int LANG_TURKISH = 0x041F;
    public static    final int LANG_FARSI = 0x0429;
    public static    final int LANG_VIETNAMESE = 0x042A;

    public static final boolean DEBUG = false;

    static int res = 0;

/**
 * Operation kinds for client events. A nested enum is implicitly static, and inserting a constant
 * shifts the ordinal() of every constant after it.
 */
public enum ClOperType {
    eNone,
    eUDPRecv,
    eTimer,
    eStartConnect,
    eDisconnected,
    eConnecting,
    eWaitingConnect,
    eConnected,
    eAuthoriting,
    eAuthorized,
    eAuthorizationFailed,
    eAuthorizationFailedEx,
    eTotalDisconnected,
    ePing,
    eNewTTVersion,
    eChangePassword,
    eChangePhonePassword,
    eSystemMessage,
    eQuote,
    eBar,
    eQuoteVal1,
    eOrders,
    eOpenPositions,
    eSumOpenPositions,
    eAccountInfo,
    eAccountPaymentInfo,
    eGraphHistory,
    eGraphHistoryInit,
    eCurrencies,
    eQuoteSubscribe,
    eQuoteUnSubscribe,
    eMakeDeal,
    eClosePosition,
    eUnlockPositions,
    eDeletePosition,
    eChangeBalance,
    eChangeMarginData,
    eNewBrokerPrice,
    eMakeOrder,
    eSetOrder,
    eChangeOrder,
    eChangeTSOrder,
    eDeleteOrder,
    eExecuteOrder,
    eOpenNewAccount,
    eWithdrawals,
    eBreakWithdrawals,
    eCreateWithdrawal,
    eCancelWithdrawal,
    eAccountHistory,
    eOrderHistory,
    eBreakAccountHistory,
    eBreakOrderHistory,
    eChartViewInit,
    eInstrumentInfo
}
    public static enum ConnState {
        stCreated,
        stClosed,
        stProxyConnecting,
        stConnecting,
        stConnected,
        stAuthoriting,
        stWaitingAnswer,
        stStarted
    }

    public static enum EVENT_TYPE {
        etCONNECT,
        etDISCONNECT,
        etDEAL_CONF,
        etORDER_CONF,
        etERROR
    }

    public static double modf(double value)
    {
        // Fractional part by truncating toward zero, keeping the sign: 2.75 gives 0.75 and -2.75
        // gives -0.75.
        return value - (long)value;
    }

    public static double modf(float value)
    {
        // The float is widened to double before subtracting, so the result carries the float's
        // binary error: 0.1f gives about 0.10000000149.
        return value - (long)value;
    }

    public static double intf(float value)
    {
        // Whole part toward zero, returned as double: -2.75 gives -2.0. roundD relies on this to
        // drop the fraction after adding or subtracting a half.
        return (long)value;
    }

    public static double intf(double value)
    {
        return (long)value;
    }

    public static final boolean isDigit(char c)
    {
        return (c >= '0' && c <= '9');
    }

    public static int pow10i(int n)
    {
        int _10n = 1;
        // n <= 0 gives 1. The int result is exact only up to n = 9, because 10^10 exceeds
        // Integer.MAX_VALUE.
        while (n--> 0)
            _10n *= 10;
        return _10n;
    }

    public static float pow01i(int n)
    {
        float _01n = 1.0f;
        // Each step multiplies by the double 0.1 and rounds back to float, so pow01i(6) is close
        // to, but not exactly, 1e-6.
        while (n--> 0)
            _01n *= 0.1;
        return _01n;
    }

    public static float rateABS(float rate)
    {
        return ((rate<0) ? -rate : rate);
    }

    public static double volABS(double volume)
    {
        return ((volume<0) ? -volume : volume);
    }

    public static double roundD(double v, int multiplier)
    {

        // Rounds half away from zero to steps of 1/multiplier: (multiplier*10*v ± 5)/10 equals
        // multiplier*v ± 0.5, and intf then truncates toward zero. Example with multiplier 10:
        // 1.25 gives 125 + 5 = 130, /10 = 13, /10 = 1.3, and -1.25 gives -1.3.
        return intf((v<0) ? (multiplier*10*v - 5)/10 : (multiplier*10*v + 5)/10) / multiplier;
    }

    public static float roundD(float v, int multiplier)
    {
        // Widened to double so that multiplier*10*v does not lose float precision before
        // truncation.
        double dv = v;
        return (float)(intf((dv<0) ? (multiplier*10*dv - 5)/10 : (multiplier*10*dv + 5)/10) / multiplier);
    }

    public static double round(double v, int N) {
        // N decimal places through a multiplier of 10^N, so round(x, 2) rounds to hundredths; N
        // above 9 leaves pow10i's range.
        return roundD(v, pow10i(N));
    }

    public static float round(float v, int N)
    {
        return roundD(v, pow10i(N));
    }

    public static double roundVolume(double v)
    {
        // Two decimal places, the step of which _VOL_ABS_MIN_ is half.
        return roundD(v, 100);
    }

    public static boolean isVolZero(double volume)
    {
        // The check is strict: 0.0049 counts as zero and 0.005 does not.
        return volABS(volume) < _VOL_ABS_MIN_;
    }

    public static boolean isRateZero(float vol, int dig)
    {
        // The threshold is half of one unit in the (dig + 1)th decimal: dig = 5 gives 0.1^6 / 2 =
        // 5e-7, so a rate of 4e-7 counts as zero.
        return (rateABS(vol) < pow01i(dig+1)/2);
    }

    // Функция сравнения двух объемов.
    public static boolean isVolSameABS(double a, double b) {
        // Example: 1.01 and 1.00 differ by about 0.01, which is above 0.005, so they are not the
        // same.
        return isVolZero((a-b));
    }

    public static boolean isVolLE_ABS(double a, double b) {
        // a < b alone would miss volumes that are equal within tolerance; with the extra test,
        // 1.004 <= 1.0 holds.
        return a<b || isVolSameABS(a, b);
    }

    public static int valcmp(boolean a, boolean b) {
        // Returns 1, 0 or -1, with false ordered before true.
        return (a ?  1 : 0) - (b ?  1 : 0);
    }

    public static int valcmp(long a, long b){
        // The null marker -1 compares as 0, so an unset value equals a real 0, and a real -1 is
        // also read as 0.
        if(Is_NL(a)) a = 0;
        if(Is_NL(b)) b = 0;

        return (a > b) ? 1 : (a < b ? -1 : 0);
    }

    public static int valcmp(float a, float b){
        // Values above the null edge compare as 0. NaN makes both comparisons false, so it
        // compares equal to anything.
        if(Is_NL(a)) a = 0;
        if(Is_NL(b)) b = 0;

        return (a > b) ? 1 : (a < b ? -1 : 0);
    }
    public static int valcmp(double a, double b)
    {
        if(Is_NL(a)) a = 0;
        if(Is_NL(b)) b = 0;

        return (a > b) ? 1 : (a < b ? -1 : 0);
    }

    public static int valcmp(CTTime a, CTTime b)
    {

        // Invalid times sort before valid ones and two invalid times are equal, so get() is
        // compared only when both times are valid.
        if(!a.valid() && !b.valid()) return 0;
        if(!a.valid()) return -1;
        if(!b.valid()) return 1;

        // The result is the raw difference of the two get() values, not clamped to -1..1 like the
        // numeric overloads.
        return a.get() - b.get();
    }

    public static boolean ptInRect(Rect r, Point p)
    {
        // All four edges are inclusive, unlike Rect.contains, which excludes the right and bottom
        // edges.
        return (p.x>=r.left && p.x<=r.right && p.y>=r.top && p.y<=r.bottom);
    }

    public static Rect inflateRect(final Rect r, int dx, int dy)
    {
        // Positive dx and dy move every edge inward, shrinking the rectangle by 2*dx and 2*dy;
        // negative values grow it. A new Rect is returned and r is left unchanged. Example:
        // (0,0,10,10) with 2 and 1 gives (2,1,8,9).
        return new Rect(r.left+dx, r.top+dy, r.right-dx, r.bottom-dy);
    }

    /**
     * -1 is the null marker for int and long values, the same bits as _LONG_NULL_ and the 64-bit
     * markers above.
     */
    public static final boolean Is_NL(int val) { return (val==-1); }
    public static final boolean Is_NL(long val) { return (val==-1); }
    /**
     * The argument only selects the overload; the result is the marker whatever value is passed.
     */
    public static final int Set_NL(int val) { return -1; }
    public static final long Set_NL(long val) { return -1; }
    /**
     * A time is null when get() returns -1. Set_NL(CTTime) returns that raw -1, not a CTTime.
     */
    public static final boolean Is_NL(CTTime val) { return val.get() == -1; }
    public static final int Set_NL(CTTime val) { return -1; }

    public static final float Set_NL(float value) {
        // Returns the rate and volume markers, which lie above the edges tested by Is_NL(float)
        // and Is_NL(double), so Is_NL(Set_NL(x)) is true.
        return _TRATE_NULL_;
    }
    public static final double Set_NL(double value) {
        return _TVOLUME_NULL_;
    }
    public static void MessageBox(Context context, String message) {}
    public static void MessageBox(Context context, String message, String caption) {}
    public static void MessageBox(Context context, int id, String caption)
    {
        // Resolves the string resource and delegates to the string overload; the int-caption
        // variant below resolves both ids the same way.
        Common.MessageBox(context, context.getResources().getString(id), caption);
    }
    public static void MessageBox(Context context, int id, int idCaption)
    {
        Common.MessageBox(context, context.getResources().getString(id), context.getResources().getString(idCaption));
    }

    /**
     * Any value above the edge counts as null, not only the exact marker. Float.MAX_VALUE and
     * positive infinity therefore read as null, while large negative values do not.
     */
    public static final boolean Is_NL(float f) {return f>_FLOAT_NULL_EDGE_;}
    public static final boolean Is_NL(double f) {return f>_DOUBLE_NULL_EDGE_;}

    /**
     * Returns str with a cDigit group separator after every three integer characters. It works
     * back to front into a reversed buffer and flips the buffer at the end. Existing cDigit
     * characters in the integer part are skipped, so regrouping an already grouped string gives
     * the same result. Example: "1234567.89" becomes "1[cDigit]234[cDigit]567.89", and "-123456.0"
     * becomes "-123[cDigit]456.0", with no separator after the minus.
     */
    public static String rendering_number_fld(String str)
    {
        int sl = str.length();
        // Twice the input length is enough room, since at most one separator is added for every
        // three characters.
        int Size = sl+sl;
        char[] nb = str.toCharArray();
        char[] rb = new char[Size];

        /* поиск сепаратора дроби */
        int j, l;
        j = sl-1; l = j;
        // Both cDecimal and ',' count as the fraction mark; l ends at -1 when the string has
        // neither.
        for (; l>=0;l--) {
            if (nb[l]==cDecimal || nb[l]==',') {
                break;
            }
        }

        Size = 0;

        if(l>=0) {
            // Copies the fraction and its mark unchanged, last char first; Size < sl keeps this
            // copy within the input length.
            for(; j>=l && Size<sl; j--, Size++) {
                rb[Size] = nb[j];
            }
            j = l-1;
        }
        // l now counts the integer characters copied, a '-' included, so a separator can go after
        // every third one.
        l = 0;
        for(; j>=0 && Size<rb.length; j--) {
            if(nb[j]!=cDigit) {
                rb[Size] = nb[j];
                /* обработка разделителя групп */
                l++;
                // No separator is placed before the first character, or between a leading '-' and
                // the first digit group.
                if((l%3)==0 && j!=0 && nb[j-1]!='-') {
                    Size++;
                    rb[Size] = cDigit;
                }
                Size++;
            }
        }


        // The buffer was filled back to front, so its first Size characters are reversed to
        // restore reading order.
        l = Size-1;
        j = 0;

        for(; j<l; j++, l--) {
            char tmp = rb[j];
            rb[j] = rb[l];
            rb[l] = tmp;
        }

        return new String(rb, 0, Size);
    }

    /**
     * Regroups an Editable in place. The first pass deletes every cDigit and finds j, the last
     * integer index. The second pass inserts cDigit before every third integer character counted
     * from the right. Example: "1234567" becomes "1[cDigit]234[cDigit]567", and an already grouped
     * text is regrouped after an edit.
     */
    public static void rendering_number_fld(Editable nb)
    {
        int l, j, sl = nb.length()-1; l = j = sl;

        /* поиск сепаратора дроби */
        for(; l>=0; l--) {
            if (nb.charAt(l) == cDigit) {
                nb.delete(l, l + 1); /* убираем предыдущие разделители разрядов */
                // Deleting at l shifts every later character one place left, so j is decremented
                // to keep pointing at the same character.
                j--;
            }
            else if(nb.charAt(l)==cDecimal ||nb.charAt(l)==',')
                j = l-1;
        }

        /* расстановка разделителей разрядов */
        l = 0;
        for(; j>=0; j--) {
            l++;
            if((l % 3)==0 && (j!=0)) {
                // A separator here would land right after a leading '-'; only that '-' is left to
                // scan, so returning simply ends the grouping.
                if(j==1 && nb.charAt(j-1)=='-') return;
                // Inserting at j pushes characters from j onward to the right, and the loop
                // carries on with j - 1, which is unaffected. String.format with %1$c turns cDigit
                // into a one-character string.
                nb.insert(j, String.format(Locale.ENGLISH, "%1$c", cDigit));
            }
        }
    }

    public static String toString(float v, int dp, boolean do_format_)
    {
        // A null-marker float gives an empty string instead of its huge value.
        if (Is_NL(v)) return new String("");

        /* turn the float into a string */

        String str = String.format(Locale.ENGLISH, "%." + String.valueOf(dp) + "f", v).replace(',', cDecimal);
        // Unformatted output has no group separators. toPrice and toPriceH depend on this, because
        // they count and index the digits of this string.
        if(!do_format_) return str;

        return rendering_number_fld(str);
    }

    public static String toString(float v, int dp)
    {
        return toString(v, dp, true);
    }

    /**
     * Wraps the text in U+202A (left-to-right embedding) and U+202C (pop directional formatting)
     * so the number keeps its digit order inside right-to-left text; trimAll strips both marks
     * before parsing.
     */
    public static String toStringEx(float v, int dp) {
        return "\u202A"+toString(v, dp)+"\u202C";
    }

    /**
     * Returns the unformatted price with two highlighted tails: the last digs digits at 0.8 size,
     * then the next dig digits to their left at 1.5 size. Non-digit characters are skipped when
     * counting but fall inside a span if they lie between its digits. With digs = 0 only the large
     * span is set, and with both zero the text is plain. Example: 1.23456 with dp 5, digs 1 and
     * dig 2 gives "1.23" normal, "45" large and "6" small.
     */
    public static Spannable toPrice(float v, int dp, int digs, int dig)
    {
        String str = toString(v, dp, false);

        Spannable span = new SpannableString(str);

        // декомпозиция числового значения по принадлежности индексов строки
        int pos = str.length()-1;
        // A null-marker value formats as "", which makes pos -1 and skips all styling.
        if(pos>=0 && (digs>0 || dig>0)) {
            boolean hi = digs>0;
            int cnt = 0;
            int _to = pos;
            for(;pos>=0;pos--) {
                char s = str.charAt(pos);
                if (!isDigit(s)) continue;

                cnt++;
                // Reaching index 0 closes a span early when the number has fewer digits than asked
                // for.
                if(digs>0 && hi && (cnt==digs || pos==0)) {
                    hi = false;

                    RelativeSizeSpan span1 = new RelativeSizeSpan(0.80f);
                    span.setSpan(span1, pos, _to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cnt = 0;
                    // The large span ends just left of the small one, so the two never overlap.
                    _to = pos-1;
                } else if(dig>0 && !hi && (cnt==dig || pos==0)) {
                    RelativeSizeSpan span1 = new RelativeSizeSpan(1.5f);
                    span.setSpan(span1, pos, _to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return span;
    }

    /**
     * Sets the same digit spans as the four-argument toPrice and appends postfix after the number.
     * Indexes come only from the number part, so the postfix is never resized.
     */
    public static Spannable toPrice(float v, int dp, int digs, int dig, String postfix)
    {
        String str = toString(v, dp, false);

        Spannable span = new SpannableString(str+postfix);

        // декомпозиция числового значения по принадлежности индексов строки
        int pos = str.length()-1;
        if(pos>=0 && (digs>0 || dig>0)) {
            boolean hi = digs>0;
            int cnt = 0;
            int _to = pos;
            for(;pos>=0;pos--) {
                char s = str.charAt(pos);
                if (!isDigit(s)) continue;

                cnt++;
                if(digs>0 && hi && (cnt==digs || pos==0)) {
                    hi = false;

                    RelativeSizeSpan span1 = new RelativeSizeSpan(0.80f);
                    span.setSpan(span1, pos, _to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cnt = 0;
                    _to = pos-1;
                } else if(dig>0 && !hi && (cnt==dig || pos==0)) {
                    RelativeSizeSpan span1 = new RelativeSizeSpan(1.5f);
                    span.setSpan(span1, pos, _to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return span;
    }

    /**
     * Prefix variant that sets only the 0.8 span on the last digs digits. The scan stops at pos0,
     * the last index of the prefix, so prefix characters are never counted or styled, and digs <=
     * 0 leaves the text plain. Example: a two-character prefix before "1.2345" with digs = 2 puts
     * the span on indexes 6 and 7, the "45".
     */
    public static Spannable toPrice(String prefix, float v, int dp, int digs)
    {
        String str = toString(v, dp, false);

        Spannable span = new SpannableString(prefix+str);


        // Indexes here point into the combined prefix + number text, which is why the loop reads
        // span.charAt rather than str.charAt.
        int pos = str.length()-1+prefix.length();
        int pos0 = prefix.length()-1;

        if(pos>pos0) {
            boolean hi = digs>0;
            int cnt = 0;
            int _to = pos;
            for(;pos>pos0;pos--) {
                char s = span.charAt(pos);
                if (!isDigit(s)) continue;

                cnt++;
                if(digs>0 && hi && (cnt==digs || pos==(pos0+1))) {
                    hi = false;

                    RelativeSizeSpan span1 = new RelativeSizeSpan(0.80f);
                    span.setSpan(span1, pos, _to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;

                }
            }
        }

        return span;
    }

    /**
     * Formats "v1/v2" and shrinks the last digs digits of each side to 0.8. The second value is
     * done first, then the scan jumps to the end of the first value. Example: 1.2345 and 1.2350
     * with dp 4 and digs 2 give "1.2345/1.2350" with "45" and "50" small; digs <= 0 leaves the
     * text plain.
     */
    public static Spannable toPrice(float v1, float v2, int dp, int digs)
    {
        String str1 = toString(v1, dp, false);
        String str2 = toString(v2, dp, false);

        // составим нужную строку
        String str = str1 + "/" + str2;

        Spannable span = new SpannableString(str);

        int _to = str.length()-1;
        int pos = _to;
        int to1 = pos;

        // pos1 is the first index of the second value; reaching it ends the first span even when
        // v2 has fewer than digs digits.
        int pos1 = str.indexOf("/")+1;

        int cnt = 0;
        boolean hi = true;
        if(pos>=0 && digs>0) {
            for(;pos>=0;pos--) {
                char s = str.charAt(pos);
                if (!isDigit(s)) continue;

                cnt++;
                if(hi && (cnt==digs || pos==pos1)) {
                    hi = false;

                    RelativeSizeSpan span1 = new RelativeSizeSpan(0.80f);
                    span.setSpan(span1, pos, _to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cnt = 0;
                    // Moves to the '/' index. _to and to1 mark it, and pos is set there so the
                    // loop's pos-- resumes on the last character of v1. The second span ends at
                    // to1, which is exclusive, so the '/' keeps its normal size.
                    pos1 = pos1-1;
                    _to = pos1;
                    pos = pos1;
                    to1 = _to;
                    pos1 = 0;
                    hi = false;
                } else if(!hi && (cnt==digs || pos==0)) {
                    RelativeSizeSpan span1 = new RelativeSizeSpan(0.80f);
                    span.setSpan(span1, pos, to1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }

            }
        }
        return span;
    }

    /**
     * Builds a signed points value. The absolute value is formatted at two decimals, zero-padded
     * to digits + 1 digits, grouped and then given its sign. The tail from the digits-th digit
     * counted from the right is shown at 0.8 size.
     */
    public static Spannable toPoints(double v, int digits)
    {
        double _v = Math.abs(v);
        int cnt = 0;

        // The absolute value is used here, so the sign is added only after padding and grouping
        // and never sits between the zeros and the digits.
        String str = toString(_v, false);
        int l = str.length()-1;
        int j = 0;
        for(;l>=0;l--) {
            char s = str.charAt(l);
            if (isDigit(s)) {
                j++;
            }
        }

        // Left-pads with zeros until the number has digits + 1 digits, so the small tail never
        // starts at the first digit: 0.05 with digits = 3 has three digits and becomes "00.05".
        for(;j<=digits;j++) {
            str = "0"+str;
        }

        str = rendering_number_fld(str);

        // v >= 0 takes '+', so zero with digits = 2 shows as "+0.00".
        str = ((v>=0) ? "+" : "-") + str;

        Spannable span = new SpannableString(str);

        int _to = str.length()-1;
        int pos = _to;

        // With digits = 3, "-00.05" gets its small span from index 2, covering "0.05"; digits <= 0
        // leaves the text unstyled.
        if(digits>0) {
            for(;pos>=0;pos--) {
                char s = str.charAt(pos);
                if(isDigit(s) && (++cnt)==digits) break;
            }
            // нужная цифра не найдена: выделяем только последний символ
            if(pos<0) pos = _to;
            RelativeSizeSpan span1 = new RelativeSizeSpan(0.80f);
            span.setSpan(span1, pos, _to+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static String toPriceH(float v, int dp, int digs)
    {
        String str = toString(v, dp, false);

        // декомпозиция числового значения по принадлежности индексов строки
        int pos = str.length()-1;
        // Wraps the last digs digits, and any marks between them, in <small> tags; digs <= 0
        // returns the plain number.
        if(digs>0) {
            int cnt = 0;
            for(int l = pos;l>=0;l--) {
                char s = str.charAt(l);
                if (isDigit(s) && (++cnt)==digs) {
                    pos = l;
                    break;
                }
            }
            // If there are fewer than digs digits, pos keeps the last index, so only the final
            // character goes inside the tags. Example: "1.23456" with digs = 2 gives
            // "1.234<small>56</small>".
            return str.substring(0, pos) + "<small>" + str.substring(pos) + "</small>";
        }
        return str;
    }

    public static String toPointsH(int value, int digits)
    {
        // -1 is the int null marker and formats as "", which the padding below then fills with
        // digits + 1 zeros.
        String str = toString(value);
        int pos = str.length()-1;

        int cnt = 0;
        int l = pos;
        for(;l>=0;l--) {
            char s = str.charAt(l);
            if (isDigit(s))
                cnt++;
        }

        // Pads to digits + 1 digits, so value 5 with digits 1 becomes "05" and ends as
        // "0<small>5</small>".
        for(;cnt<=digits;cnt++)
            str = "0"+str;

        cnt = 0;
        if(digits>0) {
            pos = str.length()-1;
            for(l = pos;l>=0;l--) {
                char s = str.charAt(l);
                if (isDigit(s) && (++cnt)==digits) {
                    pos = l;
                    break;
                }
            }
            return str.substring(0, pos) + "<small>" + str.substring(pos) + "</small>";
        }
        return str;
    }

    public static String toSwapPrice(double v, int dp)
    {
        // декомпозиция числового значения по принадлежности индексов строки
        String str = String.format(Locale.ENGLISH, "%." + String.valueOf(dp) + "f", v).replace(',', cDecimal);

        // l starts on the sixth fractional digit, so trimming starts there. A number formatted
        // with fewer than six decimals is returned untouched. When the sixth digit is '0', any
        // digits after it are cut off along with it.
        int l = str.indexOf(Common.cDecimal)+6;

        // **********************************************************
        // находим окончание числовой последовательности для усечения
        // **********************************************************
        while(l<str.length() && str.charAt(l)=='0') {
            // Each pass cuts the text at l, so the new last character is at l - 1. The loop stops
            // at the first non-zero digit or at the decimal mark: "2.500000" trims to "2.5" and
            // "2.000000" trims to "2.".
            str = str.substring(0, l);
            l--;
        }
        // A bare trailing decimal mark is dropped as well, so "2." becomes "2".
        return (l<str.length() && str.charAt(l)==Common.cDecimal) ? str.substring(0, l) : str;
    }

    public static String toSwapPrice(double v)
    {
        // Six decimals, which matches the sixth-digit start of the trimming above.
        return toSwapPrice(v, 6);
    }

    /**
     * Same null handling and formatting steps as the float overload, applied to a double without
     * float rounding.
     */
    public static String toString(double v, int dp, boolean do_format_)
    {
        if (Is_NL(v)) return new String("");

        // turn the float into a string
        String str = String.format(Locale.ENGLISH, "%." + String.valueOf(dp) + "f", v).replace(',', cDecimal);
        if(!do_format_) return str;

        return rendering_number_fld(str);
    }

    public static String toString(double v, int dp)
    {
        return toString(v, dp, true);
    }

    /**
     * Fixed at two decimals. toString(double) and toStringEx(double) build on this, and toPoints
     * uses its unformatted form.
     */
    public static String toString(double v, boolean do_format_)
    {
        if (Is_NL(v)) return new String("");

        // turn the float into a string
        String str = String.format(Locale.ENGLISH, "%." + String.valueOf(2) + "f", v).replace(',', cDecimal);
        if(!do_format_) return str;

        return rendering_number_fld(str);
    }

    public static String toString(double v) {
        return toString(v, true);
    }

    public static String toStringEx(double v, int dp) {
        return "\u202A"+toString(v, dp)+"\u202C";
    }

    public static String toStringEx(double v) {
        return "\u202A"+toString(v)+"\u202C";
    }

    /**
     * -1 is the int null marker, so a real -1 also prints as "".
     */
    public static String toString(int v)
    {
        if (Is_NL(v)) return new String("");

        return String.format(Locale.ENGLISH, "%d", v);
    }

    public static String toStringEx(int v) {
        return "\u202A"+toString(v)+"\u202C";
    }

    public static String toString(long v)
    {
        if (Is_NL(v)) return new String("");

        return String.format(Locale.ENGLISH, "%d", v);
    }

    public static String toStringEx(long v) {
        return "\u202A"+toString(v)+"\u202C";
    }

    /**
     * Same wrapping as toStringEx with a '#' before the number; -1 yields only the '#' between the
     * marks.
     */
    public static String toNumberEx(long v) {
        return "\u202A"+"#"+toString(v)+"\u202C";
    }

    public static String toStringEx(final String str) {
        return "\u202A"+str+"\u202C";
    }

    public static String toString(CTTime time, boolean withTime, boolean withSeconds)
    {
        if (Is_NL(time)) return new String("");

        String fmt = withTime
                ? (withSeconds ? "%02d.%02d.%04d %02d:%02d:%02d" : "%02d.%02d.%04d %02d:%02d")
                : "%02d.%02d.%04d";
        // The stored day and month are zero-based and the year counts from 1970, hence +1, +1 and
        // +1970. String.format ignores arguments that the shorter patterns do not use, so one
        // argument list serves all three patterns.
        return String.format(Locale.ENGLISH, fmt, time.ttime.mday+1, time.ttime.month+1, time.ttime.year+1970,
                time.ttime.hour+0, time.ttime.minute+0, time.ttime.second+0);
    }

    public static String toStringEx(CTTime time, boolean withTime, boolean withSeconds) {
        return "\u202A"+toString(time, withTime, withSeconds)+"\u202C";
    }

    public static String toStringShort(CTTime time, boolean withTime, boolean withSeconds)
    {
        if (Is_NL(time)) return new String("");

        String fmt = withTime
                ? (withSeconds ? "%02d.%02d.%02d %02d:%02d:%02d" : "%02d.%02d.%02d %02d:%02d")
                : "%02d.%02d.%02d";
        // Two-digit year: (year + 1970) % 100, zero-padded by %02d.
        return String.format(Locale.ENGLISH, fmt, time.ttime.mday+1, time.ttime.month+1, (time.ttime.year+1970)%100,
                time.ttime.hour+0, time.ttime.minute+0, time.ttime.second+0);
    }

    public static String toString(CTTime time) {
        // Date only; withSeconds has no effect when withTime is false.
        return toString(time, false, true);
    }

    public static String toStringT(CTTime time)
    {
        if (Is_NL(time)) return new String("");

        // Time of day only, with no date part; toStringT2 below drops the seconds as well.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", time.ttime.hour+0, time.ttime.minute+0, time.ttime.second+0);
    }

    public static String toStringT2(CTTime time)
    {
        if (Is_NL(time)) return new String("");

        return String.format(Locale.ENGLISH, "%02d:%02d", time.ttime.hour+0, time.ttime.minute+0);
    }

    /**
     * Убирает пробелы, неразрывные пробелы и символы направления текста.
     *
     * @param qstr исходная строка
     *
     * @return строка, очищенная от пробельных символов
     * */
    public static String trimAll(final String qstr)
    {
        // The output is never longer than the input, so a buffer of the input length is enough;
        // characters are copied in order, skipping cDigit, ' ', U+202A and U+202C.
        char[] trimed_str = new char[qstr.length()];
        int itrimed_str = 0;

        for (int i=0; i<qstr.length(); i++) {
            char s = qstr.charAt(i);
            if (s!=cDigit && s!=' ' && s!='\u202A' && s!='\u202C') {
                trimed_str[itrimed_str] = s;
                itrimed_str++;
            }
        }

        return new String(trimed_str, 0, itrimed_str);
    }

    public static float toFloat(final String qstr)
    {
        float result;
        try {
            // Separators and direction marks are removed first, so output of toString or
            // toStringEx, such as a grouped 1[cDigit]234.50, parses back to 1234.5. Text that
            // still fails to parse gives 0.0f, which cannot be told apart from a real zero. A null
            // string throws NullPointerException inside trimAll, and the catch does not cover it.
            result = Float.parseFloat(Common.trimAll(qstr));
        } catch(NumberFormatException e) {
            result = 0.0f;
        }
        return result;
    }

    public static double toDouble(final String qstr)
    {
        double result;
        try {
            // Same cleanup and fallback as toFloat, with 0.0 returned for text that does not
            // parse.
            result = Double.parseDouble(Common.trimAll(qstr));
        } catch(NumberFormatException e) {
            result = 0.0;
        }
        return result;
    }

    public static int toInt(final String qstr)
    {
        int result;
        try {
            // Same cleanup as toFloat; a decimal string such as "12.5" fails parseInt and returns
            // 0.
            result = Integer.parseInt(Common.trimAll(qstr));
        } catch(NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Builds one cell for a horizontal row. Setting min and max width to width fixes the cell at
     * that width whatever its text, the single line stops long text from wrapping, and the 1-pixel
     * right margin leaves a gap between cells. The view is added to layout before it is returned,
     * so callers keep it only to update its text or colors later.
     */
    public static TextView createItemView(LinearLayout layout, int width, boolean alignRight, String text)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 1, 0);
        TextView view = new TextView(layout.getContext());
        view.setSingleLine();
        view.setMaxWidth(width);
        view.setMinWidth(width);
        view.setPadding(1, 0, 1, 0);
        if (alignRight)
            view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        else
            view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        view.setText(text);
        layout.addView(view, params);
        return view;
    }

    /**
     * Unlike the two text variants, the height is WRAP_CONTENT instead of MATCH_PARENT, and the
     * text is a string resource id passed to setText(int).
     */
    public static TextView createItemView(LinearLayout layout, int width, boolean alignRight, int bgColor, int textColor, int textId)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 1, 0);
        TextView view = new TextView(layout.getContext());
        view.setSingleLine();
        view.setMaxWidth(width);
        view.setMinWidth(width);
        view.setPadding(1, 0, 1, 0);
        if (alignRight)
            view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        else
            view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(bgColor);
        view.setTextColor(textColor);
        view.setText(textId);
        layout.addView(view, params);
        return view;
    }

    /**
     * Same as the first variant, with background and text colors also set.
     */
    public static TextView createItemView(LinearLayout layout, int width, boolean alignRight, int bgColor, int textColor, String text)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 1, 0);
        TextView view = new TextView(layout.getContext());
        view.setSingleLine();
        view.setMaxWidth(width);
        view.setMinWidth(width);
        view.setPadding(1, 0, 1, 0);
        if (alignRight)
            view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        else
            view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        view.setBackgroundColor(bgColor);
        view.setTextColor(textColor);
        view.setText(text);
        layout.addView(view, params);
        return view;
    }

    /**
     * Takes a 1-based month, so 1 gives "Jan", and returns US short month names; any value outside
     * 1 to 12 returns "wrong" instead of throwing.
     */
    public static String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);
        String[] months = dfs.getShortMonths();
        if (num >= 1 && num <= 12 ) {
            month = months[num-1];
        }
        return month;
    }

    /**
     * GetMonth() must give 1 to 12 here, or the label shows "wrong" in place of the month. A
     * timeFrame that is none of the eight FixedGraphInterval values returns an empty label.
     */
    public static String toCrossTimeLabel(CTTime _time, int timeFrame) {
        String mon = getMonthForInt(_time.GetMonth());
        String label= "";

        int mn = _time.GetMinute();
        int hr = _time.GetHour();

        // Intraday intervals from M1 to H4 print "dd Mon HH:mm"; D1 and W1 print "dd Mon yyyy".
        if( timeFrame == FixedGraphInterval_H4
         || timeFrame == FixedGraphInterval_H1
         || timeFrame == FixedGraphInterval_M30
         || timeFrame == FixedGraphInterval_M15
         || timeFrame == FixedGraphInterval_M5
         || timeFrame == FixedGraphInterval_M1
         ) label = String.format(Locale.ENGLISH, "%1$02d %2$s %3$02d:%4$02d", _time.GetMDay(), mon, hr, mn);
         else
         if( timeFrame == FixedGraphInterval_W1
             || timeFrame == FixedGraphInterval_D1
         ) label = String.format(Locale.ENGLISH, "%1$02d %2$s %3$04d", _time.GetMDay(), mon, _time.GetYear());

        return label;
    }

    public static boolean isTradeStarted(int states) {
        // itsNoTrades overrides every other bit: 0x0008 gives true and 0x0009 gives false.
        return ((states & itsNoTrades)==0) ? (states & itsTradeSessionStarted) != 0 : false;
    }

    public static boolean isTradeEnabled(int states) {
        // Started and not close-only: 0x0008 gives true, while 0x0018 and 0x0019 give false.
        return ((states & itsNoTrades)==0) ? isTradeStarted(states) && (states & itsCloseOnly)==0 : false;
    }

    public static boolean isCloseOnly(int states) {
        // Needs both the session-started and close-only bits with itsNoTrades clear, so 0x0018
        // gives true and 0x0010 gives false. For any states value, isTradeEnabled and isCloseOnly
        // are never both true.
        return ((states & itsNoTrades)==0) ? (states & itsTradeSessionStarted) != 0 && // в рамках торговой сессии
                (states & itsCloseOnly) != 0 : false;
    }

    public static boolean isInstrumentFixed(int flags)
    {
        // True only when ifFixedRollover is set; if_NULL (-1) has every bit set, so the null value
        // also reads as fixed.
        return (flags & ifFixedRollover)==ifFixedRollover;
    }

    public static boolean isInstrumentType_Usual(int instrId)
    {
        // Example: 0x40000005 has bit 30 set, so it is PCI and not Usual, while 0x00000005 is
        // Usual and neither of the other two tests fires.
        return (instrId & 0xff000000)==INSTR_ID_GLOBAL_TYPE_USUAL;
    }

    public static boolean isInstrumentType_PCI(int instrId)
    {
        return (instrId & INSTR_ID_GLOBAL_TYPE_PCI)!=0;
    }

    public static boolean isInstrumentType_UserLocal(int instrId)
    {
        return (instrId & INSTR_ID_GLOBAL_TYPE_USERLOCAL)!=0;
    }
}
