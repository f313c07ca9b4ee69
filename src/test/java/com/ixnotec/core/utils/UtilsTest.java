/*
 * Tests four behaviours: the params readers, ordering of CTTime values, packing two ints into a
 * long id, and digit grouping in an editable. Each is checked only through its results.
 */
package com.ixnotec.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner supplies Android classes such as SpannableStringBuilder on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

  @Test
  public void paramsReadersWithoutTheKeys() {
    // The older keys stand in: data.gid for the id, view.levels for the levels.
    assertEquals("g9", Utils.getObjectId("{\"data\":{\"gid\":\"g9\"}}"));
    assertEquals("0:1", Utils.getLevels("{\"view\":{\"levels\":\"0:1\"},\"data\":{}}"));

    // Null, empty, keyless, null-valued, truncated and array inputs must all give "" from every
    // reader; the input doubles as the assertion message, so a failure names it.
    for (String params : new String[] {null, "", "{}", "{\"data\":{}}", "{\"data\":{\"tag\":null}}", "{\"data\":", "[]"}) {
      assertEquals(params, "", Utils.getIndicatorTag(params));
      assertEquals(params, "", Utils.getObjectId(params));
      assertEquals(params, "", Utils.getFrameTag(params));
      assertEquals(params, "", Utils.getLevels(params));
    }
  }

  @Test
  public void timesCompareByTheirWholeDateAndTime() {
    // Against in2024 this has a larger month, day and hour but an earlier year, so the checks pass
    // only if the year decides first.
    CTTime in2001 = new CTTime(2001, 12, 31, 23, 0, 0);
    CTTime in2024 = new CTTime(2024, 3, 5, 10, 0, 0);
    assertTrue(in2024.isEqualOrMore(in2001));
    assertFalse(in2001.isEqualOrMore(in2024));
    assertEquals(1, new CTTime(2024, 3, 5, 11, 0, 0).compareTo(in2024));
    assertEquals(-1, in2024.compareTo(new CTTime(2024, 3, 5, 11, 0, 0)));
    assertEquals(1, new CTTime(2025, 1, 1, 0, 0, 0).compareTo(in2024));
    assertEquals(0, new CTTime(in2024).compareTo(in2024));
  }

  @Test
  public void bigIdsAndGroupedNumbers() {
    // 0x80000001 is a negative int, so this round trip also checks that the sign bit survives
    // packing.
    long id = Common.ComposeBigID(0x80000001, 7);
    assertEquals(0x80000001, Common.ParseBigID1(id));
    assertEquals(7, Common.ParseBigID2(id));

    // digits grouped by three, also when the text is grouped already
    String sep = String.valueOf(Common.cDigit);
    // Both texts must end up as the same grouped string, with the ".89" fraction left ungrouped.
    for (String text : new String[] {"1234567.89", "1" + sep + "234" + sep + "567.89"}) {
      SpannableStringBuilder editable = new SpannableStringBuilder(text);
      Common.rendering_number_fld(editable);
      assertEquals(text, "1" + sep + "234" + sep + "567.89", editable.toString());
    }
  }
}
