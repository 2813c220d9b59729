// Stand-in for the swipe launcher SDK's provider type (outside code); SwipeManager only holds it.
package com.swipe.sdk;

public interface SwipeFreeProvider {
}
