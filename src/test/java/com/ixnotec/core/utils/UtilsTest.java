package com.ixnotec.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

  @Test
  public void paramsReadersWithoutTheKeys() {
    // The older keys stand in: data.gid for the id, view.levels for the levels.
    assertEquals("g9", Utils.getObjectId("{\"data\":{\"gid\":\"g9\"}}"));
    assertEquals("0:1", Utils.getLevels("{\"view\":{\"levels\":\"0:1\"},\"data\":{}}"));

    for (String params : new String[] {null, "", "{}", "{\"data\":{}}", "{\"data\":{\"tag\":null}}", "{\"data\":", "[]"}) {
      assertEquals(params, "", Utils.getIndicatorTag(params));
      assertEquals(params, "", Utils.getObjectId(params));
      assertEquals(params, "", Utils.getFrameTag(params));
      assertEquals(params, "", Utils.getLevels(params));
    }
  }
}
