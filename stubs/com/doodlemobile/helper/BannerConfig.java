/* Stand-in for the Doodle ads helper (not served by any registry here): a banner's settings. */
package com.doodlemobile.helper;

public class BannerConfig {
}
