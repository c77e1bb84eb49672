// Stand-in for the Bee7 game-wall SDK's Bee7GameWallManager (the SDK is not served): the host's
// side of the wall; the code calls none of its methods.
package com.bee7.gamewall.interfaces;

public interface Bee7GameWallManager {
}
