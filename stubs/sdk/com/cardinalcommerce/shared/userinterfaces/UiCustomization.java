// Stand-in for the Cardinal Mobile SDK (3-D Secure; not served by any registry here), with only what
// lib.visanet calls; written from those callers. No network: setup succeeds and every challenge fails.
package com.cardinalcommerce.shared.userinterfaces;

/**
 * Empty, unlike the SDK's class, which holds toolbar, label, button and text box styles.
 */
public class UiCustomization {
}
