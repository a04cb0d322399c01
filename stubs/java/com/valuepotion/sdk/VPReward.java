// Stand-in for the ValuePotion ad SDK: a reward an ad grants (never made here, as there are no ads).
package com.valuepotion.sdk;

public class VPReward {
}
