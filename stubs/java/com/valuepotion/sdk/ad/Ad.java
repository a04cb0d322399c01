// Stand-in for the ValuePotion ad SDK: one ad to show (never made here, as there are no ads).
package com.valuepotion.sdk.ad;

public class Ad {
}
