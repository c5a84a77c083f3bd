// Stand-in for the mini-game SDK's A/B bucket type com.cmcm.cmgame.cloud.abtest.AbTestType: the normal
// group first, then the buckets A to D (their ordinals 1 to 4 are the 1-based ratio positions).
package com.cmcm.cmgame.cloud.abtest;

public enum AbTestType {
    TYPE_NORMAL, TYPE_A, TYPE_B, TYPE_C, TYPE_D
}
