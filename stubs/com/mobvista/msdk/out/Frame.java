/*
 * Stand-in for the MobVista ad SDK's frame of campaigns (never loaded by the stand-in).
 */
package com.mobvista.msdk.out;

public class Frame {
}
