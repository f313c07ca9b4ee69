package com.ixnotec.core.data;

/**
 * Holder of a group chart's data; BaseGroupChart declares a field of this type and keeps its data in mData.
 */
public class GroupDataManager {
}
