// Stand-in for the mobile ads SDK, which is not served here: the reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
