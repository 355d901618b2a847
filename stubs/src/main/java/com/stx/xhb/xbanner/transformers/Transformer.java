// Stand-in for XBanner's page transition presets.
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Default
}
