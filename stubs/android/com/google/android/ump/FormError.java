// Stand-in for Google UMP consent (not served by the registry): a form is available and consent is not required.
package com.google.android.ump;

/**
 * Carries no error code or message, unlike the library's FormError.
 */
public class FormError {
}
