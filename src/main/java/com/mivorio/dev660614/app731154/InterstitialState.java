/*
 * Int codes for an interstitial's lifecycle, from idle through to closed.
 */
package com.mivorio.dev660614.app731154;

/**
 * The states that InterstitialHelperBase.getState() reports.
 */
final class InterstitialState {
    static final int IDLE = 0;
    static final int LOADING = 1;
    static final int SHOWING = 2;
    static final int CLOSED = 3;
}
