// Stand-in for the Supersonic (ironSource) SDK as the code names it (obfuscated com.supersonic.b.*; the SDK is not served): a rewarded-video placement with its reward.
package com.supersonic.b.d;

public class i {
    private final String rewardName;
    private final int rewardAmount;

    public i(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public String toString() {
        return "placement reward " + rewardName + " " + rewardAmount;
    }
}
