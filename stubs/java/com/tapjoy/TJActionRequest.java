// Stand-in for Tapjoy's TJActionRequest (a placement's reward or purchase request; nothing is asked of it).
package com.tapjoy;

public interface TJActionRequest {
}
