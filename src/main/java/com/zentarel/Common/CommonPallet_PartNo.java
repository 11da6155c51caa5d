/*
 * Declares CommonPallet_PartNo with no fields or methods at all.
 */
package com.zentarel.Common;

public class CommonPallet_PartNo {
}
