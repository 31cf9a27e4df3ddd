// Stand-in for the Facebook Audience Network SDK interface Ad, which is not served here.
package com.facebook.ads;

/**
 * An ad that listeners are told about.
 */
public interface Ad {
}
