// Stand-in for the ValuePotion ad SDK: a purchase an ad asks for (never made here, as there are no ads).
package com.valuepotion.sdk;

public class VPPurchase {
}
