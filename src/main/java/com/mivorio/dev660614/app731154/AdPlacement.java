/*
 * Names the banner slots; AdBanner hands each handler the slot's ordinal.
 */
package com.mivorio.dev660614.app731154;

final class AdPlacement {
    enum Slot {
        CONTENT
    }
}
