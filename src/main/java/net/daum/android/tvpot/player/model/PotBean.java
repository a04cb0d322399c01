package net.daum.android.tvpot.player.model;

/**
 * The channel (pot) a clip belongs to; the player reads none of its fields.
 */
public class PotBean {
}
