/*
 * Stand-in for the Tyroo ad SDK's DataSender (search data handed to recommended views).
 */
package com.nt.sdk.tyroo.entity;

public class DataSender {

    public static class SetData {
        public SetData() {
        }
    }
}
